/*
 * Runs the skill rank-up tutorial through three dialogs, 10201, 10202 and 10203, then records
 * completion on the server. isPossibleStart depends on spiritLevel, which must be set beforehand
 * through setSpiritLevel. startTutorial marks the rank-up button on the synthesis result screen.
 * showDialog00 must be called once the rank-up screen has loaded; it moves the marker to the
 * rankup button and also allows every skill table button. showDialog01 clears all markers and ends
 * the tutorial on OK. endTutorial blocks on a SetTutorialAchievementAPCommand and, if it fails,
 * shows a retry dialog that calls endTutorial again.
 */
package com.veldevo.deathland.tutorial;

import com.veldevo.deathland.online.apcommands.tutorial.SetTutorialAchievementAPCommand;
import com.veldevo.deathland.ui.goldtree.DLActionFilter;
import com.veldevo.deathland.ui.goldtree.DLTutorailActionFilter;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.spirit.SynthesizeResultUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.SynthesizeSkillRankUpUI;
import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.deathland.ui.marker.LittleTrainMarker2D;
import com.veldevo.deathland.userdata.UserAchievementManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;

import java.util.ArrayList;
import java.util.List;

/**
 * スキルランクアップチュートリアル
 */
public class SkillRankUpTutorialManager extends TutorialManagerBase {
	private static SkillRankUpTutorialManager self = new SkillRankUpTutorialManager();
	/**
	 * Starts at 0, so isPossibleStart returns false until a level above 10 is set.
	 */
	private int spiritLevel = 0;
	/**
	 * Only stored and read here; nothing in this class branches on it.
	 */
	private boolean freeSkillRankUp = true;
	
	public static SkillRankUpTutorialManager get() {
		return self;
	}
	
	/**
	 * 精霊の熟練度を設定します。チュートリアルを開始する条件に精霊熟練度が必要なので、それをここで設定しています。
	 */
	public void setSpiritLevel(int lv) {
		this.spiritLevel = lv;
	}

	/**
	 * フリースキルランクアップかどうかセットします。
	 */
	public void setFreeSkillRankUp(boolean free) {
		this.freeSkillRankUp = free;
	}
	
	public boolean isFreeSkillRankUp() {
		return this.freeSkillRankUp;
	}
	
	@Override
	public boolean isPossibleStart() {
		// Strictly greater, so a level of 10 does not qualify and 11 does. Both the user's first
		// rank-up count and the tutorial achievement must still be 0.
		if (this.spiritLevel > 10) {
			return  UserAchievementManager.get().getFirstSkillRankUp() == 0 &&
					TutorialManager.get().getAchievement(TutorialAchievement.SkillRankUp) == 0;
		}

		return false;
	}

	@Override
	public void startTutorial() {
		willStartTutorial = true;
		showTutorialDialog(10201, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT dialogResult) {
				if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
					running = true;
					willStartTutorial = false;
					
					// スキルランクアップ画面に行く
					SynthesizeResultUI ui = (SynthesizeResultUI) OnTheSpotLoadUIManager.get().getUI("synthesizeResultUI");
					if (ui != null) {
						UILabelButtonEx skilrankupButton = (UILabelButtonEx) ui.getChildByName("skillRankUpButton");
						if (skilrankupButton != null) {
							ArrowDisplayer.get().setMarker2D(MARKER_NAME_GOTO_RANKUP_BUTTON, new LittleTrainMarker2D(skilrankupButton));
							List<String> actions = new ArrayList<>();
							actions.add(skilrankupButton.action);
							GoldTree.get().setActionFilter(new DLTutorailActionFilter(actions));
							// Touches outside are disabled only when the button was found.
							UITouchHelper.setDisableTouchOutside();
						}
					}
				}
			}
		});
	}
	
	private static final String MARKER_NAME_GOTO_RANKUP_BUTTON = "marker_name_goto_rankup_buttton"; 
	private static final String MARKER_NAME_RANKUP_BUTTON = "marker_name_rankup_buttton";
	
	/**
	 * このメソッドを呼ぶ前にOnTheSPotLoadの処理と画面遷移を必ず待っておくこと
	 */
	public void showDialog00() {
		// Removes the previous single-action filter and the first arrow before the next dialog is
		// shown.
		GoldTree.get().setActionFilter(new DLActionFilter());
		ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_GOTO_RANKUP_BUTTON);
		
		showTutorialDialog(10202, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT dialogResult) {
				if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
					SynthesizeSkillRankUpUI ui = (SynthesizeSkillRankUpUI) OnTheSpotLoadUIManager.get().getUI("synthesizeSkillRankUpUI");
					if (ui != null) {
						UILabelButtonEx rankupButton = (UILabelButtonEx) ui.getChildByName("rankupButton");
						if (rankupButton != null) {
							ArrowDisplayer.get().setMarker2D(MARKER_NAME_RANKUP_BUTTON , new LittleTrainMarker2D(rankupButton));
							// The allowed actions are the rankup button's action plus one per
							// skill table item, so the player can pick a skill and then rank it
							// up.
							List<String> actions = new ArrayList<>();
							actions.add(rankupButton.action);
							
							DLUITableView itemTable = (DLUITableView) ui.getChildByName("skillTableView");
							if (itemTable != null) {
								for (UIComponent component : itemTable.getItems()) {
									// Each table item is cast to UISelectableButton; an item of
									// another type throws ClassCastException.
									UISelectableButton button = (UISelectableButton) component;
									actions.add(button.action);
								}
							}
							
							GoldTree.get().setActionFilter(new DLTutorailActionFilter(actions));
						}
					}
				}
			}
		});
	}
	
	public void showDialog01() {
		GoldTree.get().setActionFilter(new DLActionFilter());
		// unsetAll also removes the rankup button marker set in showDialog00.
		ArrowDisplayer.get().unsetAll();
		
		showTutorialDialog(10203, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT dialogResult) {
				if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
					// Only OK ends the tutorial; any other result leaves running true.
					endTutorial();
				}
			}
		});
	}
	
	@Override
	public void endTutorial() {
		// The base cleanup runs before the server call, and it runs again on every retry.
		super.endTutorial();
		SetTutorialAchievementAPCommand command = new SetTutorialAchievementAPCommand(TutorialAchievement.SkillRankUp);
		if (command != null) {
			// Blocks until the server answers, and only then reads the response type.
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				// running is cleared only on an OK response.
				running = false;
			} else {
				// On OK the retry dialog calls endTutorial again; any other result leaves running
				// true and the achievement unsent.
				StandardDialogDisplayer.get().showInformationDialog("通信に失敗しました。リトライします。", true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							endTutorial();
						}
					}
				});
			}
		}
	}
}
