/*
 * Drives the expedition planning screen. It shows the chosen quest and target item, lets the
 * player raise the drop adjust rate and the repeat count for coins, and turns one submit button
 * into start, interrupt or collect, depending on the expedition status. updateAndComeIn runs
 * setup, which takes the quest and item from ExpeditionManager, computes the lap time through
 * OverdoseManager, fills coin, status and time labels, and only then shows the screen. onLoad must
 * run before that, because every label is reached through the ref fields it fills. While the
 * screen is shown, onUpdate refreshes the countdown about once a second and marks a running
 * expedition complete; taps outside every child leave the screen along a route chosen by status.
 */
package com.veldevo.deathland.ui.goldtree.top.quest.expedition;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.expedition.ExpeditionInfo;
import com.veldevo.deathland.quest.expedition.ExpeditionInfo.Status;
import com.veldevo.deathland.quest.expedition.ExpeditionManager;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.BillingUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestCounterUI;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIEquipButton;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

/**
 * Most listener overrides below are empty. The behaviour lives in setup, the three text setters,
 * onActionPerformed, onUpdate and onTouchEvent.
 */
public class ExpeditionPlanQuestUI extends HideNShowUI {

	/**
	 * The ref fields stay null until onLoad resolves them from the layout, so nothing that touches
	 * them may run before the UI is loaded.
	 */
	private transient UIDynamicWindow refQuestInfoWindow = null;
	private transient UILabelButtonEx refSubmitButton = null;

	private transient UIPanel refRepeatNumPanel = null;
	private transient UILabel refRepeatNumTitle = null;
	private transient UILabel refRepeatNumValue = null;
	private transient UIPanel refRequiredTimePanel = null;
	private transient UILabel refRequiredTimeTitle = null;
	private transient UILabel refRequiredTimeValue = null;
	private transient UIDynamicWindow refPlanWindow = null;
	private transient UIPanel refPlanDropAdjustRatePanel = null;
	private transient UILabel refPlanDropAdjustRateValue = null;
	private transient UILabel refPlanDropAdjustRateCoin = null;
	private transient UILabelButtonEx refPlanDropAdjustRateAddCoin = null;
	private transient UIPanel refPlanRepeatNumPanel = null;
	private transient UILabel refPlanRepeatNumValue = null;
	private transient UILabel refPlanRepeatNumCoin = null;
	private transient UILabelButtonEx refPlanRepeatNumAddCoin = null;
	private transient UILabel refCoinDescription = null;

	/**
	 * Lap length in seconds, written only by setup. setTimeTexts and the submit action multiply it
	 * by 1000 to get milliseconds.
	 */
	private transient long requiredTime = 0;
	/**
	 * Copies of the coins already committed in the ExpeditionInfo, refreshed by setRequiredCoins
	 * whenever the bets change.
	 */
	private transient int requiredCoinForDropAdjustRate = 0;
	private transient int requiredCoinForRepeatNum = 0;
	/**
	 * Holds the earliest time of the next refresh, not the time of the last one, because onUpdate
	 * stores now plus UPDATE_INTERVAL here.
	 */
	private transient long lastUpdatedTime = 0;

	/**
	 * Milliseconds between countdown refreshes in onUpdate.
	 */
	private static final long UPDATE_INTERVAL = 1000;

	/**
	 * Coins already bet on both options. The bet handlers add the price of one more step to this
	 * total before they compare it with the player's coins.
	 */
	private int getTotalRequiredCoin() {
		return requiredCoinForDropAdjustRate + requiredCoinForRepeatNum;
	}

	/**
	 * Only delegates to the base class; callers that need fresh content use updateAndComeIn
	 * instead.
	 */
	@Override
	public void comeIn() {
		super.comeIn();
	}

	/**
	 * When the manager has no selected quest or item, setup falls back to looking them up by the
	 * ids stored in the current ExpeditionInfo. The name label and item name label are used
	 * without null checks, so the layout must provide them.
	 */
	private void setup() {

		Quest selectedQuest = ExpeditionManager.get().getSelectedQuest();

		if (selectedQuest == null) {
			selectedQuest = QuestFacade.get().findById(ExpeditionManager.get().getInfo().getQuestId());
		}

		Item selectedItem = ExpeditionManager.get().getSelectedItem();

		if (selectedItem == null) {
			selectedItem = ItemFacade.get().findById(ExpeditionManager.get().getInfo().getTargetItemId());
		}

		//OverDose設定
		OverdoseManager.get().setQuestCoefficient(selectedQuest.getOverdose_offset());
		// Both coefficients are set before getTotalODTime is read below, so the lap time reflects
		// this quest's overdose offset with the other coefficient at zero.
		OverdoseManager.get().setUtsusemiCoefficient(0);

		//設定確認(DEBUG時のみ100分の1)
		if(BuildManager.get().isDebug()){
			// Integer division, so 3600 becomes 36; any total under 100 is raised to 1.
			requiredTime = Math.max(1, OverdoseManager.get().getTotalODTime() / 100);
		}else{
			// Outside debug builds the total is used unchanged; the rest of the class treats it as
			// seconds.
			requiredTime = OverdoseManager.get().getTotalODTime();
		}

		// These are prices per single step, taken from the manager, not the totals already
		// committed in the info.
		int dropRateCoin = ExpeditionManager.get().getAddDropAdjustRateRequiredCoin();
		int repeatNumCoin = ExpeditionManager.get().getAddRepeatNumRequiredCoin();

		// One line is enough when both options cost the same; otherwise both prices are listed.
		if (dropRateCoin == repeatNumCoin) {
			refCoinDescription.setText("1回につき、" + dropRateCoin + "コイン消費します");
		} else {
			refCoinDescription.setText("ドロップ率追加" + dropRateCoin + "コイン、周回数追加" + repeatNumCoin + "コイン");
		}

		//コインの設定
		setRequiredCoins();

		//ステータス表示の設定
		setStatusTexts();

		//所要時間
		setTimeTexts();

		//クエスト名
		final UILabel questName = (UILabel)refQuestInfoWindow.getChildByName(UI_ID_QUEST_NAME);
		questName.setText(selectedQuest.getName());

		//説明
		final UITextBox description = (UITextBox)refQuestInfoWindow.getChildByName(UI_ID_QUEST_DESCRIPTION);
		if (description != null) {
			description.setText(selectedQuest.getMessage());
		}

		//ターゲットアイテムの名前
        final UILabel targetItemName = (UILabel)refPlanWindow.getChildByName(UI_ID_PLAN_TARGET_ITEM_NAME);
        targetItemName.setText(selectedItem.getName());

        //ターゲットアイテムのアイコン
        final UIEquipButton targetItemIcon = (UIEquipButton)refPlanWindow.getChildByName(UI_ID_PLAN_TARGET_ITEM_ICON);

        // The icon is optional in the layout; the name label above is not.
        if(targetItemIcon != null){
        	targetItemIcon.imageDef = selectedItem.getIconBgImageDef();
        	targetItemIcon.highImageDef = selectedItem.getDragIconBgImageDef();
        	targetItemIcon.selectImageDef = selectedItem.getIconBgImageDef();
        	targetItemIcon.iconImageDef = selectedItem.getIconImageDef();
        	targetItemIcon.setButtonAnimeEnable(false);

        	// getItem_type is used as an ordinal into ItemType.values(). Consumables get one mark
        	// image, and every other type gets the weapon mark.
        	if(ItemType.values()[(int)selectedItem.getItem_type()] == ItemType.CONSUME) {
                targetItemIcon.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_MARK";
        	} else {
                targetItemIcon.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_WEAPON_MARK";
        	}

        	targetItemIcon.cursorImageDef = "InterfaceBase.IMG_ID_EQUIP_ANCHOR";
        	targetItemIcon.setCursorAnimeY(0);

        	// Called after all image definitions are assigned, so the component is notified with
        	// the values set above.
        	targetItemIcon.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());

            // Skill items use the item's own icon image, consumables parse a texture from
            // iconImageDef, and other item types get no icon texture here.
            if(ItemType.values()[(int)selectedItem.getItem_type()] == ItemType.SKILLITEM) {
                targetItemIcon.setIconTexture(selectedItem.getIconImage());
            }else if(ItemType.values()[(int)selectedItem.getItem_type()] == ItemType.CONSUME) {
                final TextureUsageInf icon = DLXMLParser.get().getParser().parseTextureUsage(targetItemIcon.iconImageDef);
                targetItemIcon.setIconTexture(icon);
            }

            targetItemIcon.load();
        }

	}

	/**
	 * Three layouts. INCOMPLETE hides the submit button and shows laps done with a red countdown.
	 * COMPLETE shows a result button and clears the time value. Every other status, including
	 * NONE, shows the start caption and the full lap time.
	 */
	private void setStatusTexts() {

		Status currentStatus = ExpeditionManager.get().getStatus();

		switch (currentStatus) {

		case INCOMPLETE:
			refSubmitButton.setVisible(false);
			refRepeatNumTitle.setVisible(true);
			refRepeatNumTitle.setText(UI_TXT_REPEAT_NUM);
			refRepeatNumValue.setVisible(true);

			refRequiredTimeTitle.textColor = "red";
			refRequiredTimeTitle.setText(UI_TXT_INCOMPLETE);
			refRequiredTimeValue.textColor = "red";
			// Only reloaded here; the countdown text itself is written by setTimeTexts.
			refRequiredTimeValue.load();
			break;

		case COMPLETE:
			refSubmitButton.setVisible(true);
			refSubmitButton.setCaption(UI_TXT_RESULT);
			refRepeatNumTitle.setVisible(false);
			refRepeatNumValue.setVisible(false);

			refRequiredTimeTitle.textColor = "white";
			refRequiredTimeTitle.setText(UI_TXT_COMPLETE);
			refRequiredTimeValue.textColor = "white";
			refRequiredTimeValue.setText("");
			break;

		default:
			refSubmitButton.setVisible(true);
			refSubmitButton.setCaption(UI_TXT_SUBMIT);
			refRepeatNumTitle.setVisible(false);
			refRepeatNumValue.setVisible(false);

			refRequiredTimeTitle.textColor = "white";
			refRequiredTimeTitle.setText(UI_TXT_REQUIRED_TIME);
			refRequiredTimeValue.textColor = "white";
			refRequiredTimeValue.load();
			break;
		}

	}

	/**
	 * Fills the time and lap labels from the current time. It runs from setup and then from
	 * onUpdate about once a second.
	 */
	private void setTimeTexts() {

		final long now = System.currentTimeMillis();
		ExpeditionInfo info = ExpeditionManager.get().getInfo();
		Status currentStatus = ExpeditionManager.get().getStatus();
		// Seconds to milliseconds; a lap of 36 becomes 36000.
		long milliSecRequEdtime = requiredTime * 1000;
		// The remainder of the total remaining time by the lap length is the time left in the
		// current lap. With 100000 ms left and 36000 ms laps this gives 28000 ms, shown as 28
		// seconds. requiredTime must be nonzero here, or the long remainder throws
		// ArithmeticException.
		long timeRemainingMillSec = info.getRemainingTime(now) % milliSecRequEdtime;

		// Integer division truncates, so 28999 ms shows as 28.
		long timeRemaining = timeRemainingMillSec / 1000;

		switch (currentStatus) {

		case INCOMPLETE:
			// Shows laps done out of laps planned. Laps done comes from the info, computed from
			// now and the lap length in milliseconds.
			refRepeatNumValue.setText(info.getRepeatedNum(now, milliSecRequEdtime) + "/" + info.getRepeatNum() + "回");
			refRequiredTimeValue.setText(timeRemaining + "秒");
			break;

		case COMPLETE:
			// A finished expedition shows only the total lap count; the time value was cleared by
			// setStatusTexts.
			refRepeatNumValue.setText(info.getRepeatNum() + "回");
			break;

		default:
			// Before starting, the value shows one full lap length in seconds.
			refRequiredTimeValue.setText(requiredTime + "秒");
			break;

		}
	}

	/**
	 * Reads the committed coin totals from the info and enables or disables each plus button and
	 * the submit button. It runs from setup and again after every successful bet.
	 */
	private void setRequiredCoins() {

		Status currentStatus = ExpeditionManager.get().getStatus();
		ExpeditionInfo info = ExpeditionManager.get().getInfo();
		requiredCoinForDropAdjustRate = info.getConsumeCoinDropAdjustRate();
		requiredCoinForRepeatNum = info.getConsumeCoinRepeatNum();

		refPlanDropAdjustRateCoin.setText(requiredCoinForDropAdjustRate + "コイン");

		// A plus button is active only while planning (NONE) and while the info still allows
		// another step. A disabled button gets gray text and an empty action, which matches no
		// action string, so onActionPerformed returns false for it.
		if (currentStatus == Status.NONE && info.canIncrementDropAdjustRate()) {

			refPlanDropAdjustRateAddCoin.captionTextColor = "white";
			refPlanDropAdjustRateAddCoin.action = BET_DROP_RATE_ACTION;
			refPlanDropAdjustRateAddCoin.load();

		} else {

			refPlanDropAdjustRateAddCoin.captionTextColor = "gray";
			refPlanDropAdjustRateAddCoin.action = "";
			refPlanDropAdjustRateAddCoin.load();
		}

		refPlanRepeatNumCoin.setText(requiredCoinForRepeatNum + "コイン");

		if (currentStatus == Status.NONE && info.canIncrementRepeatNum()) {
			refPlanRepeatNumAddCoin.captionTextColor = "white";
			refPlanRepeatNumAddCoin.action = BET_REPEAT_NUM_ACTION;
			refPlanRepeatNumAddCoin.load();
		} else {
			refPlanRepeatNumAddCoin.captionTextColor = "gray";
			refPlanRepeatNumAddCoin.action = "";
			refPlanRepeatNumAddCoin.load();
		}

		refPlanDropAdjustRateValue.setText(info.getDropAdjustRate() + "%");
		refPlanRepeatNumValue.setText(info.getRepeatNum() + "回");

		//周回回数に応じて実行ボタンを無効化
		if (currentStatus == Status.NONE && info.getRepeatNum() <= 0) {
			refSubmitButton.setFlashEnable(false);
			refSubmitButton.captionTextColor = "gray";
			refSubmitButton.action = "";
			refSubmitButton.load();
		} else {
			refSubmitButton.setFlashEnable(true);
			refSubmitButton.captionTextColor = "white";
			refSubmitButton.action = SUBMIT_ACTION;
			refSubmitButton.load();
		}

	}

	/**
	 * Dispatches on the pressed component's action string. It returns true for the three known
	 * actions even when the status check lets nothing happen.
	 */
	@Override
	public boolean onActionPerformed(UIComponent activeComponent) {

		boolean consumed = true;

		final ExpeditionInfo.Status currentStatus = ExpeditionManager.get().getStatus();

		if (activeComponent.action.equals(SUBMIT_ACTION)) {

			switch (currentStatus) {
			case INCOMPLETE:
				showInterruptDialog();
				break;
			case COMPLETE:
				ExpeditionManager.get().executeGetAndToNext(ExpeditionPlanQuestUI.this);
				break;
			default:
				// Starts the expedition with first argument 0 and the lap length in milliseconds;
				// the interrupt dialog uses the same call with 2 and 0.
				ExpeditionManager.get().executeSetAndToNext(0, requiredTime * 1000, ExpeditionPlanQuestUI.this);
				break;
			}

		} else if (activeComponent.action.equals(BET_DROP_RATE_ACTION)) {

			if (currentStatus == Status.NONE) {
				// Affordable only if current coins cover the committed total plus one more step.
				// With 30 and 20 committed and a step of 10, the player needs at least 60 coins.
				// No coins are subtracted here; only the info's count is incremented.
				if (UserCoinManager.get().getCurrentCoin() >= getTotalRequiredCoin() + ExpeditionManager.get().getAddDropAdjustRateRequiredCoin()) {

					ExpeditionManager.get().getInfo().incrementDropAdjustRate();
					// Re-reads the new totals from the info, which may also gray out the button
					// when no further increment is allowed.
					setRequiredCoins();
				} else {
					showLackCoinDialog();
				}
			}

		} else if (activeComponent.action.equals(BET_REPEAT_NUM_ACTION)) {

			if (currentStatus == Status.NONE) {
				// Same check as the drop rate bet, priced with the repeat step instead.
				if (UserCoinManager.get().getCurrentCoin() >= getTotalRequiredCoin() + ExpeditionManager.get().getAddRepeatNumRequiredCoin()) {

					ExpeditionManager.get().getInfo().incrementRepeatNum();
					setRequiredCoins();
				} else {
					showLackCoinDialog();
				}
			}

		} else {
			consumed = false;
		}

		return consumed;
	}

	/**
	 * setup comes first so the screen already shows current data when comeIn makes it visible.
	 */
	public void updateAndComeIn() {

		setup();
		comeIn();
	}

	/**
	 * Empty, so reconnectUpdate below has no effect.
	 */
	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	public boolean onDrop(DragAndDroppable fromObject, UIComponent toObject, int x, int y) {
		return false;
	}

	@Override
	public void onDrag(int x, int y, DragAndDroppable fromObject) {
	}

	@Override
	public void onEnterDragOver(int x, int y, DragAndDroppable fromObject) {
	}

	@Override
	public void onExitDragOver(int x, int y, DragAndDroppable fromObject) {
	}

	@Override
	public void onStateChanged(UIComponent activeItem, StateChangedEvent event) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow sender) {
	}

	/**
	 * On YES the expedition is ended through executeSetAndToNext with 2 and 0. Any other answer
	 * leaves it running.
	 */
	private void showInterruptDialog() {
		final ExpeditionPlanQuestUI planUI = ExpeditionPlanQuestUI.this;

		StandardDialogDisplayer.get().showQuestionDialog("作戦を終了しますか？", true, new DialogResult() {

			@Override
			public void onDialogClosed(DIALOG_RESULT result) {
				if (result == DIALOG_RESULT.DIALOG_YES) {
					ExpeditionManager.get().executeSetAndToNext(2, 0, planUI);
				}
			}
		});
	}

	/**
	 * Pressing OK opens the billing screen, but only if the on-the-spot manager returns it.
	 */
	private void showLackCoinDialog() {
		StandardDialogDisplayer.get().showInformationDialog("コインが足りません。", true, new DialogResult() {

			@Override
			public void onDialogClosed(DIALOG_RESULT result) {
				if (result == DIALOG_RESULT.DIALOG_OK) {
					final BillingUI billingUI = (BillingUI)OnTheSpotLoadUIManager.get().getUI("billingUI");

					if (billingUI != null) {
						billingUI.updateAndComeIn();
					}
				}
			}
		});
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow sender) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow sender) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow sender) {
	}

	@Override
	public void reconnectUpdate() {

		updateWithCurrentEntities();
	}

	@Override
	protected void onUnload() {
	}

	/**
	 * Child names repeat across panels ("titleLabel", "valueLabel", "repeatNumPanel"), so each
	 * lookup is made on its own parent. The order matters: each panel is resolved before its
	 * labels.
	 */
	@Override
	protected void onLoad() {

		refQuestInfoWindow = (UIDynamicWindow)getChildByName(UI_ID_QUEST_INFO_WINDOW);
		refSubmitButton = (UILabelButtonEx)getChildByName(UI_ID_SUBMIT_BUTTON);

		refRepeatNumPanel = (UIPanel)refQuestInfoWindow.getChildByName(UI_ID_REPEAT_NUM_PANEL);
		refRepeatNumTitle = (UILabel)refRepeatNumPanel.getChildByName(UI_ID_REPEAT_NUM_TITLE);
		refRepeatNumValue = (UILabel)refRepeatNumPanel.getChildByName(UI_ID_REPEAT_NUM_VALUE);

		refRequiredTimePanel = (UIPanel)refQuestInfoWindow.getChildByName(UI_ID_REQUIRED_TIME_PANEL);
		refRequiredTimeTitle = (UILabel)refRequiredTimePanel.getChildByName(UI_ID_REQUIRED_TIME_TITLE);
		refRequiredTimeValue = (UILabel)refRequiredTimePanel.getChildByName(UI_ID_REQUIRED_TIME_VALUE);

		refPlanWindow = (UIDynamicWindow)getChildByName(UI_ID_PLAN_WINDOW);

		refPlanDropAdjustRatePanel = (UIPanel)refPlanWindow.getChildByName(UI_ID_PLAN_DROP_ADJUST_RATE_PANEL);
		refPlanDropAdjustRateValue = (UILabel)refPlanDropAdjustRatePanel.getChildByName(UI_ID_PLAN_DROP_ADJUST_RATE_VALUE);
		refPlanDropAdjustRateCoin = (UILabel)refPlanWindow.getChildByName(UI_ID_PLAN_DROP_ADJUST_RATE_COIN);
		refPlanDropAdjustRateAddCoin = (UILabelButtonEx)refPlanWindow.getChildByName(UI_ID_PLAN_DROP_ADJUST_RATE_BUTTON);

		refPlanRepeatNumPanel = (UIPanel)refPlanWindow.getChildByName(UI_ID_PLAN_REPEAT_NUM_PANEL);
		refPlanRepeatNumValue = (UILabel)refPlanRepeatNumPanel.getChildByName(UI_ID_PLAN_REPEAT_NUM_VALUE);
		refPlanRepeatNumCoin = (UILabel)refPlanWindow.getChildByName(UI_ID_PLAN_REPEAT_NUM_COIN);
		refPlanRepeatNumAddCoin = (UILabelButtonEx)refPlanWindow.getChildByName(UI_ID_PLAN_REPEAT_NUM_BUTTON);

		refCoinDescription = (UILabel)refPlanWindow.getChildByName(UI_ID_COIN_DESCRIPTION);

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode newScreenOrientationMode) {
	}

	/**
	 * Throttled by lastUpdatedTime. At now 5000 with 0 stored it refreshes and stores 6000, then
	 * skips every call until the clock passes 6000.
	 */
	@Override
	protected void onUpdate() {

		final long now = System.currentTimeMillis();

		if(lastUpdatedTime < now){

			lastUpdatedTime = now + UPDATE_INTERVAL;

			ExpeditionInfo info = ExpeditionManager.get().getInfo();

			// The switch from INCOMPLETE to COMPLETE happens here, in the UI. The status texts are
			// redrawn at once, and the time texts follow in the same tick.
			if(info.getStatus() == Status.INCOMPLETE && info.checkComplete(now)){
				info.setStatus(Status.COMPLETE);
				setStatusTexts();
			}

			setTimeTexts();
		}
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser xmlParser) {
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	/**
	 * Only a down event that lands outside every child area closes the screen. While running it
	 * returns to the quest counter; once complete it is ignored so the result can still be
	 * collected; otherwise it goes back to quest selection.
	 */
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {

		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {

			if (UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this) == false) {

				final ExpeditionInfo.Status currentStatus = ExpeditionManager.get().getStatus();

				switch (currentStatus) {

					case INCOMPLETE:
						getOutAndRun(new Runnable() {
							@Override
							public void run() {
								ExpeditionManager.get().getOutBackgroundUI();

								final QuestCounterUI questCounterUI =
										(QuestCounterUI) OnTheSpotLoadUIManager.get().getUI("questCounterUI");
								if (questCounterUI != null) {
									questCounterUI.updateAndComeIn(questCounterUI.isFromMainMenuUI());
								}
							}
						});
						break;
					case COMPLETE:
						break;
					default:
						getOutAndRun(new Runnable() {
							@Override
							public void run() {
								final ExpeditionSelectQuestUI expeditionSelectQuestUI =
										(ExpeditionSelectQuestUI) OnTheSpotLoadUIManager.get().getUI("expeditionSelectQuestUI");
								if (expeditionSelectQuestUI != null) {
									// A fresh ExpeditionInfo replaces the current one only when
									// the selection screen is available, so the old plan survives
									// if it is not.
									ExpeditionManager.get().setInfo(new ExpeditionInfo());
									expeditionSelectQuestUI.updateAndComeIn();
								}
							}
						});
						break;
				}
			}
		}
	}

	/**
	 * Layout names resolved in onLoad and setup; several repeat and are unique only within their
	 * parent.
	 */
	private static final String UI_ID_QUEST_INFO_WINDOW = "questInfoWindow";
	private static final String UI_ID_SUBMIT_BUTTON = "submitButton";

	private static final String UI_ID_REPEAT_NUM_PANEL = "repeatNumPanel";
	private static final String UI_ID_REPEAT_NUM_TITLE = "titleLabel";
	private static final String UI_ID_REPEAT_NUM_VALUE = "valueLabel";

	private static final String UI_ID_REQUIRED_TIME_PANEL = "requiredTimePanel";
	private static final String UI_ID_REQUIRED_TIME_TITLE = "titleLabel";
	private static final String UI_ID_REQUIRED_TIME_VALUE = "valueLabel";

	private static final String UI_ID_QUEST_NAME = "questName";
	private static final String UI_ID_QUEST_DESCRIPTION = "description";

	private static final String UI_ID_PLAN_WINDOW = "planWindow";
	private static final String UI_ID_PLAN_TARGET_ITEM_NAME = "targetItemName";
	private static final String UI_ID_PLAN_TARGET_ITEM_ICON = "targetItemIcon";
	private static final String UI_ID_PLAN_DROP_ADJUST_RATE_PANEL = "dropAdjustRatePanel";
	private static final String UI_ID_PLAN_DROP_ADJUST_RATE_VALUE = "valueLabel";
	private static final String UI_ID_PLAN_DROP_ADJUST_RATE_COIN = "dropAdjustRateCoin";
	private static final String UI_ID_PLAN_DROP_ADJUST_RATE_BUTTON = "dropAdjustRateButton";
	private static final String UI_ID_PLAN_REPEAT_NUM_PANEL = "repeatNumPanel";
	private static final String UI_ID_PLAN_REPEAT_NUM_VALUE = "valueLabel";
	private static final String UI_ID_PLAN_REPEAT_NUM_COIN = "repeatNumCoin";
	private static final String UI_ID_PLAN_REPEAT_NUM_BUTTON = "repeatNumButton";

	private static final String UI_ID_COIN_DESCRIPTION = "coinDescription";

	private static final String UI_TXT_SUBMIT = "出撃";
	private static final String UI_TXT_RESULT = "結果";
	private static final String UI_TXT_INCOMPLETE = "作戦出撃中";
	private static final String UI_TXT_COMPLETE = "　　　作戦完了";
	private static final String UI_TXT_REPEAT_NUM = "周回済回数";
	private static final String UI_TXT_REQUIRED_TIME = "所要時間";

	/**
	 * Action strings that setRequiredCoins puts on the buttons and onActionPerformed compares
	 * against.
	 */
	private static final String BET_DROP_RATE_ACTION = "betDropRateAction";
	private static final String BET_REPEAT_NUM_ACTION = "betRepeatNumAction";
	private static final String SUBMIT_ACTION = "submitAction";

}
