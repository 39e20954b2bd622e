/*
 * Shows the spirit synthesis slots from the server's prayer-place data and handles their buttons.
 * The synthesizeInfo list is the shared state: setup and updateSynthesizeTopStatus replace it, and
 * updateWithCurrentEntities rebuilds the panel from it, giving each slot a window with its base
 * spirit, up to three material icons, and remaining-time and combo timers. onActionPerformed reads
 * the same list to send a slot tap to base selection or to the prediction screen, and runs the
 * add-slot and time-shortening flows: a blocking server check, a yes/no dialog, a coin test, then
 * the paid command. Each frame, onUpdate animates the slot cursors and checkSynthesizeEnd fetches
 * the data again when a countdown ends or the poll timer runs out. The static entry points fetch
 * data on a worker thread and post the display back to the update handler.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.AddSpiritSynthesizeSlotAPCommand;
import com.veldevo.deathland.online.apcommands.CheckSynthesizeSlotAddAPCommand;
import com.veldevo.deathland.online.apcommands.CheckSynthesizeTimeShorteningAPCommand;
import com.veldevo.deathland.online.apcommands.GetPrayerPlaceInfoAPCommand;
import com.veldevo.deathland.online.apcommands.SpiritSynthesizeTimeShorteningAPCommand;
import com.veldevo.deathland.online.synthesize.SpiritSynthesizeData;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UIAureole;
import com.veldevo.deathland.ui.goldtree.component.UICombo;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.component.UITime;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.BillingUI;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.HotTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists the synthesis slots; it is fetched by the name "seniorSynthesizeTopUI" and
 * used as the back scene of the selection and prediction screens.
 */
public class SeniorSynthesizeTopUI extends HideNShowUI {
	/**
	 * A single background effect shared by every instance; onUpdate advances it and onDraw draws
	 * it each frame.
	 */
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(1);

	/**
	 * Prefix of each slot button's action; setSlot appends the slot index, so slot 2 gives
	 * "selectButtonAction2", and onActionPerformed parses the digits after the prefix back into
	 * selectedSlot.
	 */
	private static final String ACTION_KEY_SELECT_BUTTON = "selectButtonAction";
	/**
	 * Action names of the add-slot and shorten-time buttons, compared with equals rather than as a
	 * prefix.
	 */
	private static final String ACTION_ADD_SLOT = "addSlotAction";
	private static final String ACTION_SHORT_TIME = "shortTimeAction";
	/**
	 * デフォルトの合成スペース数。
	 */
	public static final int DEFAULT_SYNTHESIZE_SPACE_NUM = 3;
	/**
	 * Poll period given to checkTimer; while at least one enabled slot is still synthesizing, the
	 * slot data is fetched again each time it runs out.
	 */
	private static final int SYNTHESIZE_END_CHECK_INTERVAL = 64000;

	/**
	 * Clip bounds shared by every slot window through setBoundClipper: 0 at top and left and the
	 * virtual screen size at right and bottom, so a slot window is clipped only at the screen
	 * edges wherever it scrolls.
	 */
	static transient UIDynamicWindow.WindowClipper wFsClipper = new UIDynamicWindow.WindowClipper() {

		@Override
		public int getTopClipBound(UIDynamicWindow window) {
			return 0;
		}

		@Override
		public int getRightClipBound(UIDynamicWindow window) {
			return VirtualManager.get().getScreenWidth();
		}

		@Override
		public int getLeftClipBound(UIDynamicWindow window) {
			return 0;
		}

		@Override
		public int getBottomClipBound(UIDynamicWindow window) {
			return VirtualManager.get().getScreenHeight();
		}
	};

	/**
	 * Frame counter that onUpdate keeps in the range 0 to 9; four of its values step the cursor
	 * animation.
	 */
	private int cursorCnt = 0;
	/**
	 * One-based index of the slot whose button was last tapped. It starts at 0, which no slot
	 * uses, so findBySlotIndex returns null for it until a slot is tapped.
	 */
	private int selectedSlot = 0;

	/**
	 * Slot entries looked up by their own slot index, so their list order does not matter. setup
	 * and updateSynthesizeTopStatus replace the whole list, and addEmptySlot appends to it.
	 */
	private List<SpiritSynthesizeData> synthesizeInfo = new ArrayList<>();
	/**
	 * Countdown for the server poll in checkSynthesizeEnd, set back to the full interval by setup
	 * and after each fetch.
	 */
	private HotTimer checkTimer = new HotTimer();

	/**
	 * Until setup supplies server data, the screen holds three disabled placeholders with indices
	 * 1, 2 and 3.
	 */
	public SeniorSynthesizeTopUI() {
		// 合成スロットの既定の数。
		for (int i = 0; i < DEFAULT_SYNTHESIZE_SPACE_NUM; i++) {
			addEmptySlot(i + 1);
		}
	}

	/**
	 * Appends a disabled, not-ended slot with target id 0 and an array of zero ids. Being
	 * disabled, setSlot draws it with the empty template, and a tap on it leads straight to base
	 * selection.
	 */
	private void addEmptySlot(int index) {
		synthesizeInfo.add(new SpiritSynthesizeData(index, false, false, "",
				0, new long[] { 0, 0, 0, 0, 0, 0 },
				"InterfaceBase.IMG_ID_BT_CHANGE",0));
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// The text after the prefix must be a decimal number, or Integer.parseInt throws
		// NumberFormatException. The parsed index is stored even when no slot matches it.
		if (actionComponent.action.startsWith(ACTION_KEY_SELECT_BUTTON)) {
			selectedSlot = Integer.parseInt(actionComponent.action.substring(ACTION_KEY_SELECT_BUTTON.length()));
			// 空のスロットだったらサーバとの通信は必要ない。
			SpiritSynthesizeData targetData = findBySlotIndex(selectedSlot);
			// A tap whose index matches no slot does nothing, but the action still counts as
			// handled.
			if (targetData != null) {
				// A disabled slot has no contents to load, so base selection opens without any
				// server call.
				if (!targetData.isEnable()) {
					gotoSelectBaseSpirit(false, null);
				}
				else if (targetData.isSyntesizeEnded()) {
					SpiritSynthesizeData finalTargetData = targetData;
					// The slot's target id is looked up in the local spirit store; the result may
					// be null if no spirit has that id.
					UserSpirit beforeSpirit = UserSpiritFacade.get().findById(finalTargetData.getTargetSpirit());

					SynthesizeResultUI synthesizeResultUI = (SynthesizeResultUI) OnTheSpotLoadUIManager.get()
							.getUI("synthesizeResultUI");

					if (synthesizeResultUI!=null){
						synthesizeResultUI.setBeforeSpiritData(beforeSpirit);
						synthesizeResultUI.setup(beforeSpirit, false);
					}
					setCurrentMaterial(true, targetData);
					SelectMaterialSpiritUI.gotoSynthesizePrediction(this,"seniorSynthesizeTopUI",  true, true, false);
				}
				else {
					// A slot still synthesizing opens the same prediction screen, with the
					// finished flag false.
					setCurrentMaterial(true, targetData);
					SelectMaterialSpiritUI.gotoSynthesizePrediction(this,"seniorSynthesizeTopUI",  true, false, false);
				}
			}

			return true;
		}
		else if (actionComponent.action.equals(ACTION_ADD_SLOT)) {
			// 合成スロットの追加。
			// まずスロットの追加が可能かどうかのチェック処理。
			final CheckSynthesizeSlotAddAPCommand command = new CheckSynthesizeSlotAddAPCommand();
			// The check blocks the calling thread until the server answers. Only an OK answer
			// leads to the question dialog, whose text comes from the server.
			if (command != null) {
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
				if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
					// 追加可能の場合は、スロット追加のダイアログを出す。
					StandardDialogDisplayer.get().showQuestionDialog(command.getMessage(), true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							// Yes compares the coin and cost values returned by the check, not
							// fresh values, and sends the add command only when coin >= cost. For
							// example, coin 50 and cost 100 show the shortage dialog instead, and
							// its OK opens the billing screen.
							if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
								// 合成スロットの追加。
								// ダイアログのはいを選択した場合、まずコインが足りるか判断される。
								if (command.getCoin() >= command.getCost()) {
									addSynthesizeSlot();
								} else {
									// コイン不足
									StandardDialogDisplayer.get().showInformationDialog(
											"\u30b3\u30a4\u30f3\u304c\u8db3\u308a\u307e\u305b\u3093\u3002", true, new DialogResult() {
												@Override
												public void onDialogClosed(DIALOG_RESULT dialogResult) {
													// Only OK on the shortage dialog opens billing;
													// closing it any other way just dismisses it.
													if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
														BillingUI billingUI = (BillingUI) OnTheSpotLoadUIManager.get().getUI(
																"billingUI");
														if (billingUI != null) {

															billingUI.updateAndComeIn();
														}
													}
												}
											});
								}
							} else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
								// 何もしない。
							}
						}
					});
				}
				else {
					// 追加不可。
					String showText = "\u5408\u6210\u30b9\u30ed\u30c3\u30c8\u306e\u8ffd\u52a0\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002";
					// errorType 2 selects a second message text; any other failed response keeps
					// the default message.
					if (command.getErrorType() == 2) {
						showText = "\u3053\u308c\u4ee5\u4e0a\u5408\u6210\u30b9\u30ed\u30c3\u30c8\u306f\u8ffd\u52a0\u51fa\u6765\u307e\u305b\u3093\u3002";
					}
					StandardDialogDisplayer.get().showInformationDialog(showText,
							true, new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
									}
								}
							});
				}
			}
			return true;
		}
		else if (actionComponent.action.equals(ACTION_SHORT_TIME)) {
			// 時間短縮。
			// とりあえず時間短縮可能スロットを検出。
			int synthesizeCnt = 0;
			// Counts slots that are enabled, have a non-zero target and are not finished. For
			// example, a running slot with target 5, a finished slot and a disabled slot give a
			// count of 1. Null entries are skipped.
			for (int i = 0; i < synthesizeInfo.size(); i++) {
				if (synthesizeInfo.get(i)==null)continue;

				if (synthesizeInfo.get(i).isEnable() && synthesizeInfo.get(i).getTargetSpirit() != 0 && !synthesizeInfo.get(i).isSyntesizeEnded()) {
					synthesizeCnt++;
				}
			}
			// With nothing to shorten, an information dialog is shown and the server is never
			// contacted.
			if (synthesizeCnt == 0) {
				// 合成時間短縮可能なスロットが無い場合。
				StandardDialogDisplayer.get().showInformationDialog("\u6642\u9593\u77ed\u7e2e\u53ef\u80fd\u306a\u30b9\u30ed\u30c3\u30c8\u304c\u3042\u308a\u307e\u305b\u3093\u3002", true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
						}
					}
				});
			}
			else {
				// 時間短縮可能。
				final CheckSynthesizeTimeShorteningAPCommand command = new CheckSynthesizeTimeShorteningAPCommand();
				if (command!=null){
					// A blocking check fetches the shortening message, the player's coin and the
					// cost before anything is spent.
					MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
					if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
						// The question appends the coin count from the check to the server's
						// message, inside parentheses.
						StandardDialogDisplayer.get().showQuestionDialog(command.getMessage() + "\uff08\u6240\u6301\u30b3\u30a4\u30f3\uff1a" + command.getCoin() + "\u30b3\u30a4\u30f3\uff09", true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								// Yes with enough coin runs synthesizeEndCheck, which sends the
								// shortening command and reloads every slot. Too little coin shows
								// the shortage dialog, whose OK opens billing.
								if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
									// コイン消費。
									// ダイアログのはいを選択した場合、まずコインが足りるか判断される。
									if (command.getCoin() >= command.getCost()) {
										synthesizeEndCheck();
									} else {
										// コイン不足
										StandardDialogDisplayer.get().showInformationDialog("\u30b3\u30a4\u30f3\u304c\u8db3\u308a\u307e\u305b\u3093\u3002", true, new DialogResult() {
											@Override
											public void onDialogClosed(DIALOG_RESULT dialogResult) {
												if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
													BillingUI billingUI = (BillingUI) OnTheSpotLoadUIManager.get().getUI("billingUI");
													if (billingUI != null) {
														billingUI.updateAndComeIn();
													}
												}
											}
										});
									}
								} else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
									// 何もしない。
								}
							}
						});
					}
					else {
						// 失敗
						StandardDialogDisplayer.get().showInformationDialog("\u30b3\u30a4\u30f3\u60c5\u5831\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002", true, new DialogResult() {
							// Failure of the coin check only informs the player; no slot data is
							// changed.
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								}
							}
						});
					}
				}
			}
			return true;
		}
		// Any other action is reported as not handled.
		return false;
	}

	/**
	 * Runs only after confirmation and a passed coin test. On OK it appends a disabled slot at the
	 * index the server returns and rebuilds the panel so the slot appears at once. On failure it
	 * shows a dialog and leaves the list unchanged.
	 */
	private void addSynthesizeSlot() {
		final AddSpiritSynthesizeSlotAPCommand command = new AddSpiritSynthesizeSlotAPCommand();
		if (command != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				addEmptySlot(command.getAddSlotIndex());
				updateWithCurrentEntities();
			}
			else {
				StandardDialogDisplayer.get().showInformationDialog("\u5408\u6210\u30b9\u30ed\u30c3\u30c8\u306e\u8ffd\u52a0\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002", true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
						}
					}
				});
			}
		}
	}

	/**
	 * Nothing can be dropped on this screen, so every drop is refused and the drag callbacks below
	 * do nothing.
	 */
	@Override
	public boolean onDrop(com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable draggingObject) {

	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable draggingObject) {

	}

	@Override
	public void onExitDragOver(int dragX, int dragY, com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable draggingObject) {

	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void updateWithCurrentEntities() {
		// Rebuilds every slot window and the button row from synthesizeInfo. If MainWindow or
		// MainPanel is missing it does nothing.
		UIDynamicWindow MainWindow = (UIDynamicWindow) getChildByName("MainWindow");
		if (MainWindow != null) {
			UIPanel mainPanel = (UIPanel) MainWindow.getChildByName("MainPanel");
			if (mainPanel != null) {
				// The panel is unloaded and its size unlocked before children are added; it is
				// loaded, positioned and locked again only after all of them are in place.
				mainPanel.unload();
				unlockSize();
				// 既存のスロット更新。
				int existSlotNum = synthesizeInfo.size();
				// Adds slots in ascending index order whatever the list order. It probes indices
				// 1, 2, 3 and so on, and counts down only on a hit. For example, entries with
				// indices 3, 1 and 4 give a hit at 1, a miss at 2, then hits at 3 and 4. The count
				// reaches zero only if every index is positive and no two entries share one.
				int slotCounter = 1;
				while (existSlotNum != 0) {
					SpiritSynthesizeData data = findBySlotIndex(slotCounter);
					if (data != null) {
						setSlot(mainPanel, "slot" + data.getSlotIndex(), data, data.getSlotIndex());
						existSlotNum--;
					}
					slotCounter++;
				}
				// The shortening button is built in code, not from a template; its action sends
				// taps to the time-shortening branch of onActionPerformed.
				UILabelButtonEx shortTimeButton = new UILabelButtonEx();
				shortTimeButton.name = "shortTimeButton";
				shortTimeButton.action = ACTION_SHORT_TIME;
				shortTimeButton.imageDef = "InterfaceBase.IMG_ID_BT04";
				shortTimeButton.highImageDef = "InterfaceBase.IMG_ID_BT04_TOUCH";
				shortTimeButton.selectImageDef = "InterfaceBase.IMG_ID_BT04";
				shortTimeButton.captionTextSize = 20;
				shortTimeButton.caption = "\u5408\u6210\u6642\u9593\u77ed\u7e2e";
				shortTimeButton.gravity = Gravity.CENTER;
				// As with every component built here, all fields are assigned before
				// notifyOnXmlPropertiesSet and load are called.
				shortTimeButton.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
				shortTimeButton.load();


				// A horizontal row with padding 40 that sizes to its content and holds only the
				// shortening button. It is added after the slots, so it comes after them in the
				// panel.
				ListLayout listLayout = new ListLayout();
				listLayout.orientation = Orientation.HORIZONTAL;
				listLayout.padding = 40;
				UIPanel buttonPanel = new UIPanel();
				buttonPanel.name = "buttonPanel";
				buttonPanel.setContentLayout(listLayout);
				buttonPanel.widthType = "wrap_content";
				buttonPanel.heightType = "wrap_content";
				buttonPanel.gravity = Gravity.CENTER;
				buttonPanel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
				buttonPanel.addSubUI(shortTimeButton);
				mainPanel.addSubUI(buttonPanel);
				// Loading and positioning take place once, after every slot window and the button
				// row have been added.
				mainPanel.load();
				recalculatePosition();

				lockSize();
			}
		}

	}

    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {}

    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {}

    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {}

	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	protected void onUpdate() {
		// The counter runs 1 to 9 and then 0, so the cursor count changes every ten frames: 0 at
		// value 0, 1 at value 1, 2 at value 4 and 3 at value 7. This lights cursor0, then cursor1,
		// then cursor2, and clears them all.
		bgEffect.update();
		cursorCnt = (cursorCnt+1)%10;
		if( cursorCnt == 0)
		{
			cursorSet(0);
		}
		else if( cursorCnt == 1)
		{
			cursorSet(1);
		}
		else if( cursorCnt == 4)
		{
			cursorSet(2);
		}
		else if( cursorCnt == 7)
		{
			cursorSet(3);
		}
		// Runs every frame after the cursors are set; it may fetch from the server and rebuild the
		// panel.
		checkSynthesizeEnd();
	}

	@Override
	protected void onDraw() {
		bgEffect.draw();
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {

	}

	/**
	 * Sets the poll timer back to the full interval, replaces the list with the given entries (the
	 * same objects, not copies) and rebuilds the panel. An empty list leaves only the shortening
	 * button on screen.
	 */
	public void setup(List<SpiritSynthesizeData> spiritData) {
		int loopMax = spiritData.size();

		checkTimer.set(SYNTHESIZE_END_CHECK_INTERVAL);
		synthesizeInfo.clear();
		for (int i = 0; i < loopMax; i++) {
			synthesizeInfo.add(spiritData.get(i));
		}

		updateWithCurrentEntities();
	}

	/**
	 * Blocking fetch behind a progress dialog. Only an OK answer calls setup; on any other answer
	 * the list and panel stay as they were. The dialog is hidden in both cases.
	 */
	private void connectAPandSetup() {
		// 祈祷所の情報をサーバー側からGET。
		VirtualManager.get().getDialogDisplayer().showProgressDialog("getfsDialog", "Loading", "Please wait...");
		GetPrayerPlaceInfoAPCommand command = new GetPrayerPlaceInfoAPCommand();
		if (command != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				setup(command.getSpiritSynthesizeData());
			}
		}
		VirtualManager.get().getDialogDisplayer().hideProgressDialog("getfsDialog");
	}

	/**
	 * サーバーから祈祷所状況を取得して更新する。
	 * @return 取得に成功した場合true
	 */
	public boolean updateSynthesizeTopStatus() {
		// 祈祷所の情報をサーバー側からGET。
		GetPrayerPlaceInfoAPCommand command = new GetPrayerPlaceInfoAPCommand();
		// Replaces the list only. It neither rebuilds the panel nor resets the poll timer, so the
		// caller must call updateWithCurrentEntities to show the new data.
		if (command != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				int loopMax = command.getSpiritSynthesizeData().size();

				synthesizeInfo.clear();
				for (int i = 0; i < loopMax; i++) {
					synthesizeInfo.add(command.getSpiritSynthesizeData().get(i));
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * ベース霊選択シーンへ遷移。
	 */
	public void gotoSelectBaseSpirit(final boolean addFlg, final SpiritSynthesizeData synthesizeData) {
		// The exclusion list is built from selectedSlot now, before this screen leaves. After it
		// has left, base selection is set up with it and shown, and the progress dialog is hidden.
		VirtualManager.get().getDialogDisplayer().showProgressDialog("selectBaseSpiritDialog", "Loading", "Please wait...");
		final List<Long> list = createExclusionList(selectedSlot);
		final List<Long> exclusionList = list;
		getOutAndRun(new Runnable() {

			@Override
			public void run() {
				final SelectBaseSpiritUI selectBaseSpiritUI = (SelectBaseSpiritUI) OnTheSpotLoadUIManager.get().getUI(
						"selectBaseSpiritUI");
				if (selectBaseSpiritUI != null) {
					selectBaseSpiritUI.setup(addFlg, synthesizeData, exclusionList);
					selectBaseSpiritUI.comeIn();

					VirtualManager.get().getDialogDisplayer().hideProgressDialog("selectBaseSpiritDialog");
				}
			}
		});
	}

	/**
	 * 素材選択シーンへ遷移。
	 */
	public void gotoSelectMaterial(final boolean addFlg,final SpiritSynthesizeData synthesizeData,
								   final String backSceneName) {
		// Same preparation as gotoSelectBaseSpirit, but base selection is only set up, not shown.
		// The material screen opens instead and is given backSceneName as the scene to return to.
		VirtualManager.get().getDialogDisplayer().showProgressDialog("selectBaseSpiritDialog", "Loading", "Please wait...");
		final List<Long> list = createExclusionList(selectedSlot);
		final List<Long> exclusionList = list;
		getOutAndRun(new Runnable() {

			@Override
			public void run() {
				// Selectベースの霊のセットアップ。
				final SelectBaseSpiritUI selectBaseSpiritUI = (SelectBaseSpiritUI) OnTheSpotLoadUIManager.get().getUI(
						"selectBaseSpiritUI");
				if (selectBaseSpiritUI != null) {
					selectBaseSpiritUI.setup(addFlg, synthesizeData, exclusionList);
					VirtualManager.get().getDialogDisplayer().hideProgressDialog("selectBaseSpiritDialog");
				}
				// 素材選択画面へ。
				SelectMaterialSpiritUI selectMaterialSpiritUI = (SelectMaterialSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectMaterialSpiritUI");
				if (selectMaterialSpiritUI != null) {
					selectMaterialSpiritUI.updateAndComeIn(addFlg, backSceneName);
				}
			}
		});
	}

	/**
	 * 指定スロットの内容をベース霊選択UIと素材選択UIにセットする。
	 */
	public void setCurrentMaterial(final boolean addFlg, final SpiritSynthesizeData synthesizeData) {
		// Works synchronously with no transition. It loads the slot into base selection and tells
		// the material screen to return here; the caller then opens the prediction screen.
		VirtualManager.get().getDialogDisplayer().showProgressDialog("selectBaseSpiritDialog", "Loading", "Please wait...");
		final List<Long> list = createExclusionList(selectedSlot);
		final List<Long> exclusionList = list;
		// Selectベースの霊のセットアップ。
		final SelectBaseSpiritUI selectBaseSpiritUI = (SelectBaseSpiritUI) OnTheSpotLoadUIManager.get().getUI(
				"selectBaseSpiritUI");
		if (selectBaseSpiritUI != null) {
			selectBaseSpiritUI.setup(addFlg, synthesizeData, exclusionList);
			VirtualManager.get().getDialogDisplayer().hideProgressDialog("selectBaseSpiritDialog");
		}
		// 素材選択UIのセットアップ。
		SelectMaterialSpiritUI selectMaterialSpiritUI = (SelectMaterialSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectMaterialSpiritUI");
		if (selectMaterialSpiritUI != null) {
			selectMaterialSpiritUI.setup(addFlg, "seniorSynthesizeTopUI");
		}
	}

	// スロット1つ分のウィンドウを生成してパネルに追加する。
	private void setSlot(UIPanel mainPanel, String windowName, SpiritSynthesizeData syntheInfo,
			int slotIndex) {
		// A disabled slot uses the empty template; an enabled slot uses the full template, which
		// holds the timers, combo widgets and spirit images.
		String targetGTO = "UISynthesizeNoneTemplate.gto";

		if(syntheInfo.isEnable())
		{
			targetGTO = "UISynthesizeTemplate.gto";
		}

		UIDynamicWindow template = (UIDynamicWindow)OnTheSpotLoadUIManager.get().loadComponent(targetGTO);
		if (template != null) {

			// A finished slot is selected without raising an event and gets the red offscreen
			// texture; every other slot gets the normal texture.
			template.setBoundClipper(wFsClipper);
			template.setSelectWithoutEvent(syntheInfo.isSyntesizeEnded());
			template.name = windowName;
			template.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());

			if (syntheInfo.isSyntesizeEnded()) {
				template.offscreenTexture = "UISynthesizeWindowRed";
			} else {
				template.offscreenTexture = "UISynthesizeWindowNormal";
			}

			// Both templates are expected to contain statusPanel/panel; the slot button is looked
			// up there in both.
			UIComponent component = template.getChildByName("statusPanel").getChildByName("panel");
			if (component != null) {
				UILabelButtonEx selectButton = (UILabelButtonEx) component.getChildByName("selectButton");
				if (selectButton != null) {
                    // Binds the button to this slot so onActionPerformed can recover its index.
                    selectButton.action = ACTION_KEY_SELECT_BUTTON + slotIndex;
                }
				if (syntheInfo.isEnable()) {
					// 祈祷所有効。
					UILabel infoText = (UILabel) component.getChildByName("infoText");
					UICombo combo = (UICombo) component.getChildByName("combo");
					UILabel restEndText = (UILabel) component.getChildByName("restEndText");
					UITime restTime = (UITime) component.getChildByName("restTime");
					UILabel comboEndText = (UILabel) component.getChildByName("comboEndText");
					UITime comboTime = (UITime) component.getChildByName("comboTime");
					UILabel comboBonusText = (UILabel) component.getChildByName("comboBonusText");
					UILabel comboBonusParText = (UILabel) component.getChildByName("comboBonusParText");
					UIAureole aureole = (UIAureole) component.getChildByName("aureole");
					// Button icon "OK" shows the caption and hides the icon; any other value does
					// the opposite.
					if (syntheInfo.getButtonIcon().equals("OK")) {
						selectButton.setCaptionVisible(true);
						selectButton.setIconVisible(false);
					} else {
						selectButton.setCaptionVisible(false);
						selectButton.setIconVisible(true);
					}
					if (combo != null) {
						combo.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
					}
					if (aureole != null) {
						aureole.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
					}
					// 合成完了時
					if (syntheInfo.isSyntesizeEnded()) {

						if (restEndText != null)
							restEndText.setVisible(false);
						if (restTime != null)
							restTime.setVisible(false);

						if (combo != null)
							combo.setVisible(false);
						if (comboBonusText != null) {
							comboBonusText.setVisible(false);
						}
						if (comboBonusParText != null) {
							comboBonusParText.setVisible(false);
						}
						if (aureole != null) {
							aureole.setVisible(false);
						}
						if (infoText != null) {
							infoText.setVisible(true);
						}
						if (comboEndText != null && comboTime != null) {
							// A combo rest time of 0 hides the combo countdown. Any other value is
							// cast to int and shown with 2 added, so 58 sets the timer to 60.
							if (syntheInfo.getComboRestTime() == 0) {
								comboEndText.setVisible(false);
								comboTime.setVisible(false);
							} else {
								comboEndText.setVisible(true);
								// 2秒余裕を持たせる。
								comboTime.setTime((int) syntheInfo.getComboRestTime() + 2, true);
								comboTime.setVisible(true);
							}
						}
					} else {
						if (comboEndText != null) {
							comboEndText.setVisible(false);
						}
						if (comboTime != null) {
							comboTime.setVisible(false);
						}
						if (infoText != null) {
							infoText.setVisible(false);
						}
						if (restEndText != null) {
							restEndText.setVisible(true);
						}

						if (restTime != null) {
							// The rest time gets the same +2 adjustment, so 118 starts the
							// countdown at 120.
							restTime.setTime((int) syntheInfo.getRestDate() + 2, true);
							restTime.setVisible(true);
						}

						// Combo count 0 hides the combo widget, the aureole and both bonus texts;
						// otherwise they show, with the bonus text set to the combo result plus
						// "%", such as "15%".
						if (combo != null) {
							combo.setComboNum(syntheInfo.getComboNum());
							combo.setVisible(syntheInfo.getComboNum() != 0);
						}
						if (aureole != null) {
							aureole.setVisible(syntheInfo.getComboNum() != 0);
						}
						if (comboBonusText != null) {
							comboBonusText.setVisible(syntheInfo.getComboNum() != 0);
						}
						if (comboBonusParText != null) {
							comboBonusParText
									.setText(
											syntheInfo.getComboResult()
													+ "%");
							comboBonusParText.setVisible(syntheInfo.getComboNum() != 0);
						}
					}
				}

				// Runs again after the children have been edited, then the window is added to the
				// panel.
				template.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
				mainPanel.addSubUI(template);

				// Spirit images are set only on enabled slots, after the window has been added;
				// the target and the three materials each sit under their own background image.
				if (syntheInfo.isEnable()) {
					// 画像のセット
					// 本体
					UIImage targetSpiritBg = (UIImage) component.getChildByName("targetSpiritBg");
					UIImage targetSpirit = (UIImage) targetSpiritBg.getChildByName("targetSpirit");
					// 素材
					UIImage materialBg0 = (UIImage) component.getChildByName("materialBg0");
					UIImage materialBg1 = (UIImage) component.getChildByName("materialBg1");
					UIImage materialBg2 = (UIImage) component.getChildByName("materialBg2");
					UIImage material0 = (UIImage) materialBg0.getChildByName("material0");
					UIImage material1 = (UIImage) materialBg1.getChildByName("material1");
					UIImage material2 = (UIImage) materialBg2.getChildByName("material2");

					// 本体
					setSpiritImage(syntheInfo.getTargetSpirit(), targetSpiritBg, targetSpirit);
					// 素材1
					setSpiritImage(syntheInfo.getMaterial(0), materialBg0, material0);
					// 素材2
					setSpiritImage(syntheInfo.getMaterial(1), materialBg1, material1);
					// 素材3
					setSpiritImage(syntheInfo.getMaterial(2), materialBg2, material2);
					recalculatePosition();
				}
			}
		}
	}

	/**
	 * 対象画像とレベルラベル画像の有効無効の処理
	 * @param spiritId 霊ID（0なら空）
	 * @param bgImage 背景画像
	 * @param iconImage アイコン画像
	 */
	private void setSpiritImage(long spiritId, UIImage bgImage, UIImage iconImage) {
		// Does nothing unless both images exist; the level label is read from under the background
		// image.
		if (bgImage != null && iconImage != null) {
			UILevelLabel levelText = (UILevelLabel)bgImage.getChildByName("levelText");
			// Id 0 means an empty spot: bag background, with icon and level hidden. A non-zero id
			// with no local spirit leaves the template's images untouched. A spirit with no icon
			// texture gets the same texture used for the background.
			if (spiritId != 0) {
				UserSpirit spirit = UserSpiritFacade.get().findById(spiritId);
				if (spirit != null) {

					TextureUsageInf tex = spirit.getSpirit().getIconImage();
					if (tex != null)
					{
						iconImage.setImageTexture(tex);
					}
					else
					{
						iconImage.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_TSUKIGAMI));
					}
					iconImage.load();
					iconImage.setVisible(true);
					levelText.setVisible(true);
					levelText.setLevel(spirit.getLevel());
					bgImage.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_TSUKIGAMI));
				}
			} else {
				bgImage.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_MENU_BAG01));
				iconImage.setVisible(false);
				levelText.setVisible(false);
			}
		}
	}

	/**
	 * For each enabled slot, cursors 0 to 2 are all shown if it has finished; otherwise cursor j
	 * shows only when j < count. Count 2 shows cursor0 and cursor1 and hides cursor2. Disabled
	 * slots are skipped.
	 */
	private void cursorSet(int count)
	{
		UIPanel mainPanel = (UIPanel) getChildByName("MainWindow").getChildByName("MainPanel");
		if(mainPanel != null)
		{
			for (int i = 0; i < synthesizeInfo.size(); i++) {
				if (synthesizeInfo.get(i)==null)continue;

				if (synthesizeInfo.get(i).isEnable()) {
					for (int j = 0; j < 3; j++) {
						UIComponent component = mainPanel.getChildByName("slot" + synthesizeInfo.get(i).getSlotIndex()).getChildByName(
								"statusPanel").getChildByName("panel").getChildByName("cursor" + j);
						if (component != null) {
							if (synthesizeInfo.get(i).isSyntesizeEnded()) {
								component.setVisible(true);
							}
							else if (j < count) {
								component.setVisible(true);
							}
							else {
								component.setVisible(false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 選択されて（タッチされて）いるスロットのインデックスを取得する。
	 * @return スロットのインデックス
	 */
	public int getSelectedSlotIndex() {
		return selectedSlot;
	}

	/**
	 * 引数で指定されたスロットで選択できない霊の除外リストを作成する。<br/>
	 * 基本的にすべての霊からスロットで選択済みのものを弾く処理。<br/>
	 * 指定されたスロットにすでにリストアップされている霊は弾かない。<br/>
	 */
	private List<Long> createExclusionList(int slotIndex) {
		// Builds the list of spirit ids this slot may not use, from every spirit of the playing
		// character.
		List<Long> list = new ArrayList<>();
		List<UserSpirit> spiritLists = UserSpiritFacade.get().findByCharacter(
				User.getLocalUser().getPlayingCharacter().getCharacterId());
		for (UserSpirit sp : spiritLists) {
			if (sp != null) {
				// Spirit state packs two values: the tens part is a status and the units digit is
				// a slot index, so state 23 means status 2 in slot 3. Units digit 0 means the
				// spirit is in no slot, and such a spirit is never excluded.
				int status = sp.getSpiritState() / 10;
				int index = sp.getSpiritState() % 10;
				// 合成スロットに入っているか。
				boolean isSynthesize = (index != 0);
				if (isSynthesize) {
						// インデックスに該当の霊の例外処理。
						boolean isMaterial = false;
						// Only status 2 is checked against this slot's three material ids.
						if (status == 2) {
							SpiritSynthesizeData slotData = findBySlotIndex(slotIndex);
							if (slotData != null) {
								for (int i = 0; i < 3; i++) {
									if (sp.getId() == slotData.getMaterial(i)) {
										isMaterial = true;
										break;
									}
								}
							}
						}
						// 他スロットの霊や、このスロットの素材でない霊は選択肢から弾く。
						if (slotIndex != index || status == 3 || (status == 2 && !isMaterial)) {
							if (LogUtil.isEnable()) {
								LogUtil.logw("SeniorSynthesizeTopUI", "createExclusionList(" + slotIndex + ") add id=" + sp.getId() + ", name=" + sp.getSpirit().getName());
							}
							list.add(sp.getId());
						}
				}
			}
		}
		return list;
	}

	@Override
	public void comeIn() {
		// Refreshes the money display for the character in use and shows it with this screen;
		// getOut hides it again.
		MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if (moneyInfoUI != null) {
			moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
			moneyInfoUI.comeIn();
		}
		super.comeIn();
	}

	@Override
	public void reconnectUpdate() {
		// Rebuilds from the cached list without asking the server.
		updateWithCurrentEntities();
	};

	/**
	 * 合成完了しているかどうかのチェック。
	 */
	private void checkSynthesizeEnd() {
		// Stage one polls the server on checkTimer. The timer advances only while some enabled
		// slot is unfinished, so it pauses when nothing is running.
		if (checkTimer != null) {
			// 合成中の祈祷所があるか

			boolean enableFlag = false;
			for (int i = 0; i < synthesizeInfo.size(); i++) {
				if (synthesizeInfo.get(i)==null)continue;

				if (synthesizeInfo.get(i).isEnable() && !synthesizeInfo.get(i).isSyntesizeEnded()) {
					enableFlag = true;
					break;
				}
			}
			if (enableFlag) {
				// 状態更新チェック処理。
				// 更新処理分岐。
				checkTimer.run();
				if (checkTimer.isFinished()) {
					// 時間更新のためサーバー接続。
					if( LogUtil.isEnable() )
					{
						LogUtil.logi(getClass().getSimpleName(), "checkSynthesizeEnd() SYNTHESIZE_END_CHECK_INTERVAL check start.");
					}
					// connectAPandSetup sets the timer already when it succeeds; setting it again
					// here also restarts the period when the fetch fails.
					connectAPandSetup();
					checkTimer.set(SYNTHESIZE_END_CHECK_INTERVAL);
					return;
				}
			}
		}

		// ここがSYNTHESIZE_END_CHECK_INTERVALにかかわらず合成時間の確認を行っている。
		// １つでも合成成功しているスロットがあれば更新処理を行う。
		UIPanel mainPanel = (UIPanel) getChildByName("MainWindow").getChildByName("MainPanel");
		// Stage two runs every frame: a running slot whose restTime countdown has ended, or a
		// finished slot whose comboTime has ended, triggers one fetch. The method then returns, so
		// at most one fetch happens per frame.
		if(mainPanel != null) {
			for (int i = 0; i < synthesizeInfo.size(); i++) {
				SpiritSynthesizeData data = synthesizeInfo.get(i);
				if (data==null)continue;

				if (data.isEnable()) {
					if (!data.isSyntesizeEnded()) {
						// 合成中で残り時間のカウントダウンが終了したか
						UITime time = ((UITime) mainPanel.getChildByName("slot" + data.getSlotIndex()).getChildByName("statusPanel").getChildByName("panel").getChildByName("restTime"));

						if (time != null && time.isCountDownEnded()) {
							if( LogUtil.isEnable() )
							{
								// The log shows the list position i, not the slot index used to
								// find the timer.
								LogUtil.logi(getClass().getSimpleName(), "checkSynthesizeEnd() slot" + i + " synthesize ended.");
							}
							connectAPandSetup();
							checkTimer.set(SYNTHESIZE_END_CHECK_INTERVAL);
							return;
						}
					} else {
						// コンボ時間終了のチェック
						UITime time = ((UITime) mainPanel.getChildByName("slot" + data.getSlotIndex()).getChildByName("statusPanel").getChildByName("panel").getChildByName("comboTime"));

						if (time != null && time.isCountDownEnded()) {
							if( LogUtil.isEnable() )
							{
								LogUtil.logi(getClass().getSimpleName(), "checkSynthesizeEnd() ended slot" + i + " combo time ended.");
							}
							connectAPandSetup();
							checkTimer.set(SYNTHESIZE_END_CHECK_INTERVAL);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * スロットIDから、ID={@link SpiritSynthesizeData#getSlotIndex()}のスロットを指定する。<br />
	 * ID：1start<br /><br />
	 * 不明なIDの場合nullが返る。<br />
	 */
	private SpiritSynthesizeData findBySlotIndex(int slotIndex) {
		// Linear search that returns the first entry with the index; 0 or an index no slot uses
		// gives null.
		for (SpiritSynthesizeData data : synthesizeInfo) {
			if (data.getSlotIndex() == slotIndex) {
				return data;
			}
		}
		return null;
	}

	/**
	 * 連鎖リストの更新。
	 * @param slotIndex スロットのインデックス
	 * @param list 次の連鎖リスト
	 */
	public void updateNextComboList(int slotIndex, List<Long> list) {
		// An index no slot uses is ignored.
		SpiritSynthesizeData data = findBySlotIndex(slotIndex);
		if (data != null) {
			data.setNextComboList(list);
		}
	}

	/**
	 * 現在選択されているslotIndexに対応するSpiritSynthesizeDataを返す。nullの可能性あり。
	 */
	public SpiritSynthesizeData getSelectedSlotSynthesizeInfo() {
		return findBySlotIndex(selectedSlot);
	}

	/**
	 * 合成時間短縮処理。
	 */
	private void synthesizeEndCheck() {
		// Sends the shortening command. On OK it fetches the slots again and calls setup, which
		// rebuilds the panel and resets the poll timer. On failure, isSynthesizeSlotNone chooses
		// which of two messages the dialog shows.
		final SpiritSynthesizeTimeShorteningAPCommand command = new SpiritSynthesizeTimeShorteningAPCommand();
		if (command != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				// 祈祷所の情報をサーバー側からGETしなおす。
				GetPrayerPlaceInfoAPCommand prayerPlaceInfoCommand = new GetPrayerPlaceInfoAPCommand();
				if (prayerPlaceInfoCommand != null) {
					MMO1Manager.get().sendCommandAndBlockUntilAnswer(prayerPlaceInfoCommand);
					if (prayerPlaceInfoCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
						setup(prayerPlaceInfoCommand.getSpiritSynthesizeData());
					}
					else {
						// 合成完了に失敗
						StandardDialogDisplayer.get().showInformationDialog("\u5408\u6210\u306e\u5b8c\u4e86\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002", true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								}
							}
						});
					}
				}
			} else {
				StandardDialogDisplayer.get().showInformationDialog(command.isSynthesizeSlotNone() ? "\u6642\u9593\u77ed\u7e2e\u53ef\u80fd\u306a\u30b9\u30ed\u30c3\u30c8\u306f\u3042\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002"
						: "\u5408\u6210\u306e\u5b8c\u4e86\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002", true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								}
							}
						});
			}
		}
	}


	/**
	 * 祈祷所から帰ってきたときの最新の祈祷所の情報をgetしに行くためのもの。<br />
	 * topUIを渡して、そのUIを一旦しまい、その後新たなinUIを呼び出す。<br />
	 * @param topUI しまうUI（nullの場合はそのまま表示する）
	 */
	public static void updateSynthesizeStatusAndComeIn(final HideNShowUI topUI) {
		// Shows a progress dialog, then a worker thread sends the fetch asynchronously and polls
		// for the answer, so the calling thread is not blocked.
		VirtualManager.get().getDialogDisplayer().showProgressDialog("seniorSynthesizeTopDialog", "Loading", "Please wait...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final GetPrayerPlaceInfoAPCommand command = new GetPrayerPlaceInfoAPCommand();
				MMO1Manager.get().sendCommandAsync(command);
				// Polls the manager's shared waiting flag every 100 ms, not a flag of this command
				// alone, until the answer arrives or isTimeout reports true.
				while(MMO1Manager.get().isWaitingForCommandResponse()){
					if(MMO1Manager.get().isTimeout() == false){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else{
						// On timeout, onTimeout and the restoring of screen touch run on the
						// update handler. The failure dialog is posted from inside that runnable,
						// so it is queued only after both have run. The worker then hides the
						// progress dialog and ends.
						OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable(){
							@Override
							public void run() {
								MMO1Manager.get().onTimeout();
								DeathLand.getContext().setScreenTouchable(true);
								OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
									@Override
									public void run() {
										if (LogUtil.isEnable()) {
											LogUtil.logw("SeniorSynthesizeTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
										}
										StandardDialogDisplayer.get().showInformationDialog("\u7948\u7977\u6240\u306e\u60c5\u5831\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f", true, new DialogResult() {
											@Override
											public void onDialogClosed(DIALOG_RESULT dialogResult) {
												if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
												}
											}
										});
									}
								});
								}
						});
					VirtualManager.get().getDialogDisplayer().hideProgressDialog("seniorSynthesizeTopDialog");
					return;
					}
				}



				VirtualManager.get().getDialogDisplayer().hideProgressDialog("seniorSynthesizeTopDialog");
				// The response is read only once waiting has stopped without a timeout.
				if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {

						OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
							@Override
							public void run() {
								// With a topUI, that screen leaves first and this screen then
								// opens; null means this screen opens directly.
								if (topUI != null) {
									topUI.getOutAndRun(new Runnable() {
										@Override
										public void run() {
											seniorSynthesizeTopUIcomeIn(command.getSpiritSynthesizeData());
										}
									});
								} else {
									seniorSynthesizeTopUIcomeIn(command.getSpiritSynthesizeData());
								}
							}
						});

				} else {
					// 祈祷所情報取得失敗。
					OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
						@Override
						public void run() {
							if (LogUtil.isEnable()) {
								LogUtil.logw("SeniorSynthesizeTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
							}
							StandardDialogDisplayer.get().showInformationDialog("\u7948\u7977\u6240\u306e\u60c5\u5831\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f", true, new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
									}
								}
							});
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 合成情報をセットして祈祷所の合成画面を表示する。
	 * @param spiritData 合成スロット情報
	 */
	public static void seniorSynthesizeTopUIcomeIn(final List<SpiritSynthesizeData> spiritData) {
		// Loads the data into the registered instance and shows it; once it is shown, the
		// suggestion manager checks the same list for synthesis suggestions. If no instance is
		// registered, nothing happens.
		final List<SpiritSynthesizeData> sprData = spiritData;
		final SeniorSynthesizeTopUI seniorSynthesizeTopUI = (SeniorSynthesizeTopUI) OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
		if (seniorSynthesizeTopUI != null) {
			seniorSynthesizeTopUI.setup(spiritData);
			// 表示後に合成関連の提案ダイアログを確認する。
			seniorSynthesizeTopUI.comeInAndRun(new Runnable() {
				@Override
				public void run() {
					SuggestionManager.get().checkAndSynthesizeDialogShow(sprData);
				}
			});
		}
	}

	@Override
	public void getOut(){
		// Hides the money display that comeIn showed, before this screen itself leaves.
		MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if (moneyInfoUI != null) {
			moneyInfoUI.getOut();
		}
		super.getOut();
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent){
		// Only a touch-down outside every child component's area counts; it closes this screen and
		// then opens the prayer-place top screen if it exists.
		if(DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())){
			if(UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)==false){
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						HideNShowUI prayerPlaceTopUI = OnTheSpotLoadUIManager.get().getUI("prayerPlaceTopUI");
						if(prayerPlaceTopUI != null){
							prayerPlaceTopUI.comeIn();
						}
					}
				});
			}
		}
	}
}
