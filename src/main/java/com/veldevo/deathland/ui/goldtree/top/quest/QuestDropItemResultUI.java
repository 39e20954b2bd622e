/*
 * Shows the items each party member received after a quest, plus the local player's missed items,
 * as a selectable list with a detail panel. setMemberGetItems copies the member results, decides
 * from the current quest whether it is a raid and whether its enabled raid entries are all
 * preludes, and lays out up to three player buttons; setMissItems supplies the missed items.
 * updateAndComeIn should follow both, since it reads those flags to either show the raid window
 * alone or build the local player's list through setup before animating the view in. Player button
 * presses rebuild the list for the chosen member, row presses fill the detail panel, and a press
 * outside every child ends the drop item list.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.entity.quest.RaidQuest;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.quest.RaidQuestFacade;
import com.veldevo.deathland.quest.MemberGetItems;
import com.veldevo.deathland.quest.MissItems;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UIItemNumLabel;
import com.veldevo.deathland.ui.goldtree.top.InventoryUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIEquipButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestDropItemResultUI extends HideNShowUI {
	/**
	 * Prefix of each item row's action; the row's position is appended, so the fourth row answers
	 * to selectItemAction3.
	 */
	private static final String ITEM_ACTION_CODE = "selectItemAction";

	/**
	 * Item whose details the info panel shows; cleared by setup and set from itemLists when a row
	 * is chosen.
	 */
	private Item currentItem = null;
	/**
	 * Maps each row's action string to its master Item for the rows built by the last setup; rows
	 * whose master item is not found get no entry.
	 */
	private HashMap<String, Item> itemLists = new HashMap<String, Item>();

	/**
	 * Copies of the member results kept by setMemberGetItems; positions in this list are the
	 * indexes used by the player buttons, setup and selectedPlayerButton.
	 */
	private List<MemberGetItems> memberGetItems = new ArrayList<MemberGetItems>();

	/**
	 * Row template loaded once and cloned for every row; set back to null on an orientation change
	 * so the next list build loads it again.
	 */
	private UISelectableButton loadedTemplate = null;

	/**
	 * Missed items, shown in red for the local player only; setMissItems may replace it, and
	 * setupItemList skips it when it is null.
	 */
	private MissItems missItems = new MissItems();

	/**
	 * Set by setMemberGetItems: raidQuest when the current quest type is 6, prelude from the raid
	 * entries; together they decide the layout in updateAndComeIn and needComeIn.
	 */
	boolean raidQuest = false;
	boolean prelude = false;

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

	@Override
	public void updateWithCurrentEntities() {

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
	public boolean onActionPerformed(UIComponent actionComponent) {

		boolean handled = true;
		// Row actions are matched first; a player button action carries its member index after the
		// prefix, so userButtonAction2 rebuilds the list for entry 2, and a non-numeric suffix
		// makes parseInt throw NumberFormatException.
		if (actionComponent.action.startsWith(ITEM_ACTION_CODE)) {
			itemListSelected(actionComponent.action);
		} else if (actionComponent.action.startsWith("userButtonAction")) {
			// Player button
			int dataIndex = Integer.parseInt(actionComponent.action
					.substring("userButtonAction".length()));
			setup(memberGetItems, dataIndex);
		} else {
			// Anything else is reported as not handled by this screen.
			handled = false;
		}
		return handled;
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

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		// Dropping the cached template makes setupItemList load and configure a fresh one on its
		// next run.
		if (loadedTemplate != null) {
			loadedTemplate.unload();
			loadedTemplate = null;
		}
		return;
	}

	@Override
	protected void onUpdate() {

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
	protected void onXmlPropertiesSet(UIParser parser) {

	}

	public void setMemberGetItems(List<MemberGetItems> list) {
		// Cleared first, so when there is no current quest the list stays empty and the call only
		// logs.
		memberGetItems.clear();

		QuestRoomInfo currentQuestRoomInfo = MultiplayerQuestManager.get()
				.getCurrentQuest();
		if (currentQuestRoomInfo != null) {
			Quest quest = currentQuestRoomInfo.getQuest();
			this.raidQuest = (quest.getQuest_type() == 6);
			if (raidQuest) {
				List<RaidQuest> raidQuests = RaidQuestFacade.get()
						.findByQuestId(quest.getId());
				// prelude ends true only when every enabled raid entry has prelude 1. The first
				// enabled entry without it forces false and stops the scan. If no entry is
				// enabled, prelude stays false.
				prelude = false;
				for (RaidQuest raidQuest : raidQuests) {
					if (raidQuest.getEnabled() == 1) {
						if (raidQuest.getPrelude() == 1) {
							prelude = true;
						} else {
							prelude = false;
							break;
						}
					}
				}
			} else {
				prelude = false;
			}
			for (MemberGetItems data : list) {
				// Outside a raid prelude every member's result is copied; in a raid prelude only
				// the local character's entry is kept and the scan stops there, so at most one
				// entry remains.
				if (!raidQuest || !prelude) {
					memberGetItems.add(new MemberGetItems(data));
				} else {
					if (User.getLocalUser().getPlayingCharacter()
							.getCharacterId() == data.getCharacterId()) {
						memberGetItems.add(new MemberGetItems(data));
						break;
					}
				}
			}
			// Buttons are laid out for one to three entries with offsets 0, then -90/90, then
			// -180/0/180; any other size, including zero, leaves the buttons as they were.
			int listSize = memberGetItems.size();

			UILabelButtonEx userButton0 = (UILabelButtonEx) getChildByName("userButton0");
			UILabelButtonEx userButton1 = (UILabelButtonEx) getChildByName("userButton1");
			UILabelButtonEx userButton2 = (UILabelButtonEx) getChildByName("userButton2");

			if (listSize == 1) {
				userButton0.setCaption(memberGetItems.get(0).getUserName());
				userButton0.setOffsetX(0);

				userButton0.setVisible(true);
				userButton1.setVisible(false);
				userButton2.setVisible(false);
			} else if (listSize == 2) {
				userButton0.setCaption(memberGetItems.get(0).getUserName());
				userButton0.setOffsetX(-90);

				userButton1.setCaption(memberGetItems.get(1).getUserName());
				userButton1.setOffsetX(90);

				userButton0.setVisible(true);
				userButton1.setVisible(true);
				userButton2.setVisible(false);
			} else if (listSize == 3) {
				userButton0.setCaption(memberGetItems.get(0).getUserName());
				userButton0.setOffsetX(-180);

				userButton1.setCaption(memberGetItems.get(1).getUserName());
				userButton1.setOffsetX(0);

				userButton2.setCaption(memberGetItems.get(2).getUserName());
				userButton2.setOffsetX(180);

				userButton0.setVisible(true);
				userButton1.setVisible(true);
				userButton2.setVisible(true);
			}
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge("QuestDropItemResultUI",
						"setMemberGetItems current quest is empty!!!!!!");
			}
		}
	}

	public List<MemberGetItems> getMemberGetItems() {
		return memberGetItems;
	}

	/**
	 * 選択されたプレイヤーボタンによってアイテムリストとアイテム情報をセットする。
	 * 
	 * @param dataIndex
	 */
	private void setup(List<MemberGetItems> list, int dataIndex) {
		// Everything from the previous member is cleared before rebuilding, so the rows, row
		// actions and shown item belong only to dataIndex.
		itemLists.clear();
		currentItem = null;
		DLUITableView tableView = (DLUITableView) getChildByName("itemTableView");
		tableView.clearItems();
		tableView.resetScrollPointer();

		// Finds the local character's position; the scan starts at 1 because 0 is the default, so
		// if no entry matches, entry 0 is treated as the local player's. Example: entries [A, me,
		// B] give index 1.
		int index = 0;
		long myCharaID = User.getLocalUser().getPlayingCharacter()
				.getCharacterId();
		int len = memberGetItems.size();
		for (int i = 1; i < len; i++) {
			if (memberGetItems.get(i).getCharacterId() == myCharaID) {
				index = i;
				break;
			}
		}
		// 自分のアイテムに対してのみミスアイテム読み込み
		if (index == dataIndex) {
			setupItemList(tableView, list.get(dataIndex).getItems(), true);
		} else {
			setupItemList(tableView, list.get(dataIndex).getItems(), false);
		}
		// The panel is hidden first; when at least one row was registered, the first row's action
		// picks its item, shows the panel and marks itemButton0 selected in the table's touch
		// listener.
		itemInfoVisible(false);
		if (itemLists.size() != 0) {
			itemListSelected("selectItemAction0");

			UISelectableButton sel = (UISelectableButton) tableView
					.getItemByName("itemButton0");
			((TableTouchListener) tableView.getTouchListener())
					.setCurrentSelection(sel);
		}
		// プレイヤーボタン選択状態更新処理
		selectedPlayerButton(dataIndex);

		recalculatePosition();
	}

	public void updateAndComeIn() {
		// A raid that is not a prelude shows only the raid window and skips the list; otherwise
		// the list opens on the local player's entry, found the same way as in setup.
		setVisibleUI(raidQuest && !prelude);

		if (!raidQuest || prelude) {
			int index = 0;
			long myCharaID = User.getLocalUser().getPlayingCharacter()
					.getCharacterId();
			int len = memberGetItems.size();
			for (int i = 1; i < len; i++) {
				if (memberGetItems.get(i).getCharacterId() == myCharaID) {
					index = i;
					break;
				}
			}
			setup(memberGetItems, index);
		}

		comeIn();
	}

	/**
	 * アイテムリストテーブル追加処理
	 * 
	 * @param tableView
	 */
	private void setupItemList(DLUITableView tableView,
			List<MemberGetItems.GetItemData> items, boolean missItem) {

		// A null items list adds no rows, and then the missed items are left out as well.
		if (items != null) {

			int index = 0;

			// Loaded and configured on first use, then reused as the clone source for all later
			// rows until an orientation change drops it.
			if (loadedTemplate == null) {
				loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager
						.get().loadComponent("UIItemListTemplate.gto");
				loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get()
						.getStandardXMLParser());
				loadedTemplate.load();
			}
			UISelectableButton template;

			// index advances for every entry, even when cloning fails or the master item is
			// missing, so row names and actions keep the entry's position and may have gaps.
			for (MemberGetItems.GetItemData dropItem : items) {
				template = CopyConstructorUtil.createNewInstance(loadedTemplate);
				if (template != null) {
					Item item = ItemFacade.get()
							.findById(dropItem.getItemMasterId());
					if (item != null) {
						template.name = "itemButton" + index;
						template.action = ITEM_ACTION_CODE + index;
						// Registered under the action before configuring, so selecting this row
						// later looks up this item.
						itemLists.put(template.action, item);
						template.notifyOnXmlPropertiesSet(GoldTree.get()
								.getStandardXMLParser());

						UILabel labelName = ((UILabel) template
								.getChildByName("itemName"));
						labelName.textColor = "white";
						labelName
								.setText(item.getName() != null ? item.getName()
								: "　");
						UIItemNumLabel itemNum = (UIItemNumLabel) template
								.getChildByName("itemNum");
						// item_type is used as an ordinal into ItemType; only consumables, skill
						// items and life certificates show the dropped count, other types get a
						// hidden count of 0.
						if (ItemType.values()[(int) item.getItem_type()] == ItemType.CONSUME
								|| ItemType.values()[(int) item.getItem_type()] == ItemType.SKILLITEM
								|| ItemType.values()[(int) item.getItem_type()] == ItemType.LIFECERTIFICATE) {
							itemNum.setValue(dropItem.getNum());
							itemNum.setVisible(true);
						} else {
							itemNum.setValue(0);
							itemNum.setVisible(false);
						}
						UIEquipButton button = ((UIEquipButton) template
								.getChildByName("itemIcon"));
						if (button != null) {
							button.imageDef = item.getIconBgImageDef();
							button.highImageDef = item.getDragIconBgImageDef();
							button.selectImageDef = item.getIconBgImageDef();
							button.iconImageDef = item.getIconImageDef();
							button.setButtonAnimeEnable(false);
							if (ItemType.values()[(int) item.getItem_type()] == ItemType.CONSUME
									|| ItemType.values()[(int) item
											.getItem_type()] == ItemType.LIFECERTIFICATE) {
								// Consumables and life certificates get the equip mark effect;
								// every other type gets the weapon mark.
								button.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_MARK";
							} else {
								button.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_WEAPON_MARK";
							}
							button.cursorImageDef = "InterfaceBase.IMG_ID_EQUIP_ANCHOR";
							button.setCursorAnimeY(0);
							button.notifyOnXmlPropertiesSet(GoldTree.get()
									.getStandardXMLParser());
							// Skill items take the item's own icon image, consumables and life
							// certificates a texture parsed from iconImageDef; other types get no
							// icon texture set here.
							if (ItemType.values()[(int) item.getItem_type()] == ItemType.SKILLITEM) {
								button.setIconTexture(item.getIconImage());
							} else if (ItemType.values()[(int) item
									.getItem_type()] == ItemType.CONSUME
									|| ItemType.values()[(int) item
											.getItem_type()] == ItemType.LIFECERTIFICATE) {
								TextureUsageInf icon = DLXMLParser.get()
										.getParser()
										.parseTextureUsage(button.iconImageDef);
								button.setIconTexture(icon);
							}
							button.load();
						}
						UIImage none = ((UIImage) template
								.getChildByName("iconNone"));
						// Hidden on received rows; missed rows below show it, which together with
						// the name colour tells the two apart.
						none.setVisible(false);

						tableView.addItem(template);
					}
				}
				index++;
			}

			// 自分のアイテムに対する処理
			if (missItem && missItems != null) {
				for (MissItems.GetItemData loseItem : missItems.getItems()) {
					template = CopyConstructorUtil
							.createNewInstance(loadedTemplate);
					if (template != null) {
						Item item = ItemFacade.get().findById(
								loseItem.getItemMasterId());
						if (item != null) {
							template.name = "itemButton" + index;
							template.action = ITEM_ACTION_CODE + index;
							itemLists.put(template.action, item);
							template.notifyOnXmlPropertiesSet(GoldTree.get()
									.getStandardXMLParser());

							UILabel labelName = ((UILabel) template
									.getChildByName("itemName"));
							// Red names, together with the visible iconNone image further down,
							// mark these rows as missed rather than received.
							labelName.textColor = "red";
							labelName.setText(item.getName() != null ? item
									.getName() : "　");

							UIItemNumLabel itemNum = (UIItemNumLabel) template
									.getChildByName("itemNum");
							if (ItemType.values()[(int) item.getItem_type()] == ItemType.CONSUME
									|| ItemType.values()[(int) item.getItem_type()] == ItemType.SKILLITEM
									|| ItemType.values()[(int) item.getItem_type()] == ItemType.LIFECERTIFICATE) {
								itemNum.setValue(loseItem.getNum());
								itemNum.setVisible(true);
							} else {
								itemNum.setValue(0);
								itemNum.setVisible(false);
							}
							UIEquipButton button = ((UIEquipButton) template
									.getChildByName("itemIcon"));
							if (button != null) {
								button.imageDef = item.getIconBgImageDef();
								button.highImageDef = item
										.getDragIconBgImageDef();
								button.selectImageDef = item.getIconBgImageDef();
								button.iconImageDef = item.getIconImageDef();
								if (ItemType.values()[(int) item.getItem_type()] == ItemType.CONSUME
										|| ItemType.values()[(int) item
												.getItem_type()] == ItemType.LIFECERTIFICATE) {
									button.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_MARK";
								} else {
									button.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_WEAPON_MARK";
								}
								button.cursorImageDef = "InterfaceBase.IMG_ID_EQUIP_ANCHOR";
								button.setCursorAnimeY(0);
								button.notifyOnXmlPropertiesSet(GoldTree.get()
										.getStandardXMLParser());
								if (ItemType.values()[(int) item.getItem_type()] == ItemType.SKILLITEM) {
									button.setIconTexture(item.getIconImage());
								} else if (ItemType.values()[(int) item
										.getItem_type()] == ItemType.CONSUME
										|| ItemType.values()[(int) item
												.getItem_type()] == ItemType.LIFECERTIFICATE) {
									TextureUsageInf icon = DLXMLParser.get()
											.getParser()
											.parseTextureUsage(
													button.iconImageDef);
									button.setIconTexture(icon);
								}
								button.load();
							}
							UIImage none = ((UIImage) template
									.getChildByName("iconNone"));
							none.setVisible(true);

							tableView.addItem(template);
						}
					}
					index++;
				}
			}
		}
	}

	private void itemListSelected(String action) {
		// An action with no entry in itemLists sets currentItem to null, which shows the panel
		// without filling it.
		currentItem = itemLists.get(action);
		itemInfoVisible(true);
	}

	private void itemInfoVisible(boolean visible) {
		// A missing window or panel makes this do nothing; details are filled and the window
		// scrolled back only when showing with an item set.
		UIDynamicWindow win = ((UIDynamicWindow) getChildByName("itemInfoWindow"));
		if (win != null) {
			UIPanel itemInfoPanel = ((UIPanel) win
					.getChildByName("itemInfoPanel"));
			if (itemInfoPanel != null) {
				itemInfoPanel.setVisible(visible);
				if (visible && currentItem != null) {
					InventoryUI.setItemInformation(itemInfoPanel,
							currentItem.getId());
					win.resetScrollPointer();
				}
			}
		}
	}

	/**
	 * プレイヤーボタンの選択制御処理
	 * 
	 * @param index
	 */
	private void selectedPlayerButton(int index) {
		UILabelButtonEx userButton0 = (UILabelButtonEx) getChildByName("userButton0");
		UILabelButtonEx userButton1 = (UILabelButtonEx) getChildByName("userButton1");
		UILabelButtonEx userButton2 = (UILabelButtonEx) getChildByName("userButton2");

		// Only the button matching index is selected; an index above 2 leaves all three
		// unselected.
		userButton0.setSelected(index == 0);
		userButton1.setSelected(index == 1);
		userButton2.setSelected(index == 2);
	}

	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

	public void setMissItems(MissItems missItems) {
		this.missItems = missItems;
	}

	private void setVisibleUI(boolean isRaidQuest) {
		DLUITableView tableView = (DLUITableView) getChildByName("itemTableView");
		UIDynamicWindow itemNumWindow = (UIDynamicWindow) getChildByName("itemNumWindow");
		UIDynamicWindow win = ((UIDynamicWindow) getChildByName("itemInfoWindow"));
		UIDynamicWindow raidQuestWindow = (UIDynamicWindow) getChildByName("raidQuestWindow");
		UILabelButtonEx userButton0 = (UILabelButtonEx) getChildByName("userButton0");
		UILabelButtonEx userButton1 = (UILabelButtonEx) getChildByName("userButton1");
		UILabelButtonEx userButton2 = (UILabelButtonEx) getChildByName("userButton2");
		// The flag is raid-and-not-prelude from updateAndComeIn. When true, the list, count and
		// info windows hide, the raid window shows and all player buttons hide; when false, button
		// visibility stays as setMemberGetItems set it.
		tableView.setVisible(!isRaidQuest);
		itemNumWindow.setVisible(!isRaidQuest);
		win.setVisible(!isRaidQuest);
		raidQuestWindow.setVisible(isRaidQuest);

		if (isRaidQuest) {
			userButton0.setVisible(!isRaidQuest);
			userButton1.setVisible(!isRaidQuest);
			userButton2.setVisible(isRaidQuest ? false : true);
		}
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// Only a press that starts outside every child's area ends the drop item list; moves,
		// releases and presses on children do nothing here.
		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
			if (!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent,
					this)) {
				QuestClear.get().endDropItemList();
			}
		}
	}

	public boolean needComeIn() {
		// For a non-raid quest or a raid prelude the view is needed only when some member received
		// at least one item, with missed items not counted; a raid that is not a prelude always
		// needs it.
		if (!raidQuest || prelude) {
			for (MemberGetItems memberItem : memberGetItems) {
				if (memberItem.getItems().size() > 0) {
					return true;
				}
			}
			return false;
		}
		return true;
	}
}
