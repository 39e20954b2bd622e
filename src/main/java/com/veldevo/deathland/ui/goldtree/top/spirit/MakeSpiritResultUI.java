/*
 * Shows the player's list of user spirits in a table, lets the player sort it, select a row to see
 * that spirit's details, and then equip it into a battle slot, lock or unlock it, preview it, or
 * remove the spirit held in the slot. The table rows and the selectableSpirits list are kept in
 * the same order, so a row's action suffix indexes straight into the list. Changing equipment and
 * locking use blocking server commands, and local state is updated only when the answer is OK. The
 * fromMainMenu and fromMyRoom flags decide which screen is shown afterwards. setFromMyRoom or
 * setFromMainMenu, setSlotIndex, setCurrentSpiritCost and setEnableRemove must be called before
 * setSpiritList, because building the rows reads those fields.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.area.DLAreaObject;
import com.veldevo.deathland.area.DLAreaObjectView;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.character.spirit.SpiritBuilder;
import com.veldevo.deathland.character.spirit.SpiritResourceFetcher;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.entity.ability.AbilityType;
import com.veldevo.deathland.entity.entity.ability.AbilityTypeMessage;
import com.veldevo.deathland.entity.entity.ability.AbilityTypeName;
import com.veldevo.deathland.entity.entity.level.SpiritLevel;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.ability.AbilityTypeFacade;
import com.veldevo.deathland.entity.facade.level.SpiritLevelFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.ChangeSpiritApCommand;
import com.veldevo.deathland.online.apcommands.SpiritLockAPCommand;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.system.DLDialogDisplayer;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.MakeSpiritTutorialManager;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.SpiritInfoUI;
import com.veldevo.deathland.ui.goldtree.top.WarehouseAddonUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.UnitInfoAttribute;
import com.veldevo.deathland.ui.goldtree.top.util.SpiritInfoUtil;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.ui.goldtree.window.StandardWindowDisplayer;
import com.veldevo.deathland.userdata.CapacityAndPotentialManager;
import com.veldevo.deathland.userdata.EffectiveSpiritManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A screen that can be shown and hidden, handling its own button actions and touches. Its state
 * lasts between openings, and setSpiritList rebuilds the table each time.
 */
public class MakeSpiritResultUI extends HideNShowUI {

	/**
	 * Prefix of each spirit row's action. selectSpiritAction parses the number after it as an
	 * index into selectableSpirits.
	 */
	private static final String SPIRIT_ACTION_KEY = "selectSpirit";

	/**
	 * Prefix of each spirit row's component name, followed by the same index as the action.
	 * setupAfter uses it to find the first row, "spiritEntry_0".
	 */
	private static final String SELECTABLE_SPIRIT_NAME = "spiritEntry_";

	/**
	 * Action set on the lock button while the selected spirit is unlocked. setVisibleLockButton
	 * swaps it with the unlock action.
	 */
	private static final String SPIRIT_LOCK_ACTION_KEY = "spiritLockAction";

	private static final String SPIRIT_UNLOCK_ACTION_KEY = "spiritUnlockAction";

	/**
	 * Action of the optional remove row that updateSpiritTable puts in the table. Selecting that
	 * row arms removal instead of showing a spirit.
	 */
	private static final String ACTION_SELECT_REMOVE = "selectRemoveAction";

	/**
	 * Spirits shown in the table, and the source for index lookups. It is sorted in place by
	 * sortSpiritList, so row k refers to element k only after the UI rows are renamed the same
	 * way.
	 */
	private List<UserSpirit> selectableSpirits;

	/**
	 * When true, setCommandButtonVisible shows only the spirit01 preview button and hides the
	 * change, lock and preview buttons.
	 */
	private boolean newSpiritList;

	/**
	 * Active sort. setSpiritList resets it to NONE so the first changeSortMode call sees a
	 * different mode and sorts.
	 */
	private SpiritSort.SortType sortMode = SpiritSort.SortType.NONE;

	private boolean fromMyRoom = false;
	private boolean fromMainMenu = false;
	private boolean enableRemove = false;

	/**
	 * Zero-based target slot. The battle-slot lookups use slotIndex + 1, so slot 0 is battle slot
	 * 1. The default of -1 matches no slot.
	 */
	private int slotIndex = -1;

	private UserSpirit selectedUserSpirit = null;

	/**
	 * Spirit player built for the preview screen. It is disprepared before being replaced and when
	 * this UI is hidden.
	 */
	private SpiritView spiritView = null;
	/**
	 * List-row template, loaded on first use and copied for every row. It is unloaded on
	 * orientation change so that the next build reloads it.
	 */
	private UISelectableButton loadedTemplate = null;

	/**
	 * Cost already in use, set by the caller. The selected spirit's potential is added to it to
	 * show and check the total cost.
	 */
	private int currentSpiritCost = 0;

	/**
	 * Override for the held-spirit counter. A value of -1 means the counter shows
	 * selectableSpirits.size(). It is reset to -1 after every exit path.
	 */
	private int spiritSize =  -1;

	/**
	 * Row tapped or auto-selected last. spiritLock toggles the lock icon inside it.
	 */
	private UISelectableButton currentSpiritComponent = null;

	/**
	 * Buttons cached by onLoad. They stay null if the layout lacks them, so every use checks for
	 * null.
	 */
	private UIButtonEx refSpirit01Preview = null;
	private UILabelButtonEx refSpiritChangeButton = null;
	private UIButtonEx refSpiritLockButton = null;
	private UIButtonEx refSpiritPreviewButton = null;
	private UILabelButtonEx refAddHeldSpiritNumButton = null;

	/**
	 * Parses the index out of the action, selects that list element, fills the detail panel, and
	 * updates the cost and command buttons. For "selectSpirit3", substring(12) gives "3", which
	 * selects element 3. setSpiritInfoVisible(true) runs before the null check and reads
	 * selectedUserSpirit.
	 */
	private void selectSpiritAction(String action) {
		int index = Integer.valueOf(action
				.substring(SPIRIT_ACTION_KEY.length()));
		selectedUserSpirit = selectableSpirits.get(index);
		setSpiritInfoVisible(true);
		if(selectedUserSpirit != null) {
			SpiritInfoUtil.setSpiritCost(this,
					currentSpiritCost + CapacityAndPotentialManager.getSpiritPotential(selectedUserSpirit));
		}
		setCommandButtonVisible(selectedUserSpirit != null);
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Compares the action string against each known action in turn. It returns true only when
		// one of them matched, and false otherwise.
		boolean result = false;
		// The six sort actions each forward their SortType. changeSortMode does nothing if the
		// resulting mode equals the current one.
		if (actionComponent.action.equals(SpiritSort.SortType.ATTRIBUTE.action)) {
			changeSortMode(SpiritSort.SortType.ATTRIBUTE);
			result = true;
		} else if (actionComponent.action
				.equals(SpiritSort.SortType.TRIBE.action)) {
			changeSortMode(SpiritSort.SortType.TRIBE);
			result = true;
		} else if (actionComponent.action
				.equals(SpiritSort.SortType.LEVEL_HIGH.action)) {
			changeSortMode(SpiritSort.SortType.LEVEL_HIGH);
			result = true;
		} else if (actionComponent.action
				.equals(SpiritSort.SortType.LEVEL_LOW.action)) {
			changeSortMode(SpiritSort.SortType.LEVEL_LOW);
			result = true;
		} else if (actionComponent.action
				.equals(SpiritSort.SortType.RARITY_HIGH.action)) {
			changeSortMode(SpiritSort.SortType.RARITY_HIGH);
			result = true;
		} else if (actionComponent.action
				.equals(SpiritSort.SortType.RARITY_LOW.action)) {
			changeSortMode(SpiritSort.SortType.RARITY_LOW);
			result = true;
		} else if (actionComponent.action.startsWith(SPIRIT_ACTION_KEY)) {
			// Stored before selection so that a later lock toggle updates this row's icon.
			currentSpiritComponent = (UISelectableButton) actionComponent;
			selectSpiritAction(actionComponent.action);
			// Selecting a row drops any counter override, so the counter falls back to the list
			// size on the next table update.
			spiritSize= -1;
			result = true;
		} else if (actionComponent.action.equals("spirit01PreviewAction")) {
			if (selectedUserSpirit != null) {
					// Leaves this UI first and then builds the preview. SpiritInfoUI is told to
					// return to "makeSpiritResultUI" when it exits.
					getOutAndRun(new Runnable() {
						public void run() {
							// Any previous preview player is released before a new one is created,
							// so only one is held at a time.
							if (spiritView != null) {
								spiritView.disprepare();
							}

							// The spirit player is built for the current area type, based on
							// whether it is a combat map, and prepared before being handed to
							// SpiritInfoUI.
							spiritView = SpiritBuilder
									.get()
									.downloadAndCreateSpiritPlayer(
											((WorldOne) WorldManager.get()
													.getCurrentWorld())
													.isCurrentAreaCombatMap(),
											selectedUserSpirit);
							spiritView.prepare();
							SpiritInfoUI ui = ((SpiritInfoUI) OnTheSpotLoadUIManager
									.get().getUI("spiritInfoUI"));
							ui.setExitUI("makeSpiritResultUI");
							ui.setup(spiritView);
							ui.comeIn();
						}
					});
			}
			result = true;
		} else if (actionComponent.action.equals("spiritChangeAction")) {
			// The same button either removes or changes. It removes when removeText is visible,
			// which only happens after the remove row was selected (ACTION_SELECT_REMOVE), and
			// otherwise equips the selected spirit.
			UIDynamicWindow baseInfoSkeltonWindow = (UIDynamicWindow) getChildByName("baseInfoSkeltonWindow");
			if(baseInfoSkeltonWindow != null) {
				UILabel removeText = (UILabel) baseInfoSkeltonWindow.getChildByName("removeText");
				if (removeText != null) {
					if(removeText.isVisible()) {
						removeSpirit();
					} else {

						if(selectedUserSpirit != null) {
									// Checks the total of current cost plus the selected spirit's
									// potential. If it is over, the change is refused with a
									// dialog and no command is sent.
									if (SpiritInfoUtil.isCostOver(currentSpiritCost
											+ CapacityAndPotentialManager.getSpiritPotential(selectedUserSpirit))) {
										String capOverMes;
										// The dialog text depends on whether the hunter level has
										// reached the "hanter_level_cap" property, so the hint to
										// raise the level is only given below the cap.
										if (UserFacade
												.get()
												.getLocalUser()
												.getUsingCharacter()
												.getHunter_level() >= SystemPropertyFacade.get().getProperty("hanter_level_cap")) {
											capOverMes = "コストオーバーしています。";
										} else {
											capOverMes = "コストオーバーしているので装備できません。$LEVELを上げましょう。";
										}
										StandardDialogDisplayer.get()
												.showInformationDialog(
														capOverMes,
														true,
														null);
									} else {

										if (LogUtil.isEnable()) {
											LogUtil.logi(
													getClass().getSimpleName(),
													"spiritChange: Id="
															+ selectedUserSpirit
																	.getId()
															+ ", masterId="
															+ selectedUserSpirit
																	.getSpirit()
																	.getId());

										}
										// The progress dialog opened here is closed by the failure
										// branch or by the runnables in comeInMainMenu and
										// comeInQuickChangeSpirit.
										DLDialogDisplayer.get()
												.showProgressDialog(
														"nowLoadingSpirit",
														"Now loading...",
														"データを読み込み中です。しばらくお待ちください。");
										// Blocks until the server answers. The new spirit id and
										// the zero-based slotIndex are sent.
										final ChangeSpiritApCommand changeSpiritCommand = new ChangeSpiritApCommand(selectedUserSpirit.getId(), slotIndex);
										MMO1Manager
												.get()
												.sendCommandAndBlockUntilAnswer(
														changeSpiritCommand);

										// Local equipment changes only after an OK answer, and the
										// command is passed along with it. Any other response
										// leaves the local state untouched.
										if (changeSpiritCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
											SpiritUtil.changeEquippedSpirit(selectedUserSpirit, slotIndex, changeSpiritCommand);

											// スキル発動させる
											if (SystemProperties.get().getEnablePassiveSkill() == 1) // 専用スキル有効
											{
												// With passive skills enabled, the character's
												// spirit and armor passive skills and its od
												// coefficient are recomputed to match the new
												// spirit.
												DLStandardCharacter character = ((DLStandardCharacter) User
														.getLocalUser()
														.getPlayingCharacter());
												character.updateSpiritAndArmorPassiveSkill();
												character
														.getPassiveSkill()
														.updateOdCoefficient(
																character.getContentView());
											}

											// After a successful change, a caller from the main
											// menu returns there and every other caller goes to
											// the quick-change screen, even when neither flag is
											// set.
											if (fromMainMenu) {
												comeInMainMenu();
											} else {
												comeInQuickChangeSpirit();
											}

											spiritSize = -1;

										} else {
											// The progress dialog must be closed here, since no
											// exit runnable runs on failure.
											DLDialogDisplayer
													.get()
													.hideProgressDialog(
															"nowLoadingSpirit");
											StandardDialogDisplayer
													.get()
													.showInformationDialog(
															"憑神の変更に失敗しました。",
															true,
															new DialogResult() {

																public void onDialogClosed(
																		DIALOG_RESULT dialogResult) {
																}
															});

										}
									}
								}
							}
				}
			}
			result = true;
		} else if (actionComponent.action.equals(SPIRIT_LOCK_ACTION_KEY)) {
			// Both lock actions send a blocking lock command. The lock button's action decides
			// which one a tap triggers.
			spiritLock(true);
			result = true;
		} else if (actionComponent.action.equals(SPIRIT_UNLOCK_ACTION_KEY)) {
			spiritLock(false);
			result = true;
		} else if (actionComponent.action.equals("back")) {
			// as a touch beside the list does
			backToCaller();
			result = true;
		} else if (actionComponent.action.equals("addHeldSpiritNumAction")) {
			// Opens the warehouse add-on screen for spirit capacity. If that UI cannot be found,
			// nothing happens, but the action still counts as handled.
			WarehouseAddonUI warehouseAddonUI = (WarehouseAddonUI) OnTheSpotLoadUIManager
					.get().getUI("warehouseAddonUI");
			if (warehouseAddonUI != null) {
				warehouseAddonUI.updateAndComeIn(WarehouseAddonUI.AddonType.SPIRIT);
			}
			result = true;
		} else if (actionComponent.action.equals(ACTION_SELECT_REMOVE)) {
			// Selecting the remove row hides the spirit details and shows the cost without any
			// added potential. It shows removeText, which makes the change button remove instead
			// of equip, and only the change button stays visible.
			setSpiritInfoVisible(false);
			SpiritInfoUtil.setSpiritCost(this, currentSpiritCost);
			setSpiritRemoveVisible(true);
			if (refSpirit01Preview != null) {
				refSpirit01Preview.setVisible(false);
			}
			if(refSpiritChangeButton != null) {
				refSpiritChangeButton.setVisible(true);
			}
			if (refSpiritLockButton != null) {
				refSpiritLockButton.setVisible(false);
			}
			if (refSpiritPreviewButton != null) {
				refSpiritPreviewButton.setVisible(false);
			}
			result = true;
		}
		return result;
	}

	/**
	 * In the make-spirit tutorial it only ends the tutorial. Otherwise it leaves this UI,
	 * refreshes and shows makeSpiritUI, and hides the view of the area object "obj_souljewel",
	 * logging when either lookup fails.
	 */
	private void backMakeTop() {
		if (MakeSpiritTutorialManager.get().isRunningTutorial()) {
			// 精霊の錬魂終了
			MakeSpiritTutorialManager.get().endTutorial();
		} else {
			// 魂の宝玉に戻る
			getOutAndRun(new Runnable() {

				public void run() {
					// updateWithCurrentEntities runs before setVisible(true), so the screen is
					// current when it appears.
					OnTheSpotLoadUIManager.get().getUI("makeSpiritUI")
							.updateWithCurrentEntities();
					OnTheSpotLoadUIManager.get().getUI("makeSpiritUI")
							.setVisible(true);
					DLAreaObject dlobject = (DLAreaObject) WorldManager.get()
							.getCurrentWorld().getCurrentArea()
							.findObject("obj_souljewel");
					if (dlobject == null) {
						if (LogUtil.isEnable()) {
							LogUtil.loge(
									MakeSpiritResultUI.class.getSimpleName(),
									"dlAreaObject of obj_souljewel not found.");
						}
					} else {
						DLAreaObjectView objectView = (DLAreaObjectView) dlobject
								.getContentView();
						if (objectView == null) {
							if (LogUtil.isEnable()) {
								LogUtil.loge(
										MakeSpiritResultUI.class
												.getSimpleName(),
										"dlAreaObjectView is null.");
							}
						} else {
							// spiritSize is only reset when the soul-jewel view was found and
							// hidden.
							objectView.setVisible(false);
							spiritSize = -1;
						}
					}
				}

			});

		}
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX,
			int dropY) {
		return false;
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	protected void onLoad() {
		// Caches the command buttons from baseInfoWindow. If that window is missing, all four
		// references stay null.
		UIDynamicWindow baseInfoWindow = (UIDynamicWindow) getChildByName("baseInfoWindow");
		if(baseInfoWindow != null) {
			refSpirit01Preview = (UIButtonEx) baseInfoWindow.getChildByName("spirit01Preview");
			refSpiritChangeButton = (UILabelButtonEx) baseInfoWindow.getChildByName("spiritChangeButton");
			refSpiritLockButton = (UIButtonEx) baseInfoWindow.getChildByName("spiritLockButton");
			refSpiritPreviewButton = (UIButtonEx) baseInfoWindow.getChildByName("spiritPreviewButton");
		}

		refAddHeldSpiritNumButton = (UILabelButtonEx) getChildByName("addHeldSpiritNumButton");
		if(refAddHeldSpiritNumButton != null) {
			// On platforms other than iOS, the held-spirit button's caption is shifted 4 units to
			// the right.
			if(!BuildManager.get().isIos()) {
				refAddHeldSpiritNumButton.captionTextOffsetX = 4;
			}
		}
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onReset() {
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// A down event outside every child component closes the screen through backToCaller, just
		// like the back button.
		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
			if (!UITouchHelper.isTouchInsideOfChildsComponentArea(
					touchEvent, this)) {
				backToCaller();
			}
		}
	}

	/**
	 * fromMainMenu is checked first because setFromMainMenu also sets fromMyRoom to true. With
	 * neither flag set, the screen is the make-spirit result and goes back to the make top.
	 */
	private void backToCaller() {
		// 呼び出し元の画面に戻る
		if(fromMainMenu) {
			comeInMainMenu();
		} else if(fromMyRoom) {
			comeInQuickChangeSpirit();
		} else {
			backMakeTop();
		}
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		// The next table build finds loadedTemplate null and loads the template again, presumably
		// for the new orientation.
		if (loadedTemplate != null) {
			loadedTemplate.unload();
			loadedTemplate = null;
		}
	}

	/**
	 * Order matters. The rows are built in the list's incoming order, sortMode is reset to NONE,
	 * LEVEL_HIGH is applied (which sorts the list and renames the rows), and setupAfter selects
	 * the first row.
	 */
	public void setSpiritList(List<UserSpirit> selectableSpirits, boolean newSpiritList) {
		this.selectableSpirits = selectableSpirits;
		this.newSpiritList = newSpiritList;

		currentSpiritComponent = null;
		DLUITableView tableView = ((DLUITableView) getChildByName("skillTableView"));
		tableView.clearItems();
		setSpiritList();
		sortMode = SpiritSort.SortType.NONE;
		changeSortMode(SpiritSort.SortType.LEVEL_HIGH);
		setupAfter();

	}

	/**
	 * Asks SpiritResourceFetcher for each listed spirit's master id and passes the caller's id set
	 * through unchanged. A null list does nothing.
	 */
	public void fetchSpiritResources(boolean isCurrentAreaCombatMap,
			HashSet<Long> ids) {
		if (selectableSpirits != null) {
			for (UserSpirit spirit : selectableSpirits) {
				SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap,
						spirit.getSpirit().getId(), ids);
			}
		}
	}

	/**
	 * Rebuilds every row and clears the selection. setSpiritInfoVisible(false) only hides the
	 * detail panel, so it does not read the selection it is about to clear.
	 */
	private void setSpiritList() {
		updateSpiritTable(true);
		// 選択されたスキルの情報を非表示に.
		setSpiritInfoVisible(false);
		selectedUserSpirit = null;
	}

	@Override
	protected void onSetVisible(boolean visible) {
		// 非表示になったらプレビュー用の憑神を解放する
		if (!visible && spiritView != null) {
			spiritView.disprepare();
			spiritView = null;
		}
	}

	/**
	 * With createChildFlg true, every row is rebuilt from selectableSpirits. With false, the
	 * existing rows are reordered and renamed so that row k matches list element k after a sort.
	 * Both paths end by refreshing the held-spirit counter.
	 */
	private void updateSpiritTable(boolean createChildFlg) {

		DLUITableView tableView = ((DLUITableView) getChildByName("skillTableView"));
		if (tableView != null) {
			if (createChildFlg) {
				tableView.clearItems();
				unlockSize();
				// メインメニューからか、外す操作が有効なときのみ外すボタンを追加する
				if (fromMainMenu || enableRemove) {
					// The remove row is offered only when more than one of battle slots 1 to 3 is
					// equipped and this UI's own slot (slotIndex + 1) is one of them. It is also
					// not offered for slot 0 when passive skills are enabled.
					DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
					int equipSpiritNum = 0;
					boolean currentSlotEquip = false;
					if (charaView != null) {
						if (charaView.getBattleSlots() != null) {
							BattleSlots slot = charaView.getBattleSlots();
							// Battle slots are numbered from 1. Only slots 1 to 3 are counted
							// here, both for equipSpiritNum and for whether the target slot is
							// occupied.
							for (int i = 1; i < 4; i++) {
								SpiritView spiritView = slot.getSpirit(i);
								if (spiritView != null) {
									if (slotIndex + 1 == i) {
										currentSlotEquip = true;
									}
									equipSpiritNum++;
								}
							}
						}
						boolean removeEnable = true;
						if (SystemProperties.get().getEnablePassiveSkill() == 1) // 専用スキル有効
						{
							if (slotIndex != 0) {
								removeEnable = true;
							} else {
								removeEnable = false;
							}
						}
						// Example: slots 1 and 3 equipped with slotIndex 2 gives a count of 2 and
						// marks slot 3 as occupied, so the remove row is added, provided
						// removeEnable holds.
						if (equipSpiritNum > 1 && currentSlotEquip && removeEnable) {
							if (loadedTemplate == null) {
								loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager
										.get().loadComponent(
												"UISpiritListTemplate.gto");
								loadedTemplate.notifyOnXmlPropertiesSet(GoldTree
										.get().getStandardXMLParser());
								loadedTemplate.load();
							}
							// Each row is its own copy of the loaded template, so rows can be
							// edited independently while the template stays unchanged.
							UISelectableButton template = CopyConstructorUtil
									.createNewInstance(loadedTemplate);
							// The remove row is named "removeButton". The rename pass skips rows
							// with that name, so spirit indices still start at 0.
							SpiritInfoUtil.setupSpiritRemoveInfo(template, "removeButton", ACTION_SELECT_REMOVE, 8);
							SpiritSort.setRemoveUIData(template, sortMode);
							tableView.addItem(template);
						}
					}
				}
				// Rows get indices 0, 1, 2 and so on in the list's current order, matching
				// selectableSpirits.get(index).
				int index = 0;
				for (UserSpirit sp : selectableSpirits) {
					addSpiritEntry(tableView, sp, index);
					index++;
				}
				recalculatePosition();
				lockSize();
			} else {
				unlockSize();

				int i = 0;
				// Only the remove row's sort data is refreshed here. Spirit rows already carry
				// theirs from setSpiritUIData.
				int len = tableView.getItems().size();
				for (; i < len; ++i) {
					UISelectableButton child = (UISelectableButton)tableView.getItems().get(i);
					if(child != null) {
						if(child.name.equals("removeButton")) {
							SpiritSort.setRemoveUIData(child, sortMode);
						}
					}
				}

				// Reorders the UI rows by sortMode. changeSortMode sorts the list with the same
				// mode first, so the renaming below lines the rows up with the list.
				sortUITable();
				List<UIComponent> loadedChilds = tableView.getItems();
				int index = 0;
				for (i = 0, len = loadedChilds.size(); i < len; ++i) {
					UISelectableButton child = (UISelectableButton) loadedChilds
							.get(i);
					if(child != null) {
						// Names and actions are reassigned by position after the sort. Example:
						// the row that moves to the top becomes "spiritEntry_0" with action
						// "selectSpirit0".
						if(!child.name.equals("removeButton")) {
							child.name = SELECTABLE_SPIRIT_NAME + index;
							child.action = SPIRIT_ACTION_KEY + index;
							index++;
						}
						child.setCalculateSize(true);
						child.setVisible(true);
					}
				}
				recalculatePosition();
				lockSize();
			}
			tableView.resetScrollPointer();
		}

		// Shows spiritSize when it was set, and otherwise the list size. Example: spiritSize -1
		// with seven spirits shows 7, against the held-spirit maximum.
		UISlashParameter spiritNumber = (UISlashParameter) getChildByName("subTitleWindow").getChildByName("value");

		if(spiritNumber != null) {
			spiritNumber.setValue(spiritSize != -1 ? spiritSize : selectableSpirits.size());
			spiritNumber.setMaxValue(UserCharacterManager.get().getHeldSpiritMax());
		}
	}

	/**
	 * Loads the shared template on first use, then adds a copy filled in with the spirit's data,
	 * index-based name and action, the myroom flag and the current cost, along with its sort data.
	 */
	private void addSpiritEntry(DLUITableView mainPanel, UserSpirit sp,
			int index) {
		if (loadedTemplate == null) {
			loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get()
					.loadComponent("UISpiritListTemplate.gto");
			loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get()
					.getStandardXMLParser());
			loadedTemplate.load();
		}
		// update用にnameとactionをきめる(updateのときに取得して指定数分だけ修正する)
		UISelectableButton template = CopyConstructorUtil
				.createNewInstance(loadedTemplate);

		SpiritInfoUtil.setupSpiritListInfo(template, sp, SELECTABLE_SPIRIT_NAME + index,
				SPIRIT_ACTION_KEY + index, fromMyRoom, currentSpiritCost);

		SpiritSort.setSpiritUIData(template, sp);
		mainPanel.addItem(template);
	}

	/**
	 * Hides the remove text first, so showing details always disarms removal. With visible false,
	 * only the parameter list is hidden. With visible true, selectedUserSpirit must be non-null,
	 * since every field is read from it.
	 */
	private void setSpiritInfoVisible(boolean visible) {
		unlockSize();
		setSpiritRemoveVisible(false);
		UIDynamicWindow baseInfoSkeltonWindow = (UIDynamicWindow) getChildByName("baseInfoSkeltonWindow");
		if(baseInfoSkeltonWindow != null) {
			int enablePassiveSkill = SystemProperties.get().getEnablePassiveSkill();
			UIPanel parametersList = (UIPanel) baseInfoSkeltonWindow.getChildByName("parametersList");
			if (parametersList != null) {
				parametersList.setVisible(visible);
				if (visible) {
					baseInfoSkeltonWindow.resetScrollPointer();
					if (!fromMyRoom) {
						// The spirit01 preview button is only shown when the screen was not opened
						// as the myroom change.
						refSpirit01Preview.setVisible(true);
					}
					UIPanel spiritNamePan = (UIPanel) parametersList.getChildByName("spiritNamePan");
					if (spiritNamePan != null) {
						UIImage icon = (UIImage) spiritNamePan.getChildByName("icon");
						if (icon != null) {
							// The rarity icon is the IMGID entry offset from RARITY01 by rarity -
							// 1. Example: rarity 3 picks the entry two after RARITY01.
							icon.setImageTexture(TxtInterfaceBase.getUsageInfo(
									TxtInterfaceBase.IMGID.values()[TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_RARITY01
											.ordinal()
											+ (selectedUserSpirit.getSpirit()
													.getRarity() - 1)]));
							icon.load();
						}
						// spiritName
						((UILabel)spiritNamePan.getChildByName("nameLbl")).setText(selectedUserSpirit.getSpirit().getName());
					}
					// SpiritPot
					((UILabel)parametersList.getChildByName("potPan").getChildByName("value")).setText(CapacityAndPotentialManager.getSpiritPotential(selectedUserSpirit) + "");
					// レベル
					UIPanel levelPan = (UIPanel) parametersList.getChildByName("levelPan");
					if (levelPan != null) {
						UISlashParameter value = (UISlashParameter)levelPan.getChildByName("value");
						UILabel max = (UILabel)levelPan.getChildByName("max");
						if (value != null && max != null) {
							int currentLevel = selectedUserSpirit.getLevel();
							int rarity = selectedUserSpirit.getSpirit().getRarity();
							// Rarities below 10 get a zero before the number in the property key.
							// Example: rarity 5 reads "soulspirits_level_cap_rarity05" and rarity
							// 12 reads "soulspirits_level_cap_rarity12". The spirit's level limit
							// offset is then added.
							int levelCap = (int)(SystemPropertyFacade.get().getProperty((rarity < 10 ? "soulspirits_level_cap_rarity0" : "soulspirits_level_cap_rarity") + selectedUserSpirit.getSpirit().getRarity()) + selectedUserSpirit.getSpirit().getLevelLimitOffset());
							// At or above the cap, a max label replaces the level/cap figure.
							// Otherwise the figure is resized between unlockSize and lockSize so
							// it fits the new numbers.
							if (currentLevel >= levelCap) {
								max.setVisible(true);
								value.setVisible(false);
							} else {
								max.setVisible(false);
								value.setVisible(true);
								// 更新
								value.unlockSize();
								value.setValue(selectedUserSpirit.getLevel());
								value.setMaxValue(levelCap);
								value.setCalculateSize(true);
								value.recalculatePosition();
								value.lockSize();
							}
						}
					}
					// HP
					UIPanel hpPan = (UIPanel) parametersList.getChildByName("hpPan");
					if (hpPan != null) {
						hpPan.unlockSize();
						hpPan.setVisible(true);
						UILabel value = (UILabel)hpPan.getChildByName("value");
						if (value != null) {
							int hp = SpiritInfoUI.getSpiritMaxHp(selectedUserSpirit);
							value.setText(hp + "");
						}
						hpPan.lockSize();
					}
					// Attack
					UIPanel attackPan = (UIPanel) parametersList.getChildByName("attackPan");
					if (attackPan != null) {
						attackPan.setVisible(true);
						((UILabel)attackPan.getChildByName("value")).setText(selectedUserSpirit.getMax_damage() + "");
					}
					// 属性
					UIPanel attributePan = (UIPanel) parametersList.getChildByName("attributePan");
					if (attributePan != null) {
						attributePan.setVisible(true);
						long attribute = selectedUserSpirit.getSpirit().getAttribute();
						String text = "";
						// Only the four listed attribute values get a character. Any other value
						// shows an empty label.
						if (attribute == UnitInfoAttribute.FIRE.getValue()) {
							text = "火";
						} else if (attribute == UnitInfoAttribute.WIND.getValue()) {
							text = "風";
						} else if (attribute == UnitInfoAttribute.LIGHTNING.getValue()) {
							text = "雷";
						} else if (attribute == UnitInfoAttribute.WATER.getValue()) {
							text = "水";
						}
						((UILabel)attributePan.getChildByName("value")).setText(text);
					}
					// 種族
					UIPanel typePan = (UIPanel) parametersList.getChildByName("typePan");
					if (typePan != null) {
						typePan.setVisible(true);
						((UILabel)typePan.getChildByName("value")).setText(selectedUserSpirit.getSpirit().getSoulTypeText());
					}
					// 次のレベルまで
					UILabel nextPan = (UILabel)parametersList.getChildByName("nextPan").getChildByName("value");
					if (nextPan != null) {
						nextPan.setText(SpiritInfoUI.getNextLevelValue(selectedUserSpirit));
					}
					// 経験値ゲージ
					if (SpiritInfoUI.isLevelCapOver(selectedUserSpirit)) {
						SpiritInfoUI.setExpGaugeValue((UIPanel) parametersList.getChildByName("expGauge"), "expGaugeBg", "expGauge", 0.0f);
					} else {
						SpiritLevel exp = SpiritLevelFacade.get().findByUserSpirit(selectedUserSpirit.getSpirit(), selectedUserSpirit.getLevel() + 1);
						SpiritLevel exp2 = SpiritLevelFacade.get().findByUserSpirit(selectedUserSpirit.getSpirit(), selectedUserSpirit.getLevel());
						SpiritInfoUI.setupSpiritNextLevelGauge((UIPanel) parametersList.getChildByName("expGauge"), "expGaugeBg", "expGauge", exp, exp2, selectedUserSpirit);
					}
					// SP
					((UILabel)parametersList.getChildByName("spPan").getChildByName("value")).setText(NumberFormat.getNumberInstance().format(selectedUserSpirit.getSkill_point()));
					// Defaults used when passive skills are disabled or no passive skill is found:
					// a dash as the name and an empty description.
					String skillName = "－";
					String skillDescription = "";
					Spirit spirit = selectedUserSpirit.getSpirit();
					boolean isLeaderSkill = false;
					if(spirit != null) {
						if(enablePassiveSkill == 1) {// 専用スキル有効
							PassiveSkill passiveSkill = PassiveSkillFacade.get().findById(spirit.getPassiveSkillId());
							if(passiveSkill != null) {
								skillName = passiveSkill.getName();
								skillDescription = passiveSkill.getMessage();
								isLeaderSkill = true;
							}
						}
					}

					UIPanel leaderSpiritSkillPan = (UIPanel) parametersList.getChildByName("spiritSkillPan");
					if(leaderSpiritSkillPan != null) {
						if(spirit != null && enablePassiveSkill == 1) {// 専用スキル有効
							UIPanel leaderList = (UIPanel)leaderSpiritSkillPan.getChildByName("spiritSkillListPanel");
							if(leaderList != null)  {
								leaderList.unlockSize();
								leaderList.unload();
								// The old panels are removed before the list is rebuilt, so
								// repeated selections do not stack entries.
								leaderList.removeAllChild();

								selectedUserSpirit.initAbilityList();
								Map<Integer, Integer> spiritAbility = selectedUserSpirit.getAbilityList();

								// The leader skill panel is added when a passive skill was found,
								// or when the spirit has no abilities at all. Example: no passive
								// skill and an empty ability map gives a single panel with the
								// dash name.
								if(isLeaderSkill || spiritAbility == null || spiritAbility.size() <= 0 ) {
									UIPanel addPanel = addLeaderSkillPanel(0, 0, skillName, skillDescription);
									if (addPanel !=  null) {
										leaderList.addSubUI(addPanel);
									}
								}

								// Adds one panel for each ability id and level pair. Panels that
								// addLeaderSkillPanel returns as null, because their ability data
								// is missing, are skipped.
								if(spiritAbility != null && spiritAbility.size() > 0 ) {
									for (Map.Entry<Integer, Integer> entry : spiritAbility.entrySet()) {
										UIPanel addPanel = addLeaderSkillPanel(entry.getKey(), entry.getValue(), "", "");
										if (addPanel !=  null) {
											leaderList.addSubUI(addPanel);
										}
									}
								}
								leaderList.load();
								leaderList.lockSize();
							}
						} else {
							leaderSpiritSkillPan.setVisible(false);
						}
					}


					// イベントボーナス
					UIPanel eventBonusPan = (UIPanel) parametersList.getChildByName("eventBonusPan");
					if (eventBonusPan != null) {
						// Shown only for a valid effective id. The percentage is the UI effective
						// point plus the adjust rate for this master spirit, formatted with a
						// leading plus and a trailing percent sign.
						if(EffectiveSpiritManager.get().isEnableEffectiveId(selectedUserSpirit.getEffective_id())) {
							eventBonusPan.setVisible(true);
							float point = EffectiveSpiritManager.get().getUiEffectivePoint(selectedUserSpirit.getEffective_point())
									+ EffectiveSpiritManager.get().getAdjustRate(selectedUserSpirit.getSpirit().getId());
							((UILabel)eventBonusPan.getChildByName("value")).setText("+" + UITextFormatUtil.getFloatString(point) + "％");
						} else {
							eventBonusPan.setVisible(false);
						}
					}

					// 備考
					UIPanel descriptionPanel = (UIPanel) parametersList.getChildByName("descriptionPanel");
					if (descriptionPanel != null) {
						UITextBox description = (UITextBox) descriptionPanel.getChildByName("description");
						if (description != null) {
							description.setText(selectedUserSpirit.getSpirit().getMessage());
						}
						descriptionPanel.setVisible(true);
					}
					recalculatePosition();
					// The lock button is only shown in the myroom mode, with its icon and action
					// matching the current lock state.
					if(fromMyRoom) {
						setVisibleLockButton(true, selectedUserSpirit.isLock());
					}
				}
			}
		}
		lockSize();
	}

	/**
	 * An abilityId of 0 fills the panel with the given title and description. Any other id takes
	 * the Japanese name and message from AbilityTypeFacade and returns null when the type, name or
	 * message is missing. A template that fails to load also gives null.
	 */
	private UIPanel addLeaderSkillPanel(int abilityId, int abilityLevel, String title, String description) {

		UIPanel panel = (UIPanel) OnTheSpotLoadUIManager.get().loadComponent("UILeaderSkillListTemplate.gto");
		if(panel == null) {
			panel = null;
		} else {
			panel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			panel.load();

			if(abilityId == 0) {
				UILabel nameLbl = (UILabel) panel.getChildByName("leaderSkillName");
				if(nameLbl != null) {
					nameLbl.setText(title);
				}
				UITextBox messageLbl = (UITextBox) panel.getChildByName("leaderSkillMessage");
				if(messageLbl != null) {
					// Message text boxes are clipped to a width of 260.
					messageLbl.clipWidth = 260;
					messageLbl.setText(description);
				}
			} else {
				AbilityType abilityType = AbilityTypeFacade.get().findById(abilityId);
				if(abilityType == null) {
					return null;
				}

				AbilityTypeName abilityTypeName = abilityType.getName();
				if(abilityTypeName == null) {
					return null;
				}

				AbilityTypeMessage abilityTypeMessage = abilityType.getMessage();
				if(abilityTypeMessage == null) {
					return null;
				}

				UILabel nameLbl = (UILabel) panel.getChildByName("leaderSkillName");
				if(nameLbl != null) {
					// The level is appended to the ability name with no separator. Example: level
					// 2 turns a name into that name followed by "2".
					nameLbl.setText(abilityTypeName.getJa() + abilityLevel);
				}

				UITextBox messageLbl = (UITextBox) panel.getChildByName("leaderSkillMessage");
				if(messageLbl != null) {
					messageLbl.clipWidth = 260;
					messageLbl.setText(abilityTypeMessage.getJa());
				}
			}
			panel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		}
		return panel;
	}

	/**
	 * Always clears fromMainMenu. The flag then switches the title text and shows or hides the od
	 * cost panel, the sort buttons and the add-held-spirit button together.
	 */
	public void setFromMyRoom(boolean flg) {
		fromMyRoom = flg;
		fromMainMenu = false;
		if (LogUtil.isEnable()) {
			LogUtil.logi("MakeSpiritResultUI", "flg = " + flg);
		}
		if (flg == false) {
			getChildByName("odCostPanel").setVisible(false);
			((UILabel) getChildByName("titleBoardImage").getChildByName(
					"label")).setText("精錬結果");

			setSortButtonVisible(false);
		} else {
			getChildByName("odCostPanel").setVisible(true);
			( (UILabel) getChildByName("titleBoardImage").getChildByName(
					"label")).setText("憑神変更");
			setSortButtonVisible(true);
		}

		if(refAddHeldSpiritNumButton != null) {
			refAddHeldSpiritNumButton.setVisible(flg);
		}


	}

	/**
	 * setFromMyRoom(true) clears fromMainMenu, so fromMainMenu has to be assigned after that call.
	 */
	public void setFromMainMenu(boolean flg) {
		setFromMyRoom(true);
		fromMainMenu = flg;
	}

	/**
	 * Reset to false by getOut, so a caller has to enable removal again for each opening.
	 */
	public void setEnableRemove(boolean enableRemove) {
		this.enableRemove = enableRemove;
	}


	/**
	 * Leaves this UI and opens quickChangeSpiritUI. The progress dialog is closed and spiritSize
	 * reset only if that UI is found.
	 */
	private void comeInQuickChangeSpirit() {
		getOutAndRun(new Runnable() {

			public void run() {
				QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI) OnTheSpotLoadUIManager
						.get().getUI("quickChangeSpiritUI");
				if (quickChangeSpiritUI != null) {
					DLDialogDisplayer.get().hideProgressDialog(
							"nowLoadingSpirit");
					quickChangeSpiritUI.comeIn();
					spiritSize = -1;
				}
			}
		});
	}

	/**
	 * Same as comeInQuickChangeSpirit but opens gameMainMenuUI without resetting its rotation.
	 */
	private void comeInMainMenu() {
		getOutAndRun(new Runnable() {

			public void run() {
				GameMainMenuUI gameMainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager
						.get().getUI("gameMainMenuUI");
				if (gameMainMenuUI != null) {
					DLDialogDisplayer.get().hideProgressDialog(
							"nowLoadingSpirit");
					gameMainMenuUI.comeInWithoutResetRotate();
					spiritSize = -1;
				}
			}
		});
	}
	public void setSlotIndex(int slotIndex) {
		this.slotIndex = slotIndex;
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	/**
	 * Calls updateWithCurrentEntities, which this class overrides with an empty body.
	 */
	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

	public void setCurrentSpiritCost(int cost) {
		currentSpiritCost = cost;
	}

	/**
	 * Toggles the three sort buttons, skipping any that are missing from the layout.
	 */
	private void setSortButtonVisible(boolean visible) {
		UILabelButtonEx sortSpiritIdButton = (UILabelButtonEx) getChildByName("sortSpiritIdButton");
		if(sortSpiritIdButton != null) {
			sortSpiritIdButton.setVisible(visible);
		}

		UILabelButtonEx sortLevelButton = (UILabelButtonEx) getChildByName("sortLevelButton");
		if(sortLevelButton != null) {
			sortLevelButton.setVisible(visible);
		}

		UILabelButtonEx sortRarityButton = (UILabelButtonEx) getChildByName("sortRarityButton");
		if(sortRarityButton != null) {
			sortRarityButton.setVisible(visible);
		}

	}

	/**
	 * Each button group can adjust the requested mode and updates its buttons from the old mode.
	 * Only a resulting mode that differs from sortMode sorts the list, reorders and renames the
	 * rows, and reselects the first row.
	 */
	private void changeSortMode(SpiritSort.SortType srcMode) {

		SpiritSort.SortType mode = srcMode;

		mode = SpiritSort.setSortButtonByType(this, sortMode, mode, SpiritSort.SortButtonType.ATTRIBUTE_TRIBE);
		mode = SpiritSort.setSortButtonByType(this, sortMode, mode, SpiritSort.SortButtonType.LEVEL);
		mode = SpiritSort.setSortButtonByType(this, sortMode, mode, SpiritSort.SortButtonType.RARITY);

		if(mode != sortMode) {
			sortMode = mode;
			sortSpiritList();
			// スキルリストの更新
			updateSpiritTable(false);
			// 選択スキルの確定
			setupAfter();
		}
	}

	private void sortSpiritList() {
		SpiritSort.sortUserSpiritList(selectableSpirits, sortMode);
	}

	/**
	 * Combines rarity and rarity plus into one number. Example: rarity 3 with rarity plus 2 gives
	 * 302.
	 */
	private long getSpiritCustomRarity(Spirit spirit) {
		return (spirit.getRarity() * 100 + spirit.getRarityPlus());
	}

	/**
	 * Selects element 0 both in this UI and in the table's touch listener, so the highlighted row
	 * and the details agree. An empty list shows only the base cost and hides the command buttons.
	 */
	private void setupAfter() {
		DLUITableView tableView = ((DLUITableView) getChildByName("skillTableView"));
		if (selectableSpirits.size() != 0) {
			selectSpiritAction(SPIRIT_ACTION_KEY + "0");
			currentSpiritComponent = ((UISelectableButton) tableView.getItemByName(SELECTABLE_SPIRIT_NAME + "0"));
			UISelectableButton sel = (UISelectableButton) tableView.getItemByName(SELECTABLE_SPIRIT_NAME + "0");
			((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
		} else {
			SpiritInfoUtil.setSpiritCost(this, currentSpiritCost);
			setCommandButtonVisible(false);
		}
	}

	private void sortUITable() {
		DLUITableView tableView = ((DLUITableView) getChildByName("skillTableView"));
		SpiritSort.sortUITable(tableView, sortMode);
	}

	/**
	 * A locked spirit shows the unlock icon and action, and an unlocked one shows the lock icon
	 * and action, so each tap switches the state.
	 */
	private void setVisibleLockButton(boolean visible, boolean lock) {
		if(refSpiritLockButton != null) {
			refSpiritLockButton.setVisible(visible);
			if(visible) {
				if(lock) {
					refSpiritLockButton.setIconTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT_UNLOCK));
					refSpiritLockButton.action = SPIRIT_UNLOCK_ACTION_KEY;
				} else {
					refSpiritLockButton.setIconTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT_LOCK));
					refSpiritLockButton.action = SPIRIT_LOCK_ACTION_KEY;
				}
			}
		}
	}

	/**
	 * Blocks until the server answers. Only on OK are the spirit's lock flag, the lock button and
	 * the row's lock icon updated. Any other answer shows a failure dialog and changes nothing.
	 */
	private void spiritLock(boolean lock) {
		SpiritLockAPCommand command = new SpiritLockAPCommand(selectedUserSpirit.getId(),lock ? 1 : 0);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

		if(command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			if(selectedUserSpirit != null) {
				selectedUserSpirit.setLock(lock);
			}
			setVisibleLockButton(true, lock);

			if(currentSpiritComponent != null) {
				currentSpiritComponent.getChildByName("spiritIconBg").getChildByName("lock").setVisible(lock);
			}
		} else {
			StandardDialogDisplayer.get()
			.showInformationDialog("憑神のロックに失敗しました", true,
					new DialogResult() {

						public void onDialogClosed(
								DIALOG_RESULT dialogResult) {
						}
					});
		}

	}

	/**
	 * For a new spirit list, only the spirit01 preview button follows visible and the others are
	 * hidden. Otherwise the spirit01 preview button is hidden and the change, lock and preview
	 * buttons follow visible.
	 */
	protected void setCommandButtonVisible(boolean visible) {
		if(newSpiritList) {
			if(refSpirit01Preview != null) {
				refSpirit01Preview.setVisible(visible);
			}
			if(refSpiritChangeButton != null) {
				refSpiritChangeButton.setVisible(false);
			}
			if(refSpiritLockButton != null) {
				refSpiritLockButton.setVisible(false);
			}
			if(refSpiritPreviewButton != null) {
				refSpiritPreviewButton.setVisible(false);
			}

		} else {
			if(refSpirit01Preview != null) {
				refSpirit01Preview.setVisible(false);
			}
			if(refSpiritChangeButton != null) {
				refSpiritChangeButton.setVisible(visible);
			}
			if(refSpiritLockButton != null) {
				refSpiritLockButton.setVisible(visible);
			}
			if(refSpiritPreviewButton != null) {
				refSpiritPreviewButton.setVisible(visible);
			}
		}
	}

	/**
	 * Only the counter's maximum is refreshed after buying capacity. Its current value stays as it
	 * was.
	 */
	public void notifyHeldSpiritAddSuccess() {
		UIDynamicWindow subTitleWindow = (UIDynamicWindow)getChildByName("subTitleWindow");
		if(subTitleWindow != null) {
			unlockSize();
			UISlashParameter spiritNumber = (UISlashParameter)subTitleWindow.getChildByName("value");
			if(spiritNumber != null) {
				spiritNumber.setMaxValue(UserCharacterManager.get().getHeldSpiritMax());
			}
			subTitleWindow.recalculatePosition();
			lockSize();
		}
	}

	/**
	 * Overrides the counter's value until the next row selection or exit resets it to -1.
	 */
	public void setSpiritSize(int spiritSize) {
		this.spiritSize = spiritSize;
	}

	/**
	 * Clears enableRemove before leaving, so the remove row does not carry over to the next
	 * opening.
	 */
	@Override
	public void getOut() {
		enableRemove = false;
		super.getOut();
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	/**
	 * Removal is refused with an information window when at most one of battle slots 1 to 3 is
	 * equipped. Otherwise the spirit in slot slotIndex + 1 is removed through the server.
	 */
	private void removeSpirit() {
		DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
		if (charaView != null) {
			if (charaView.getBattleSlots() != null) {
				BattleSlots slot = charaView.getBattleSlots();
				int equipSpiritNum = 0;
				for (int i = 1; i < 4; i++) {
					SpiritView spiritView = slot.getSpirit(i);
					if (spiritView != null) {
						equipSpiritNum++;
					}
				}
				if(equipSpiritNum <= 1) {
					String title;
					String message;
					title = "憑神を外す事ができません。";

					message = "憑神は最低1体は装備しておく必要があります。$"
								+ "変更ボタンから別の憑神に変更できます。";
					StandardWindowDisplayer.get().showInformationWindow(title + "$" + message, false, true, null);

				} else {

					SpiritView spView = slot.getSpirit(slotIndex+1);
					if (spView != null) {
						UserSpirit usp = spView.getUserSpirit();
						if (usp != null) {
							// When getEquip_spirits equals slotIndex + 30, forceChangeSP points
							// quick change at another equipped slot before the removal is sent.
							if (UserFacade.get().getLocalUser().getUsingCharacter()
									.getEquip_spirits() == slotIndex + 30) {
								forceChangeSP(slotIndex + 1);
							}

							// The local equipment and the quick-change list are updated only after
							// the server answers OK. Sending -1 as the spirit id targets this slot
							// for removal.
							final ChangeSpiritApCommand command = new ChangeSpiritApCommand(-1L, slotIndex);
							MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
							if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
								SpiritUtil.removeEquippedSpirit(usp);
								QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI) OnTheSpotLoadUIManager
										.get().getUI("quickChangeSpiritUI");
								if(quickChangeSpiritUI != null) {
									quickChangeSpiritUI.updateWithCurrentEntities();
								}
								if(LogUtil.isEnable()) {
									LogUtil.logi("QuickChangeSpiritUI", "QuickChangeSpiritUI remove spirit ChangeSpiritApCommand OK");
								}
								// スキル発動させる
								if (SystemProperties.get().getEnablePassiveSkill() == 1) // 専用スキル有効
								{
									DLStandardCharacter character = ((DLStandardCharacter) User
											.getLocalUser().getPlayingCharacter());
									character.updateSpiritAndArmorPassiveSkill();
									character.getPassiveSkill().updateOdCoefficient(character.getContentView());
								}
								// After removal, the return goes to the same screen backToCaller
								// would choose.
								if(fromMainMenu) {
									comeInMainMenu();
								} else if(fromMyRoom){
									comeInQuickChangeSpirit();
								} else {
									backMakeTop();
								}
							} else {
								if(LogUtil.isEnable()) {
									LogUtil.logi("QuickChangeSpiritUI", "QuickChangeSpiritUI remove spirit ChangeSpiritApCommand NG");
								}
								StandardDialogDisplayer.get().showInformationDialog("憑神を外す事ができませんでした。", true, null);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing when getEquip_spirits is 0 or quickChangeSpiritUI is missing. It scans battle
	 * slots 1 to 6 for the first equipped slot other than currentSpiritSlot, passes its zero-based
	 * index to setSelectSpiritEx, and stops after that first candidate whatever the call returns.
	 */
	private void forceChangeSP(long currentSpiritSlot) {
		if (UserFacade.get().getLocalUser().getUsingCharacter().getEquip_spirits() != 0) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("GameMainMenuUI", "Equip Spirit Auto remove.");
			}
			QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI) OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");
			if(quickChangeSpiritUI != null) {
				// 外すスロット以外で最初に装備されている憑神を選択する
				DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
				if (charaView != null) {
					if (charaView.getBattleSlots() != null) {
						BattleSlots slot = charaView.getBattleSlots();
						for (int i = 1; i <= 6; i++) {
							if (slot.getSpirit(i) != null && currentSpiritSlot != i) {
								if(quickChangeSpiritUI.setSelectSpiritEx(i-1)) {
									return;
								}
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The visibility of removeText is the switch that spiritChangeAction reads to choose between
	 * removing and changing.
	 */
	private void setSpiritRemoveVisible(boolean visible) {
		unlockSize();
		UIDynamicWindow baseInfoSkeltonWindow = (UIDynamicWindow) getChildByName("baseInfoSkeltonWindow");
		if(baseInfoSkeltonWindow != null) {
			UILabel removeText = (UILabel) baseInfoSkeltonWindow.getChildByName("removeText");
			if (removeText != null) {
				removeText.setVisible(visible);
			}
		}
	}
}
