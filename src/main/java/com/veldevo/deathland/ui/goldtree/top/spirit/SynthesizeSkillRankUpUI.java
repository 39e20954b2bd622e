/*
 * Shows one user spirit's skills, minus the first in its active/passive list, as a table; picking
 * a row shows that skill's rank, attribute, cast and recast times, range, description and rank-up
 * cost. updateAndComeIn stores the spirit and calls updateWithCurrentEntities, which rebuilds the
 * cost table, the rows and the skill-point label, then selects the touched row again. The rank-up
 * button checks the rank cap and the spirit's SP, then sends a blocking server command, opens the
 * SP purchase UI, or shows a message. After the server accepts, a rank-up effect plays with screen
 * touch disabled, and onUpdate waits for it to finish before commitSkillRank applies the new rank
 * and SP locally and rebuilds the screen. The rankUp flag blocks repeat presses from the send
 * until that commit.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.deathland.effect.SynthesizerOptionData;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.skill.SkillAttributeManager;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.SpiritSkillUpAPCommand;
import com.veldevo.deathland.skill.SkillUtil;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.SkillRankUpTutorialManager;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.PrayerPlaceTopUI;
import com.veldevo.deathland.ui.goldtree.top.SkillPointAddCoinUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * スキルのランクアップ画面
 * </pre>
 */
public class SynthesizeSkillRankUpUI extends HideNShowUI {

	/**
	 * Routes button actions by their action string and returns true when it handles one, false
	 * otherwise.
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {

		if (actionComponent.action.equals("gotoSynthesizeTopButtonAction")) {
			// 合成TOPに戻るボタン
			SynthesizeSpiritUI.updateSynthesizeStatusAndComeIn(this);

		} else if (actionComponent.action.startsWith(SKILL_BUTTON_ACTION)) {
			String action = actionComponent.action;
			// スキルボタン
			skillSelectAction(action);

		} else if (actionComponent.action.equals("rankupButtonAction")) {
			// ランクアップボタン
			if (userSpirit != null) {
				// Stored ranks are zero-based (the labels add 1), so the next rank is also the
				// index of its cost in NeedSkillPointTbl; for example, stored rank 2 (shown as
				// Rank 3) gives next rank 3 and cost NeedSkillPointTbl[3].
				rankUpNextRank = userSpirit.getActive_skill_rank(selectedSkillIndex) + 1;
				// A next rank at or past the table length has no cost entry, so the skill is at
				// its cap and only a message is shown.
				if (rankUpNextRank >= NeedSkillPointTbl.length) {
					// メッセージ
					DialogResult dialogResult = new DialogResult() {

						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								if (userSpirit != null) {

								}
							}
						}
					};
					StandardDialogDisplayer.get().showInformationDialog(
							"このスキルはランク上限です。$これ以上はランクを上げる事が出来ません。", true, dialogResult);
				} else if (userSpirit.getSkill_point() >= NeedSkillPointTbl[rankUpNextRank]) {
					// 所持SPが次のランク上昇に必要なSP以上ある場合はランクアップを実行
					rankupButtonAction();
				} else {
					// 課金で所持SP増やす
					if (SystemProperties.get().getEnableBuySkillPoint() == 1) {
						// With SP buying enabled, a shortfall opens the purchase screen instead of
						// a message.
						SkillPointAddCoinUI skillPointAddCoinUI = (SkillPointAddCoinUI)OnTheSpotLoadUIManager.get().getUI("skillPointAddCoinUI");
						if (skillPointAddCoinUI != null) {
							// 合成時の所持SP購入フラグ
							skillPointAddCoinUI.setAfterSynthesize(true);
							// Passes only the missing SP; for example, a cost of 100 with 70 held
							// asks for 30.
							skillPointAddCoinUI.updateAndComeIn(null, null, NeedSkillPointTbl[rankUpNextRank] - userSpirit.getSkill_point());
						}
					} else {
						// メッセージ
						DialogResult dialogResult = new DialogResult() {

							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
									if (userSpirit != null) {

									}
								}
							}
						};
						StringBuilder sb = new StringBuilder();
						sb.append("スキルポイントが足りません。");
						sb.append("$ ");
						sb.append("$");
						sb.append("このスキルをランクアップするにはSPが" + NeedSkillPointTbl[rankUpNextRank] + "必要です。");
						sb.append("$");
						sb.append("(所持スキルポイント[SP] ： " + userSpirit.getSkill_point() + ")");
						sb.append("$");
						StandardDialogDisplayer.get().showInformationDialog(
								sb.toString(), true, dialogResult);
					}
				}
			}

		} else {
			return false;
		}
		return true;
	}

	/** スキル選択アクション */
	private void skillSelectAction(String action) {
		// The row index is the numeric suffix of the action string, so "skillButtonAction2"
		// selects row 2.
		touchSkillIndex = Integer.parseInt(action.substring(
				SKILL_BUTTON_ACTION.length()));
		setSkillInfoVisible(true, touchSkillIndex);
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {

	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {

	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {

	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {

	}

	/**
	 * Rebuilds the whole screen from userSpirit and reselects row touchSkillIndex, so the caller
	 * must keep that index inside the new list.
	 */
	@Override
	public void updateWithCurrentEntities() {
		if (LogUtil.isEnable()) {
			LogUtil.logw("SynthesizeSkillRankUpUI",
					"SynthesizeSkillRankUpUI updateWithCurrentEntities() called.");
		}

		// Fetched on each rebuild so the per-rank costs match the current spirit.
		NeedSkillPointTbl = SpiritUtil.getNeedSkillRankPoint(userSpirit);

		// デフォルトではインビジブル
		setSkillInfoVisible(false, 0);

		// リストをクリアする
		skillLists.clear();
		DLUITableView tableView = (DLUITableView)getChildByName("skillTableView");
		tableView.clearItems();

		// スキルリストを追加する（先頭のスキルは対象外）
		int i = 0;
		if (userSpirit != null) {
			boolean isFirst = true;
			// Skips the first skill, so skillLists index i is spirit skill index i + 1.
			for (Skill skill : userSpirit.getSpirit().getActiveAndPassiveSkills()) {
				if (isFirst) {
					isFirst = false;
				} else {
					skillLists.add(skill);
					if (LogUtil.isEnable()) {
						LogUtil.logw("SynthesizeSkillRankUpUI",
								"addSkill = " + skill.getName());
					}
					i++;
				}
			}
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge("SynthesizeSkillRankUpUI", "SynthesizeSkillRankUpUI.updateWithCurrentEntities() [Error] userSpirit == null");
			}
		}
		// The row template is loaded once and reused; onScreenOrientationChanged drops it so the
		// next rebuild loads it again.
		if (loadedTemplate == null) {
			loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get()
					.loadComponent("UISpiritSkillListTemplate.gto");
			loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			loadedTemplate.load();
		}

		i = 0;
		for (Skill skill : skillLists) {
			// Each row is a copy of the template named and keyed by its skillLists index; a failed
			// copy is skipped, but i still advances at the loop end, so later rows keep indexes
			// that match skillLists.
			UISelectableButton newSkillOption = CopyConstructorUtil.createNewInstance(loadedTemplate);
			if (newSkillOption != null) {
				newSkillOption.name = "skillButton" + i;
				newSkillOption.action = SKILL_BUTTON_ACTION + i;

				UILabel labelSkillName = (UILabel)newSkillOption.getChildByName("namePanel").getChildByName("skillName");
				labelSkillName.setText(skill.getName());
				UILabel labelSkillRank = (UILabel)newSkillOption.getChildByName("namePanel").getChildByName("skillRank");
				// Uses i + 1 because the first skill was left out of the list, and adds 1 to the
				// stored rank for display.
				labelSkillRank.setText("Rank" + (userSpirit.getActive_skill_rank(i + 1) + 1));

				UIImage skillIcon = (UIImage)newSkillOption.getChildByName("skillIcon");
				skillIcon.setDontParseImageDef(true);
				skillIcon.setImageTexture(skill.getIconImage());

				tableView.addItem(newSkillOption);
			}
			i++;
		}

		// 所持SPの更新
		if (userSpirit != null) {
			UIDynamicWindow skillPointWindow = (UIDynamicWindow) getChildByName("skillPointWindow");
			if (skillPointWindow != null) {
				UILabel nameLabel = (UILabel) skillPointWindow.getChildByName("pointLabel");
				if (nameLabel != null) {
					nameLabel.setText("スキルポイント(SP)："
							+ NumberFormat.getNumberInstance().format(userSpirit.getSkill_point()));
				}
			}
		}

		// Reselects the touched row after the table was cleared, so a rebuild after a rank-up
		// keeps the same skill shown and highlighted.
		if ((tableView != null) && (tableView.getItems().size() != 0)) {
			skillSelectAction(SKILL_BUTTON_ACTION + touchSkillIndex);
			UISelectableButton sel = (UISelectableButton)tableView.getItemByName("skillButton" + touchSkillIndex);
			((TableTouchListener) tableView.getTouchListener()).setCurrentSelection(sel);
		}

		// The back button's action and caption are set here in code on each rebuild.
		UILabelButtonEx gotoSynthesizeTopButton = (UILabelButtonEx) getChildByName("gotoSynthesizeTopButton");
		if (gotoSynthesizeTopButton != null) {
			gotoSynthesizeTopButton.action = "gotoSynthesizeTopButtonAction";
			gotoSynthesizeTopButton.setCaption("合成TOPへ");
		}
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onUnload() {

	}

	@Override
	protected void onLoad() {

	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// Only touch-down events are handled.
		if (touchEvent != null &&
				(DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()))) {
			// During the rank-up effect a touch does not leave the screen; it only asks the effect
			// to finish early.
			if(synthesizeEffectFlg){
				// 演出中のタッチでメインメッセージ後に演出を終了させる
				SynthesizerFontEffect.get().setFinishAfterMainMessage(3);
			}else {
				// A touch outside every child component leaves this screen and then opens the
				// synthesize result screen.
				if (!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)) {
					getOutAndRun(new Runnable() {
						@Override
						public void run() {
							SynthesizeResultUI synthesizeResultUI = (SynthesizeResultUI)OnTheSpotLoadUIManager.get().getUI("synthesizeResultUI");
							if (synthesizeResultUI != null) {
								synthesizeResultUI.updateAndComeInFromSkillRankUp();
							}
						}
					});
				}
			}
		}
	}

	@Override
	protected void onUpdate() {
		// The background effect runs every frame, whether or not a rank-up effect is playing.
		bgEffect.update();

		// The rank and SP change are committed only when the effect finishes, then touch and the
		// rankUp guard are released, so no new rank-up can start before the screen has been
		// rebuilt.
		if (synthesizeEffectFlg) {
			SynthesizerFontEffect.get().update();
			if (SynthesizerFontEffect.get().isFinished()) {
				SynthesizerFontEffect.get().reset();
				synthesizeEffectFlg = false;
				commitSkillRank();
				//タッチ不可処理を解除する
				DeathLand.getContext().setScreenTouchable(true);
				this.setRankUp(false);
				//チュートリアル中の処理
				if (SkillRankUpTutorialManager.get().isRunningTutorial()) {
					SkillRankUpTutorialManager.get().showDialog01();
				}
			}
		}
	}

	/** 背景エフェクト */
	private static final UIBackgroundEffect bgEffect =
			new UIBackgroundEffect(1);
	/** スキルのアクション */
	private static final String SKILL_BUTTON_ACTION = "skillButtonAction";

	/** [値]ランク毎の必要SP */
	private int[] NeedSkillPointTbl = null;

	/** ユーザースピリット */
	private UserSpirit userSpirit = null;

	/** スキルリスト */
	private List<Skill> skillLists = new ArrayList<Skill>();

	/** タッチしたスキル */
	private Skill selectedSkill = null;

	/** タッチしたスキルのインデックス */
	private int selectedSkillIndex = 0;
	/** スキルのランクアップ後のランク */
	private int rankUpNextRank = 0;

	@Override
	protected void onDraw() {
		bgEffect.draw();
		SynthesizerFontEffect.get().draw();
	}

	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	protected void onReset() {

	}

	/** ロードしたテンプレート */
	private UISelectableButton loadedTemplate = null;

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		if (loadedTemplate != null) {
			loadedTemplate.unload();
			loadedTemplate = null;
		}
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {

	}

	/** タッチしたスキルのインデックス */
	private int touchSkillIndex = 0;
	/** ランクアップボタンを連打されないためのフラグ */
	private boolean rankUp = false;
	/** ランクアップ演出中フラグ */
	private boolean synthesizeEffectFlg = false;
	/** チュートリアル中の無料ランクアップフラグ */
	private boolean freeRankUp = false;

	/**
	 * 表示を更新しつつイン
	 */
	public void updateAndComeIn(UserSpirit userSpirit) {
		// Refreshes and shows the money display alongside this screen when it is loaded.
		MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get()
				.getUI("moneyInfoUI");

		if (moneyInfoUI != null) {
			UserMoneyManager.get().updateUI();
			moneyInfoUI.updateInfo(UserFacade.get().getLocalUser()
					.getUsingCharacter());
			moneyInfoUI.comeIn();
		}

		this.userSpirit = userSpirit;
		// Resets to the first row, because an index kept from another spirit could be past the end
		// of the new list.
		touchSkillIndex = 0;
		synthesizeEffectFlg = false;

		updateWithCurrentEntities();
		comeIn();
	}

	/** スキル表示 */
	private void setSkillInfoVisible(boolean b, int index) {
		// Hides or shows the detail widgets; showing also fills them for skillLists row index,
		// which must be valid.
		getChildByName("skillInfoWindow").setVisible(b);

		getChildByName("useSkillPointLabel").setVisible(b);
		getChildByName("rankupButton").setVisible(b);

		if (b) {
			selectedSkill = skillLists.get(index);
			UIPanel listRight = (UIPanel) getChildByName("skillInfoWindow")
					.getChildByName("parametersList");

			if (listRight != null) {
				listRight.setVisible(b);
				if (b) {
					// Converts the row index to the spirit's skill index; it is updated only when
					// the parameters panel exists.
					selectedSkillIndex = index + 1;

					//スキルレベル
					UILabel lvLabel = (UILabel) (listRight.getChildByName("levelPan").getChildByName("levelLbl"));
					lvLabel.setText("Rank " + (userSpirit.getActive_skill_rank(selectedSkillIndex) + 1));
					// 属性
					UIPanel attriPan = (UIPanel) (listRight.getChildByName("levelPan").getChildByName("attriPan"));
					if (attriPan != null) {
						((UIImage)attriPan.getChildByName("icon")).setImageTexture(
								SkillAttributeManager.get().getIcon(selectedSkill.getResist_type00()));
						((UILabel)attriPan.getChildByName("value")).setText(
								SkillAttributeManager.get().getName(selectedSkill.getResist_type00()));
					}
					// キャストタイム
					UILabel castTimeLabel = (UILabel) (listRight.getChildByName("timePan").getChildByName("value"));
					castTimeLabel.setText(UITextFormatUtil.getTimeString(selectedSkill.getCast_time()));
					// リキャストタイム
					UILabel recastTimeLabel = (UILabel) (listRight.getChildByName("coolPan").getChildByName("value"));
					recastTimeLabel.setText(UITextFormatUtil.getTimeString(selectedSkill.getRecast_time()));
					// 対象範囲
					UILabel rangeLabel = (UILabel) (listRight.getChildByName("rangePan").getChildByName("value"));
					rangeLabel.setText(SkillUtil.getSkillRangeString(selectedSkill, userSpirit.getActive_skill_rank(selectedSkillIndex)));

					// スキルの説明を追加する
					UITextBox description = (UITextBox)listRight.getChildByName("description");
					description.setText(skillLists.get(index).getMessage());

					recalculatePosition();
				}
			}
			UILabel useSkillPointLabel = (UILabel) getChildByName("useSkillPointLabel");
			if (useSkillPointLabel != null) {
				// The cost text comes from SpiritUtil for the spirit skill index, not the row
				// index.
				useSkillPointLabel.setText("消費SP：" + SpiritUtil.getNeedSkillRankPointText(userSpirit, selectedSkillIndex));
			}
		}
	}

	/** ランクアップボタン */
	public void rankupButtonAction() {
		// Needs a selected skill and rankUpNextRank set by the rank-up button branch; the rankUp
		// guard turns repeat calls into no-ops until the effect commits or the send fails.
		if (selectedSkill != null) {
			if (!isRankUp()) {
				this.setRankUp(true);
				// A token of 1 asks the server for the free tutorial rank-up.
				int tutorialToken = 0;
				//チュートリアル中は無料でランクアップする
				if(SkillRankUpTutorialManager.get().isRunningTutorial() ){
					tutorialToken = 1;
				}
				// Kept so commitSkillRank can skip the SP charge, since the tutorial's free flag
				// is cleared below before that commit runs.
				freeRankUp = (tutorialToken == 1);
				SpiritSkillUpAPCommand command = new SpiritSkillUpAPCommand(userSpirit.getId(), selectedSkillIndex, tutorialToken, userSpirit.getActive_skill_rank(selectedSkillIndex));
				// Blocks until the server answers; nothing changes locally before the effect ends.
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
				if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
					// Looks the skill up by spirit index to show its icon in the effect.
					Skill tmp = userSpirit.getSpirit().getActiveAndPassiveSkills().get(selectedSkillIndex);
					//タッチ不可処理にする
					DeathLand.getContext().setScreenTouchable(false);

					List<SynthesizerOptionData> optionList = new ArrayList<SynthesizerOptionData>();
					optionList.add(new SynthesizerOptionData(tmp.getIconImage(), 0, 14, 0.8F));
					SynthesizerFontEffect.get().setText("RANK UP", 0, -56, "等級上昇", 0, 80, optionList, true);
					synthesizeEffectFlg = true;
					//チュートリアル中であれば、無料ランクアップのフラグを下ろす
					if (SkillRankUpTutorialManager.get().isRunningTutorial()) {
						SkillRankUpTutorialManager.get().setFreeSkillRankUp(false);
					}
				} else {
					// On failure the guard is released at once, so the button can be pressed
					// again.
					this.setRankUp(false);
					// メッセージ
					DialogResult dialogResult = new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {

						}
					}
				};
				StandardDialogDisplayer.get().showInformationDialog("スキルランクアップに失敗しました", true, dialogResult);
				}
			}
		}
	}

	/**
	 * ランクアップ処理を反映
	 */
	private void commitSkillRank() {
		// Stores the new zero-based rank, then charges SP one of three ways: none for a free
		// tutorial rank-up, with bought points rounded up, or as a plain subtraction.
		userSpirit.setActive_skill_rank(selectedSkillIndex, rankUpNextRank);
		// SP購入が有効な場合、不足分は購入したコイン換算のSPを加算する
		if (freeRankUp) {
			// チュートリアル中の無料ランクアップではSPを消費しない
		} else if (SystemProperties.get().getEnableBuySkillPoint() == 1) {
			// Remaining SP after paying; a negative value means part of the cost was covered by
			// purchase.
			long dblrg = userSpirit.getSkill_point() - NeedSkillPointTbl[rankUpNextRank];
			if (dblrg < 0) {
				// Purchased SP is counted in whole blocks of ratio points.
				int ratio = SystemProperties.get().getConversionRatioToSkillpointFromCoin();
				// 購入コイン数を求める
				long rmd = 0;
				rmd = (long)NeedSkillPointTbl[rankUpNextRank] - userSpirit.getSkill_point();
				// Rounds the shortfall up to whole blocks; for example, holding 70 with a cost of
				// 100 and a ratio of 25 gives a shortfall of 30, rounded to 2 blocks = 50, so 70 -
				// 100 + 50 = 20 SP remain.
				if (rmd % ratio == 0) {
					rmd = rmd / ratio;
				} else {
					rmd = rmd / ratio + 1;
				}
				rmd = rmd * ratio;
				dblrg = dblrg + rmd;
			}
			userSpirit.setSkill_point(dblrg);
		} else {
		// Without SP buying the button branch only calls this when SP covers the cost, so this
		// subtraction stays non-negative.
		userSpirit.setSkill_point(userSpirit.getSkill_point() - NeedSkillPointTbl[rankUpNextRank]);
		}
		// Spirit一覧UIの更新
		PrayerPlaceTopUI.updateSynthesizeSpirit(userSpirit);
		updateWithCurrentEntities();
		recalculatePosition();
	}

	@Override
	public void reconnectUpdate() {
		// After a reconnect the screen is rebuilt from the current userSpirit.
		updateWithCurrentEntities();
	}

	/**
	 * ランクアップ中setter
	 * @param isRankUp ランクアップ中の場合はtrue,そうではないばあいはfalse
	 *
	 */
	private void setRankUp(boolean isRankUp){
		this.rankUp  = isRankUp;
	}
	/**
	 * ランクアップ中か否か判定
	 * @return ランクアップ中の場合はtrue,そうではないばあいはfalse
	 */
	private boolean isRankUp(){
		return this.rankUp;
	}
}
