/*
 * Plays a timed, two-message tutorial about switching spirits in battle, driven by repeated
 * update() calls, then records completion on the server. It may start when at least two of battle
 * slots 1 to 6 hold a spirit and the SpiritCylinder achievement is still 0. startTutorial resets
 * step and finishes the timer. Each update in which the timer has finished moves STEP_START to
 * STEP_SHOW_MARKER to STEP_FINISH, with waits of INTERVAL_TIME*2 and then INTERVAL_TIME between
 * steps. endTutorial blocks on the achievement command and offers a retry dialog on failure.
 * resetFlags clears the flags and hides the arrow without contacting the server.
 */
package com.veldevo.deathland.tutorial;

import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.entity.suggestion.Suggestion;
import com.veldevo.deathland.entity.facade.suggestion.SuggestionFacade;
import com.veldevo.deathland.online.apcommands.tutorial.SetTutorialAchievementAPCommand;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.TextWindowUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.SpiritChangeBattleUI;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.HotTimer;

/**
 * 精霊シリンダーチュートリアル
 */
public class SpiritCylinderTutorialManager extends TutorialManagerBase {
	private static SpiritCylinderTutorialManager self = new SpiritCylinderTutorialManager();
	
	/**
	 * update() advances this timer, so it must keep being called for the steps to progress.
	 */
	private HotTimer timer = new HotTimer();
	
	/**
	 * Passed to HotTimer.set, so its unit is whatever that timer uses.
	 */
	private static final int INTERVAL_TIME = 2000;
	private static final int STEP_START = 0;
	private static final int STEP_SHOW_MARKER = 1;
	private static final int STEP_FINISH = 2;
	
	public static SpiritCylinderTutorialManager get() {
		return self;
	}

	/**
	 * チュートリアル開始していいかの判断。装備している精霊が２つ以上なら開始。
	 */
	@Override
	public boolean isPossibleStart() {
		return (isEquipTwoOrMoreSpirits() && 
				TutorialManager.get().getAchievement(TutorialAchievement.SpiritCylinder) == 0);
	}

	@Override
	public void startTutorial() {
		running = true;
		willStartTutorial = false;

		this.step = STEP_START;
		// Marking the timer finished lets the first update act on STEP_START without waiting.
		this.timer.setFinish();
		
		SpiritChangeBattleUI ui = (SpiritChangeBattleUI) OnTheSpotLoadUIManager.get().getUI("spiritChangeBattleUI");
		if (ui != null) {
			// The arrow stays hidden until STEP_SHOW_MARKER turns it on.
			ui.setVisibleArrow(false);
		}
	}
	
	/**
	 * Holds one of the STEP_ constants, or -1 once finishing has begun.
	 */
	private int step = 0;
	/**
	 * Indexed by Suggestion.getNpc_code(), so codes must be 0 to 2; any other code throws
	 * ArrayIndexOutOfBoundsException.
	 */
	final String[] name = { "アネゴゼ", "オニキリ", "カロン"	};
	
	public void update() {
		this.timer.run();
		
		if (this.timer.isFinished()) {
			TextWindowUI ui = (TextWindowUI) OnTheSpotLoadUIManager.get().getUI("textwindowUI");
			
			switch(this.step) {
			case STEP_START:
				if (ui != null) {
					Suggestion suggestion = SuggestionFacade.get().findById(10301L);
					if (suggestion != null) {
						ui.setSpeakerName(name[suggestion.getNpc_code()]);
						ui.setText(suggestion.getMessage());
						ui.comeIn();
					}
				}
				// Waits INTERVAL_TIME*2 (2000*2 = 4000) before the second message; the step
				// advances even if the window or the suggestion is missing.
				this.timer.set(INTERVAL_TIME * 2);
				this.step = STEP_SHOW_MARKER;
				break;
			case STEP_SHOW_MARKER:
				{
					Suggestion suggestion = SuggestionFacade.get().findById(10302L);
					// Changes the text of the window already brought in at STEP_START; no comeIn
					// is called here.
					if (suggestion != null && ui != null) {
						ui.setSpeakerName(name[suggestion.getNpc_code()]);
						ui.setText(suggestion.getMessage());
					}
					SpiritChangeBattleUI spUI = (SpiritChangeBattleUI) OnTheSpotLoadUIManager.get().getUI("spiritChangeBattleUI");
					if (spUI != null) {
						spUI.setVisibleArrow(true);
					}

					this.timer.set(INTERVAL_TIME);
					this.step = STEP_FINISH;
				}
				break;
			case STEP_FINISH:
				// -1 matches no case, so later updates do nothing. endTutorial runs after the
				// text window has finished leaving, or at once if there is no text window.
				this.step = -1;
				if (ui != null) {
					ui.getOutAndRun(new Runnable() {
						@Override
						public void run() {
							endTutorial();
						}
					});
				} else {
					endTutorial();
				}
				break;
			}
		}
	}
	
	@Override
	public void endTutorial() {
		// Unlike other tutorials, this does not call super.endTutorial.
		SetTutorialAchievementAPCommand command = new SetTutorialAchievementAPCommand(TutorialAchievement.SpiritCylinder);
		if (command != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				running = false;
			} else {
				// On OK the dialog retries endTutorial; any other result leaves running true.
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

	public void resetFlags() {
		// Neither step nor the timer is reset here; startTutorial does that.
		running = false;
		willStartTutorial = false;
		
		SpiritChangeBattleUI spiritBattleUI = (SpiritChangeBattleUI) OnTheSpotLoadUIManager.get().getUI("spiritChangeBattleUI");
		if (spiritBattleUI != null) {
			spiritBattleUI.setVisibleArrow(false);
		}
	}
	
	
	// 装備している精霊が2つ以上かどうか
	private boolean isEquipTwoOrMoreSpirits() {
		DLCharacterView player = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
		BattleSlots slot = player.getBattleSlots();
		int n = 0;
		// Counts slots 1 through 6; slot 0 is never checked.
		for(int i=1;i<7;i++) {
			SpiritView sv = slot.getSpirit(i);
			if (sv != null) {
				n ++;
			}
		}
		
		return n >= 2;
	}
}
