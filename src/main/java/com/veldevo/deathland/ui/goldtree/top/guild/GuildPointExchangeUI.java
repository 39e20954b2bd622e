/*
 * Shows the player's bag items that can be exchanged for guild points, or a read-only list of
 * items with a raised exchange rate, and runs the exchange. updateAndComeIn stores the per-item
 * rate list and the return scene, resets the exchange state, builds the table and shows the
 * screen. Table rows are built through setupItemList, createItemList or createRiseRateList, and
 * then the matching addItemForTableView. Each row's action ends in its index into itemLists, so
 * taps lead from getItemIndex to checkItemAction, the item-count dialog, the price confirmation in
 * sellAction and the bag transaction in exeSell. After an exchange the table is refreshed in
 * place, or the inventory is resynchronised from the server when the transaction fails.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.enumerations.PoachSlot;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.item.UpdateInventoryAPCommand;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UIItemNumLabel;
import com.veldevo.deathland.ui.goldtree.component.UIRank;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.SelectSellItemNumDialogUI;
import com.veldevo.deathland.ui.goldtree.top.WarehouseAddonUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.EquipManager;
import com.veldevo.deathland.userdata.InventoryItemInfo;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.ItemToSell;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIEquipButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuildPointExchangeUI extends HideNShowUI {
	/**
	 * Row buttons get this prefix plus the row index as their action, so a tap can be mapped back
	 * to itemLists by getItemIndex.
	 */
	private static final String ITEM_ACTION_CODE = "selectItemAction";
	/**
	 * Prefix plus row index for the per-row check button that queues the row's item for exchange.
	 */
	private static final String ITEM_SELL_CHECK_ACTION_CODE = "checkItemAction";

	/**
	 * Static, so every instance of this screen updates and draws the same background effect.
	 */
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(2);

	/**
	 * Parallel to itemNumList: index i in both lists is the item and stack count shown in table
	 * row i in the owned-items view.
	 */
	private List<InventoryItemInfo> itemLists = new ArrayList<InventoryItemInfo>();
	/**
	 * Stack counts taken when the list was built; updateItemListWithoutUIUpdate compares them with
	 * fresh counts to decide between patching labels and a full rebuild.
	 */
	private List<Integer> itemNumList = new ArrayList<Integer>();
	private InventoryItemInfo currentItem = null;
	private UIEquipButton currentEquipTarget = null;
	private UIComponent selectedComponent = null;
	/**
	 * Flags from the last setupItemList call, kept so a later refresh rebuilds the list the same
	 * way.
	 */
	private boolean addEquipItem = false;
	private boolean listUpdateOnly = false;
	/**
	 * True while the table shows the raised-rate list built from riseItemList instead of the owned
	 * items; row taps are ignored in that mode.
	 */
	private boolean riseRateOnly = false;

	private boolean itemSellMode = false;
	/**
	 * Items and counts queued for the current exchange; it is cleared after success, on a No
	 * answer, or after a failed transaction.
	 */
	private List<ItemToSell> sellItemList = new ArrayList<ItemToSell>();
	/**
	 * Filtered and sorted bag items from the last createItemList call; it is rebuilt on every
	 * call.
	 */
	private List<BagItem> haveItemList = new ArrayList<BagItem>();

	private List<Item> riseItemList = new ArrayList<Item>();
	/**
	 * Pairs of item master id and exchange rate in percent; an entry overrides the global rate
	 * from SystemProperties for that item.
	 */
	private List<Pair<Long, Integer>> riseRateList = new ArrayList<Pair<Long,Integer>>();
	
	/**
	 * Frame counter that holds screen touch disabled after a list switch: -1 means idle, and 0
	 * starts the count that checkChangeShowCategoryProgress advances.
	 */
	private int showLoadingDialog = -1;
	
	/**
	 * Selects the screen that the exit action returns to; see onActionPerformed.
	 */
	private String backScene = "";
	
	protected ShowCategory currentShowCategory = ShowCategory.WEAPON;
	protected boolean cursorAddFlg = false;
	protected int cursorAnimeCnt = 0;
	protected ItemGroup showItemGroup = ItemGroup.INVENTORY;
	
	/**
	 * Row template loaded once and copied for each row; it is unloaded and cleared on an
	 * orientation change so the next build loads it again.
	 */
	protected UISelectableButton loadedTemplate = null;
	private List<UISelectableButton> loadedTemplateList = new ArrayList<UISelectableButton>();
	/**
	 * Built row buttons keyed by item group ordinal, inventory id and bag index, so a rebuild
	 * reuses a row's button instead of copying the template again.
	 */
	protected Map<String, UISelectableButton> loadedComponentMap = new HashMap<String, UISelectableButton>();
	
	protected UILabelButtonEx refTabWeaponButton = null;
	protected UILabelButtonEx refTabArmorButton = null;
	protected UILabelButtonEx refTabItemButton = null;
	protected UILabelButtonEx refTabChainButton = null;
	private UILabelButtonEx refChangeBagButton = null;
	private UIButtonEx refChangeGpListButton = null;
	
	@Override
	public void getOut() {
		// Unloads every cached row button and template before the base class removes the screen,
		// and empties the caches so a later visit builds fresh rows.
		for (UISelectableButton button : loadedComponentMap.values()) {
			if (button == null) continue;
			button.unload();
		}
		loadedComponentMap.clear();
		for (UISelectableButton button : loadedTemplateList) {
			if (button == null) continue;
			button.unload();
		}
		loadedTemplateList.clear();
		super.getOut();
	}
	
	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
		// Keeps references to the tab and list-switch buttons so the selection and visibility
		// helpers avoid a child lookup each time they run.
		refTabWeaponButton = (UILabelButtonEx) getChildByName("tabWeaponButton");
		refTabArmorButton = (UILabelButtonEx) getChildByName("tabArmorButton");
		refTabItemButton = (UILabelButtonEx) getChildByName("tabItemButton");
		refTabChainButton = (UILabelButtonEx) getChildByName("tabChainButton");
		refChangeBagButton = (UILabelButtonEx) getChildByName("changeBagButton");
		refChangeGpListButton = (UIButtonEx) getChildByName("changeGpListButton");
		// On builds other than iOS, shifts the add-inventory button caption 4 pixels to the right.
		if (!BuildManager.get().isIos()) {
			UILabelButtonEx addInventoryNumButton = (UILabelButtonEx) getChildByName("addInventoryNumButton");
			if (addInventoryNumButton != null) {
				addInventoryNumButton.captionTextOffsetX = 4;
			}
		}
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		// Drops the loaded row template so that setupItemListUI or setupRiseRateListUI loads it
		// again for the new orientation.
		if (loadedTemplate != null) {
			loadedTemplate.unload();
			loadedTemplate = null;
		}
	}

	@Override
	protected void onUpdate() {
		bgEffect.update();
		// Advances the touch-lock counter on every frame, so touch comes back a few frames after a
		// list switch.
		checkChangeShowCategoryProgress();
		// The selection cursor bobs only while an item or equip target is current and the weapon
		// or item tab is shown.
		if ((currentItem != null || currentEquipTarget != null) && (currentShowCategory == ShowCategory.ITEM || currentShowCategory == ShowCategory.WEAPON)) {
			if (cursorAddFlg) {
				// The counter moves 4 per frame between -20 and 20 and turns back at each bound,
				// e.g. 0, 4, ..., 20, then 16, ..., -20, then upward again; icons are offset by
				// half of it, so between -10 and 10.
				cursorAnimeCnt+=4;
				if (cursorAnimeCnt > 20) {
					cursorAnimeCnt = 20;
					cursorAddFlg = false;
				}
			}
			else {
				cursorAnimeCnt-=4;
				if (cursorAnimeCnt < -20) {
					cursorAnimeCnt = -20;
					cursorAddFlg = true;
				}
			}
			// Applies the same offset to the icon of every row on each frame, so all cursors move
			// together.
			DLUITableView itemTableView = (DLUITableView) getChildByName("itemTableView");
			for (UIComponent component : itemTableView.getItems()) {
				UIEquipButton button = (UIEquipButton) component.getChildByName("itemIcon");
				if (button == null) continue;
				button.setCursorAnimeY(cursorAnimeCnt/2);
			}
		}
	}

	protected void checkChangeShowCategoryProgress() { 
		// After a switch sets the counter to 0, it reads 1, then 2, then 3 on later updates; at 3
		// it passes 2, goes back to -1 and touch is enabled again.
		if (showLoadingDialog >= 0) {
			showLoadingDialog++;
			if (showLoadingDialog > 2) {
				showLoadingDialog = -1;
				DeathLand.getContext().setScreenTouchable(true);
			}
		}
	}
	
	
	@Override
	protected void onDraw() {
		bgEffect.draw();
	}

	@Override
	protected void onSetVisible(boolean trueOrFalse) {
	}

	@Override
	public void onChildAdded(UIComponent newChild) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	public boolean onActionPerformed(final UIComponent actionComponent) {
		boolean bRet = true;
		if (LogUtil.isEnable()) {
			LogUtil.logi("GuildPointExchangeUI", "action performed! " + actionComponent.action);
		}
		
		// Leaves the screen first and opens the next one in the callback, so the two screens never
		// show at once.
		if (actionComponent.action.equals("exitAction")) {
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					GuildDevelopDetailUI guildDevelopDetailUI = (GuildDevelopDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDevelopDetailUI");
					
					// A backScene of "0" to "3" reopens the develop-detail screen on that index;
					// "guildDevelopUI" opens the develop screen; "guildEditUI" or an empty value
					// opens the edit screen. Any other value opens nothing.
					if(backScene.equals("0")){
						if(guildDevelopDetailUI != null)
							guildDevelopDetailUI.updateAndComeIn(0);
					}else if(backScene.equals("1")){
						if(guildDevelopDetailUI != null)
							guildDevelopDetailUI.updateAndComeIn(1);
					}else if(backScene.equals("2")){
						if(guildDevelopDetailUI != null)
							guildDevelopDetailUI.updateAndComeIn(2);
					}else if(backScene.equals("3")){
						if(guildDevelopDetailUI != null)
							guildDevelopDetailUI.updateAndComeIn(3);
					}
					else if(backScene.equals("guildDevelopUI")){
						GuildDevelopUI guildDevelopUI = (GuildDevelopUI) OnTheSpotLoadUIManager.get().getUI(backScene);
						if(guildDevelopUI != null)
							guildDevelopUI.updateAndComeIn();
					}
					else if(backScene.equals("guildEditUI") || backScene.equals("")){
						GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
						if(guildEditUI != null)
							guildEditUI.updateAndComeIn("", null);
					}
					// Cleared so that the next visit falls back to the edit screen unless
					// updateAndComeIn passes a new value.
					backScene = "";
				}
			});
		}
		else if (actionComponent.action.startsWith(ITEM_ACTION_CODE)) {
			// In the raised-rate view row indexes point into riseItemList, not itemLists, so taps
			// there are ignored; a second tap on the same row is also ignored.
			if (!riseRateOnly && selectedComponent != actionComponent) {
				selectedComponent = actionComponent;
				itemListSelected(actionComponent.action);
			}
		}
		else if (actionComponent.action.equals("tabWeaponAction")) {
			changeShowCategory(ShowCategory.WEAPON.ordinal());
		}
		else if (actionComponent.action.equals("tabArmorAction")) {
			changeShowCategory(ShowCategory.ARMOR.ordinal());
		}
		else if (actionComponent.action.equals("tabItemAction")) {
			changeShowCategory(ShowCategory.ITEM.ordinal());
		}
		else if (actionComponent.action.equals("tabChainAction")) {
			changeShowCategory(ShowCategory.CHAIN.ordinal());
		}
		else if (actionComponent.action.equals("sellAction")){
			setSellItem();
		}
		else if (actionComponent.action.startsWith(ITEM_SELL_CHECK_ACTION_CODE)) {
			// The row index is the digits after the prefix, e.g. "checkItemAction7" gives 7; a
			// suffix that is not a number throws NumberFormatException.
			final int index = Integer.parseInt(actionComponent.action.substring(ITEM_SELL_CHECK_ACTION_CODE.length()));
			if (LogUtil.isEnable()) {
				LogUtil.logi("InventoryUI", "InventoryUI action " + actionComponent.action);
			}
			checkItemAction(index);
		}
		else if (actionComponent.action.equals("addInventoryNumAction")) {
			// Opens the add-on screen for inventory capacity; notifyInventoryAddSuccess refreshes
			// the capacity shown here afterwards.
			WarehouseAddonUI warehouseAddonUI = (WarehouseAddonUI) OnTheSpotLoadUIManager.get().getUI("warehouseAddonUI");
			if (warehouseAddonUI != null) {
				warehouseAddonUI.updateAndComeIn(WarehouseAddonUI.AddonType.INVENTORY);
			}
		}
		else if (actionComponent.action.equals("changeBagAction")) {
			// Returns to the owned-items list with the same touch lock and rebuild steps as a
			// category switch.
			riseRateOnly = false;
			DeathLand.getContext().setScreenTouchable(false);
			showLoadingDialog = 0;
			checkCategoryTab();
			checkListTab();
			updateWithCurrentEntities();
			recalculatePosition();
		}
		else if (actionComponent.action.equals("changeGpListAction")) {
			// Switches to the raised-rate list; this path sets no touch lock.
			setRiseRateList();
		}
		else {
			bRet = false;
		}

		return bRet;
	}

	/**
	 * The index is a ShowCategory ordinal; a value outside 0..3 throws
	 * ArrayIndexOutOfBoundsException from values().
	 */
	protected void changeShowCategory(int idx) {
		// Touch stays off until checkChangeShowCategoryProgress counts past 2, so taps made while
		// the table is rebuilt are ignored.
		DeathLand.getContext().setScreenTouchable(false);
		showLoadingDialog = 0;
		currentShowCategory = ShowCategory.values()[idx];
		// Tab highlights are updated before the rebuild, so they match the category used by
		// createItemList.
		checkCategoryTab();
		checkListTab();
		updateWithCurrentEntities();
		recalculatePosition();
	}
	
	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
		UIComponent src = (UIComponent) draggingObject;
		if (LogUtil.isEnable()) {
			LogUtil.logw("InventoryUI", "onDrag() dragX=" + dragX + ", dragY=" + dragY + ", name=" + src.name);
		}
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow closedWindow) {
	}

	@Override
	public void updateWithCurrentEntities() {
		// Full refresh: rebuilds every row and scrolls back to the top, which also selects the
		// first row.
		updateWithCurrentEntities(true, true);
	}
	
	public void updateWithCurrentEntities(boolean allRefresh, boolean resetScrollPointer) {
		// Selection is cleared first, because a rebuild can renumber the rows and the old
		// references would point at other items.
		currentItem = null;
		currentEquipTarget = null;
		selectedComponent = null;
		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		// Without a character in use nothing is rebuilt and the old rows stay.
		if (userChar != null) {
			DLUITableView tableView = (DLUITableView) getChildByName("itemTableView");
			// The table size is unlocked while rows are added and recalculated, and locked again
			// afterwards.
			tableView.unlockSize();
			if (allRefresh) {
				tableView.clearItems();
				setupItemList(tableView, false, false);
			}
			if (resetScrollPointer) {
				tableView.resetScrollPointer();
			}
			else {
				tableView.recalculatePosition();
			}
			tableView.lockSize();
			//アイテム個数が0でなければ先頭のITEMを選択
			if (itemLists.size() != 0) {
				// The first row is selected only when scrolling was reset; a refresh that keeps
				// the scroll position leaves no selection.
				if (resetScrollPointer) {
					topItemSelect();
				}
			}
			// エリアチェック
			DLArea currentArea = getCurrentArea();
			if (currentArea != null) {
				// On a combat map the category tabs are hidden, so the category cannot be changed
				// there.
				if (currentArea.isCombatMap()) {
					setCategoryCursorVisible(false);
				}
				else {
					setCategoryCursorVisible(true);
				}
			}
		}
	}
	
	protected boolean topItemSelect() {
		DLUITableView tableView = (DLUITableView) getChildByName("itemTableView");
		boolean ret = false;
		if (tableView != null && tableView.getItems().size() != 0) {
			// A row with an empty action cannot be selected, and the method returns false.
			if (!tableView.getItems().get(0).action.equals("")) {
				itemListSelected(tableView.getItems().get(0).action);
				selectedComponent = tableView.getItems().get(0);
				UISelectableButton sel = (UISelectableButton) selectedComponent;
				if (sel != null) {
					((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
				}
				ret = true;
			}
		}
		return ret;
	}

	private void updateMoneyInfo() {
		UIPanel moneyPan = (UIPanel) getChildByName("moneyPan");
		if (moneyPan != null) {
			UILabel moneyValueLabel = (UILabel) moneyPan.getChildByName("value");
			// Writes the player's money, formatted by UITextFormatUtil, into the value label of
			// the money panel when that panel exists.
			moneyValueLabel.setText(UITextFormatUtil.getMoneyString(UserMoneyManager.get().getMoney()));
		}
	}
	
	protected void setupItemList(DLUITableView tableView, boolean addEquipItem, boolean tradableOnly) {
		// Keeps the current view mode, so callers of this overload rebuild whichever list is
		// showing.
		setupItemList(tableView, addEquipItem, tradableOnly, riseRateOnly);
	}
	
	/**
	 * Fills dstList and dstNumList with the rows for the current category and group, and returns
	 * the count shown in the capacity label, which is not the number of rows.
	 */
	protected int createItemList(List<InventoryItemInfo> dstList, List<Integer> dstNumList, boolean equipAdd) {
		List<BagItem> inventoryItems = ItemBag.get().getItemListByGroup(showItemGroup);
		// Item categories map to item types: WEAPON to WEAPON, ARMOR to ARMOR, CHAIN to SKILLITEM,
		// and ITEM to CONSUME.
		ItemType targetItemType = ItemType.CONSUME;
		if (currentShowCategory == ShowCategory.WEAPON) {
			targetItemType = ItemType.WEAPON;
		}
		else if (currentShowCategory == ShowCategory.ARMOR) {
			targetItemType = ItemType.ARMOR;
		}
		else if(currentShowCategory == ShowCategory.CHAIN) {
			targetItemType = ItemType.SKILLITEM;
		}
		// When equipped items are requested for the inventory, they are placed ahead of the bag
		// items: pouch slots for consumables, equipped armor for armor, and the equipped weapon
		// for weapons.
		if (showItemGroup == ItemGroup.INVENTORY && equipAdd) {
			if (targetItemType == ItemType.CONSUME) {
				// Checks one belt position per PoachSlot value and skips empty ones.
				int len = PoachSlot.values().length;
				for (int i=0; i<len; i++) {
					BagItem beltItem = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.BELT, i);
					if (beltItem != null) {
						dstList.add(new InventoryItemInfo(beltItem));
						dstNumList.add(beltItem.getItemNum());
					}
				}
			}
			else if (targetItemType == ItemType.ARMOR) {
				EquipSlot[] EquipSlotLists = { EquipSlot.HEAD, EquipSlot.BODY, EquipSlot.LEGS, EquipSlot.HANDS, EquipSlot.SHOES, EquipSlot.NECK, EquipSlot.RIGHTEAR, EquipSlot.RIGHTFINGER, EquipSlot.ACCESSORY, EquipSlot.BACK};
				for (int i=0; i<EquipSlotLists.length; i++) {
					// Each armor slot is checked at two inventory ids, the slot ordinal and the
					// ordinal plus 100; both are added when present.
					for (int j=0; j<2; j++) {
						BagItem item;
						if (j == 1)
							item = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.EQUIPPED, EquipSlotLists[i].ordinal()+100);
						else
							item = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.EQUIPPED, EquipSlotLists[i].ordinal());
						if (item != null) {
							dstList.add(new InventoryItemInfo(item));
							dstNumList.add(item.getItemNum());
						}
					}
				}
			}
			else if (targetItemType == ItemType.WEAPON) {
				BagItem item = ItemBag.get().getEquippedWeapon();
				if (item != null) {
					dstList.add(new InventoryItemInfo(item));
					dstNumList.add(item.getItemNum());
				}
			}
		}
		int itemNum;
		// For the inventory the count is every bag item of the group plus every item counted by
		// calcEquipItemNum, whatever the category filter; e.g. 30 bag items, 2 belt items, 5 armor
		// pieces and a weapon give 38.
		if (showItemGroup == ItemGroup.INVENTORY) {
			itemNum = inventoryItems.size() + calcEquipItemNum();
		}
		else {
			itemNum = inventoryItems.size();
		}
		haveItemList.clear();
		for (BagItem bagItem : inventoryItems) {
			UserItem userItem = bagItem.getUserItem();
			if (userItem != null) {
				Item item = userItem.getItem();
				if (item != null) {
					// The item tab also shows event items and set items together with consumables.
					if (targetItemType == ItemType.CONSUME) {
						if (ItemType.values()[(int)item.getItem_type()] == targetItemType
							|| ItemType.values()[(int)item.getItem_type()] == ItemType.EVENTITEM
							|| ItemType.values()[(int)item.getItem_type()] == ItemType.SETITEM) {
							
							boolean addItemFlg = true;
							// An item is listed only if it has a non-zero exchange price, is
							// outside the equipped and belt groups, is not locked, and its master
							// allows guild point exchange.
							if(!isExchangeItem(userItem))
								addItemFlg = false;
							
							if(item.getEnable_gp_exchange() == 0)
								addItemFlg = false;
							
							if(addItemFlg)
								haveItemList.add(bagItem);
						}
					}
					else {
						if (ItemType.values()[(int)item.getItem_type()] == targetItemType) {
							
							boolean addItemFlg = true;
							if(!isExchangeItem(userItem))
								addItemFlg = false;
							
							if(item.getEnable_gp_exchange() == 0)
								addItemFlg = false;
							
							if(addItemFlg)
								haveItemList.add(bagItem);
						}
					}
				}
			}
		}
		//アイテムを整理
		Collections.sort(haveItemList, new Comparator<BagItem>() {
			@Override
			public int compare(BagItem obj0, BagItem obj1) {
				long itemId0 = obj0.getUserItem().getItem().getId();
				long itemId1 = obj1.getUserItem().getItem().getId();
				if (itemId0 != 0 && itemId1 != 0) {
					//IDが重複する時
					if (itemId0 == itemId1) {
						return compare2nd(obj0.getItemNum(), obj1.getItemNum());
					}
					else if (itemId0 < itemId1) {
						return -1;
					}
					else if (itemId1 < itemId0) {
						return 1;
					}
				}
				return 0;
			}
			private int compare2nd(int num0, int num1) {
				if (num0 < num1) {
					return 1;
				}
				else if (num0 > num1) {
					return -1;
				}
				return 0;
			}
		});

		// Lets a subclass reorder haveItemList before the rows are copied out of it.
		sortAfter();

		// Bag items are appended after any equipped items added above, so their indices start
		// after them.
		for (BagItem bagItem : haveItemList) {
			dstList.add(new InventoryItemInfo(bagItem));
			dstNumList.add(bagItem.getItemNum());
		}
		return itemNum;
	}
	
	/**
	 * Builds riseItemList from the rate entries whose item master exists and matches the current
	 * category, sorted by item master id in ascending order.
	 */
	private void createRiseRateList() {
		riseItemList.clear();
		ItemType targetItemType = ItemType.CONSUME;
		if (currentShowCategory == ShowCategory.WEAPON) {
			targetItemType = ItemType.WEAPON;
		}
		else if (currentShowCategory == ShowCategory.ARMOR) {
			targetItemType = ItemType.ARMOR;
		}
		else if(currentShowCategory == ShowCategory.CHAIN) {
			targetItemType = ItemType.SKILLITEM;
		}
		
		for(Pair<Long, Integer> riseRateInfo : riseRateList){
			// Entries whose id has no item master are skipped.
			Item item = ItemFacade.get().findById(riseRateInfo.getFirst());
			if(item != null && ItemType.values()[(int)item.getItem_type()] == targetItemType)
				riseItemList.add(item);
		}

		//アイテムを整理
		Collections.sort(riseItemList, new Comparator<Item>(){
			@Override
			public int compare(Item obj0, Item obj1) {
				long itemId0 = obj0.getId();
				long itemId1 = obj1.getId();
				if (itemId0 != 0 && itemId1 != 0) {
					if (itemId0 < itemId1) {
						return -1;
					}
					else if (itemId1 < itemId0) {
						return 1;
					}
				}
				return 0;
			}
		});
		
	}

	/**
	 * No-op hook for subclasses; it runs after the owned-items sort and before the rows are
	 * copied.
	 */
	protected void sortAfter() {
	}

	protected void setupItemList(DLUITableView tableView, boolean addEquipItem, boolean listUpdateOnly, boolean riseRateOnly) {
		// Both row lists are emptied before either branch runs, so in the raised-rate view
		// itemLists stays empty.
		itemLists.clear();
		itemNumList.clear();
		this.addEquipItem = addEquipItem;
		this.listUpdateOnly = listUpdateOnly;
		this.riseRateOnly = riseRateOnly;
		
		// The raised-rate view lists item masters from riseRateList; the normal view lists the
		// player's own exchangeable items.
		if(riseRateOnly){
			createRiseRateList();
			setupRiseRateListUI(tableView);
		}else{
			int itemNum = createItemList(itemLists, itemNumList, this.addEquipItem);
			setupItemListUI(tableView, itemNum);
		}
	}
	
	protected void setupItemListUI(DLUITableView tableView, int itemNum) {
		// The template is loaded once and kept until an orientation change or getOut.
		if (loadedTemplate == null) {
			loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent("UIGuildPointExchangeItemListTemplate.gto");
			loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			loadedTemplate.load();
		}
		
		// Builds one row per list entry between the two hook values; by default that is every
		// entry in itemLists.
		int start = getItemListStartIndex();
		int end = getItemListNum();
		int listCnt = 0;
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "Inventory.setupItemListUI start="+start+", end="+end);
		}
		for (int i=start; i<end; i++, listCnt++) {
			InventoryItemInfo item = itemLists.get(i);
			addItemForTableView(tableView, item, i, listCnt, listUpdateOnly, null, true);

		}
		// Shows the count from createItemList in the capacity label.
		updateListCount(itemNum);
	}
	
	protected void setupRiseRateListUI(DLUITableView tableView) {
		// Loads the same lazily loaded template as setupItemListUI.
		if (loadedTemplate == null) {
			loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent("UIGuildPointExchangeItemListTemplate.gto");
			loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			loadedTemplate.load();
		}
		// Rows are numbered by their index in riseItemList; no count label is updated in this
		// view.
		int start = getItemListStartIndex();
		int end = riseItemList.size();
		int listCnt = 0;
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "Inventory.setupRiseRateListUI start="+start+", end="+end);
		}
		for (int i=start; i<end; i++, listCnt++) {
			Item item = riseItemList.get(i);
			addItemForTableView(tableView, item, i, null);
		}
	}
	
	/**
	 * Shows the raw stack count; this static helper can also be used outside this screen.
	 */
	public static int getDisplayItemNumForTableView(BagItem bagItem) {
		return bagItem.getItemNum();
	}

	
	/**
	 * Builds or reuses the button for one owned item at index i and adds it to the table. Nothing
	 * is added when updateFlag is true or the bag entry has no user item.
	 */
	protected void addItemForTableView(final DLUITableView tableView, InventoryItemInfo item, int i, int listCnt, boolean updateFlag, UISelectableButton useComponent, boolean changeEquipsColor) {
		final BagItem it = item.getBagItem();
		if (it == null) return;
		final UserItem userItem = it.getUserItem();
		if (userItem == null) return;
		ItemType itemType = ItemType.values()[(int)userItem.getItem().getItem_type()];
		// Identifies the bag entry, e.g. group ordinal 0, inventory id 12 and bag index 3 give
		// "0_12_3"; a rebuild finds its earlier button by this key.
		String loadedKey = userItem.getItem_group().ordinal()+"_"+userItem.getInventory_id()+"_"+it.getIndex();
		if (!updateFlag) {
			UISelectableButton button;
			if (useComponent != null) {
				button = useComponent;
			}
			else {
				if (this instanceof GuildPointExchangeUI) {
					if (loadedComponentMap.containsKey(loadedKey)) {
						button = loadedComponentMap.get(loadedKey);
					}
					else {
						button = CopyConstructorUtil.createNewInstance(loadedTemplate);
					}
				}
				else {
					button = CopyConstructorUtil.createNewInstance(loadedTemplate);
				}
			}
			if (button != null) {
				UIEquipButton equip = (UIEquipButton)button.getChildByName("itemIcon");
				if (equip != null) {
					// Reused buttons can keep state from an earlier list, so the selection state
					// and icon effects are reset before new values are set.
					button.clearButtonStatus();
					equip.setEffectFlg(false);
					equip.setCursorFlg(false);
					equip.setLockFlg(it.getUserItem().isLock());
				}
				
				int itemNameOffsetY = 20;
				boolean durabilityVisible = false;
				boolean powerupVisible = false;
				// Weapons and armor show durability, and the name is moved up from 20 to 12 to
				// make room; only weapons can show the powerup rank.
				if (itemType == ItemType.ARMOR || itemType == ItemType.WEAPON) {
					itemNameOffsetY = 12;
					durabilityVisible = true;
					if (itemType == ItemType.WEAPON) {
						powerupVisible = true;
					}
				}
				// The name and action end in the row index that getItemIndex and onActionPerformed
				// parse later.
				button.name = "itemButton"+i;
				button.action = ITEM_ACTION_CODE+i;
				UILabel labelName = (UILabel) button.getChildByName("itemName");
				if (labelName != null) {
					labelName.offsetY = itemNameOffsetY;
					if (changeEquipsColor) {
						// Belt and equipped items are yellow, guild items green, and others white;
						// see getItemNameColor.
						labelName.textColor = getItemNameColor(item);
					}
					labelName.setText(it.getUserItem().getItem().getName() != null ? userItem.getItem().getName() : "");
					labelName.addRetainCount();
				}
				UIButtonEx checkItemButton = (UIButtonEx) button.getChildByName("checkItemButton");
				// Types that do not stack hide every count label; the status mark then flags
				// equipped items, while for stackable types it flags items in the belt.
				if (itemType != ItemType.CONSUME && itemType != ItemType.EVENTITEM && itemType != ItemType.SETITEM) {
					UIComponent itemNum = button.getChildByName("itemNum");
					if (itemNum != null) itemNum.setVisible(false);
					UIComponent sellItemNum = checkItemButton.getChildByName("sellItemNum");
					if (sellItemNum != null) sellItemNum.setVisible(false);
					UIComponent sellItemSlash = checkItemButton.getChildByName("sellItemSlash");
					if (sellItemSlash != null) sellItemSlash.setVisible(false);
					UIComponent sellItemNumTotal = checkItemButton.getChildByName("sellItemNumTotal");
					if (sellItemNumTotal != null) sellItemNumTotal.setVisible(false);
					UIComponent itemStatus = button.getChildByName("itemStatus");
					if (itemStatus != null) {
						if (changeEquipsColor && item.getGroup() == ItemGroup.EQUIPPED) {
							itemStatus.setVisible(true);
						}
						else {
							itemStatus.setVisible(false);
						}
					}
				}
				else {
					UIItemNumLabel itemNum = (UIItemNumLabel) button.getChildByName("itemNum");
					if (itemNum != null) {
						itemNum.setValue(getDisplayItemNumForTableView(it));
						itemNum.setVisible(true);
					}
					UIComponent itemStatus = button.getChildByName("itemStatus");
					if (itemStatus != null) {
						if (changeEquipsColor && item.getGroup() == ItemGroup.BELT) {
							itemStatus.setVisible(true);
						}
						else {
							itemStatus.setVisible(false);
						}
					}
				}
				UILabel durabilityLabel = (UILabel) button.getChildByName("durabilityLabel");
				UILabel durabilityValue = (UILabel) button.getChildByName("durabilityValue");
				if (durabilityLabel != null && durabilityValue != null) {
					durabilityLabel.setVisible(durabilityVisible);
					durabilityValue.setVisible(durabilityVisible);
					if (itemType == ItemType.ARMOR || itemType == ItemType.WEAPON) {
						if (itemType == ItemType.ARMOR) {
							setArmorDurabilityText((UILabel)button.getChildByName("durabilityValue"), userItem, "white");
						}
						else if (itemType == ItemType.WEAPON) {
							setWeaponDurabilityText((UILabel)button.getChildByName("durabilityValue"), userItem);
						}
					}
				}
				UILabel powerupLabel = (UILabel) button.getChildByName("powerupLabel");
				UIRank powerupValue = (UIRank) button.getChildByName("powerupValue");
				if (powerupLabel != null && powerupValue != null) {
					powerupLabel.setVisible(powerupVisible);
					powerupValue.setVisible(powerupVisible);
					if (itemType == ItemType.WEAPON) {
						// A strength of 0 hides the powerup rank even for a weapon.
						if(userItem.getStrengthValue() == 0){
							powerupLabel.setVisible(false);
							powerupValue.setVisible(false);
						}else{
							powerupValue.setRank((int)userItem.getStrengthValue());
						}
					}
				}
				UILabel priceValue = (UILabel) button.getChildByName("priceValue");
				String textColor = "white";
				if (priceValue != null) {
					// The rate is a percentage: with a global value of 50 and a price of 1000 the
					// row shows 500 GP. An entry in riseRateList overrides it, e.g. 150 gives
					// 1500. The value is truncated to an int and kept at 0 or above.
					float rate = SystemProperties.get().getGuildPointExchangeRate() / 100f;
					for(Pair<Long, Integer> pair : riseRateList){
						if(pair.getFirst() == userItem.getItem().getId()){
							rate = pair.getSecond() / 100f;
							// In the owned list a raised price is red; in the raised-rate view the
							// color stays white.
							if(!riseRateOnly)
								textColor = "red";
							break;
						}
					}
					int sellPrice = (int)(userItem.getItem().getPrice() * rate);
					if (sellPrice < 0) sellPrice = 0;
					priceValue.textColor = textColor;
					priceValue.setText(UITextFormatUtil.getGpString(sellPrice));
				}
				final UIEquipButton button2 = (UIEquipButton) button.getChildByName("itemIcon");
				if (button2 != null) {
					button2.imageDef = userItem.getIconBg();
					button2.highImageDef = userItem.getDragIconBg();
					button2.selectImageDef = userItem.getIconBg();
					button2.iconImageDef = userItem.getIcon();
					if (checkItemButton != null) {
						checkItemButton.action = ITEM_SELL_CHECK_ACTION_CODE+i;
						checkItemButton.resetButtonStatus();
						// The check button shows only in exchange mode and only for items that
						// isSellItem accepts.
						checkItemButton.setVisible(itemSellMode);
						if (isSellItem(item)) {
							int sellNum = 0;
							// Finds the queued entry for this same bag entry, compared by
							// reference, to show its count and set the button as active.
							for (ItemToSell sellItem : sellItemList) {
								if (sellItem.getBagItem() == it) {
									sellNum = sellItem.getSellNum();
									checkItemButton.onButtonActivated();
									break;
								}
							}
							UILabel sellItemNum = (UILabel) checkItemButton.getChildByName("sellItemNum");
							// A queued count of 0 shows as "0" in white, any other count in cyan;
							// the total label shows the stack size.
							updateSellNumLabel(sellItemNum, sellNum);
							UILabel sellItemNumTotal = (UILabel) checkItemButton.getChildByName("sellItemNumTotal");
							updateSellTotalNumLabel(sellItemNumTotal, it.getItemNum());
						}
						else {
							checkItemButton.setVisible(false);
						}
					}
					if (itemType == ItemType.CONSUME) {
						button2.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_MARK";
					}
					else {
						button2.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_WEAPON_MARK"; 
					}
					button2.cursorImageDef = "InterfaceBase.IMG_ID_EQUIP_ANCHOR";
					button2.setCursorAnimeY(0);
					// The image definitions set above take effect only after the XML properties
					// are applied and the icon is loaded.
					button2.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
					button2.load();
					button2.setTouchListener(null);
					// Skill items take their icon texture from the item master; consumables parse
					// iconImageDef with the shared parser and mark the texture as used before it
					// is assigned.
					if (itemType == ItemType.SKILLITEM) {
						button2.setIconTexture(userItem.getItem().getIconImage());
					}
					else if (itemType == ItemType.CONSUME) {
						UIParser parser = DLXMLParser.get().getParser();
						if (parser != null) {
							TextureUsageInf icon = parser.parseTextureUsage(button2.iconImageDef);
							if (icon != null) {
								icon.getUseTexture().use();
								button2.setIconTexture(icon);
							}
						}
					}
				}
				// The button is cached under its key, so a later rebuild of the same bag entry
				// reuses it.
				if (this instanceof GuildPointExchangeUI) {
					loadedComponentMap.put(loadedKey, button);
				}
				tableView.addItem(button);
			}
		}
	}

	/**
	 * Builds a row for an item master in the raised-rate view. There is no owned instance, so
	 * durability shows the master's full value, no count or status is shown, and the check button
	 * is hidden.
	 */
	protected void addItemForTableView(final DLUITableView tableView, Item item, int i, UISelectableButton useComponent) {
		if(item == null)
			return;
		ItemType itemType = ItemType.values()[(int)item.getItem_type()];
		UISelectableButton button;
		
		if (useComponent != null) {
			button = useComponent;
		}
		else {
			button = CopyConstructorUtil.createNewInstance(loadedTemplate);
		}
		if (button != null) {
			UIEquipButton equip = (UIEquipButton)button.getChildByName("itemIcon");
			if (equip != null) {
				button.clearButtonStatus();
				equip.setEffectFlg(false);
				equip.setCursorFlg(false);
			}
			
			int itemNameOffsetY = 20;
			boolean durabilityVisible = false;
			boolean powerupVisible = false;
			// Armor and weapons show durability and move the name up, as in the owned list; the
			// powerup rank is never shown here.
			if (itemType == ItemType.ARMOR || itemType == ItemType.WEAPON) {
				itemNameOffsetY = 12;
				durabilityVisible = true;
			}
			button.name = "itemButton"+i;
			button.action = ITEM_ACTION_CODE+i;
			UILabel labelName = (UILabel) button.getChildByName("itemName");
			if (labelName != null) {
				labelName.offsetY = itemNameOffsetY;
				labelName.setText(item.getName() != null ? item.getName() : "");
				labelName.addRetainCount();
			}
			
			UIItemNumLabel itemNum = (UIItemNumLabel) button.getChildByName("itemNum");
			if (itemNum != null){
				itemNum.setVisible(false);
			}
				
			UIButtonEx checkItemButton = (UIButtonEx) button.getChildByName("checkItemButton");
			if (checkItemButton != null) {
				checkItemButton.setVisible(false);
			}
			
			UIComponent itemStatus = button.getChildByName("itemStatus");
			if (itemStatus != null) {
				itemStatus.setVisible(false);
			}
			
			UILabel durabilityLabel = (UILabel) button.getChildByName("durabilityLabel");
			UILabel durabilityValue = (UILabel) button.getChildByName("durabilityValue");
			if (durabilityLabel != null && durabilityValue != null) {
				durabilityLabel.setVisible(durabilityVisible);
				durabilityValue.setVisible(durabilityVisible);
				if (itemType == ItemType.ARMOR || itemType == ItemType.WEAPON) {
					if (itemType == ItemType.ARMOR) {
						// Armor shows its full master durability as both the remaining and the
						// maximum value, e.g. 40/40; without an armor master it shows 0 against
						// the label helper's own lookup.
						ItemArmor armor = ItemArmorFacade.get().findByItemMaster(item.getId());
						int durability = 0;
						if (armor != null) {
							durability = armor.getDurability();
						}
						setArmorDurabilityTextWithRest((UILabel)button.getChildByName("durabilityValue"), item, durability, "white");
					}
					else if (itemType == ItemType.WEAPON) {
						ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(item.getId());
						// Weapons use their master durability as both values, or 1 when the master
						// value is not positive; strength is passed as 0.
						int durability = 1;
						if (weapon.getDurability() > 0) {
							durability = weapon.getDurability();
						}
						setWeaponDurabilityText((UILabel)button.getChildByName("durabilityValue"), item.getId(), durability, 0);
					}
				}
			}
			UILabel powerupLabel = (UILabel) button.getChildByName("powerupLabel");
			UIRank powerupValue = (UIRank) button.getChildByName("powerupValue");
			if (powerupLabel != null && powerupValue != null) {
				powerupLabel.setVisible(powerupVisible);
				powerupValue.setVisible(powerupVisible);
			}
			UILabel priceValue = (UILabel) button.getChildByName("priceValue");
			// Prices in this view are always red, because each listed item has a raised rate.
			String textColor = "red";
			if (priceValue != null) {
				// Uses the same percentage rule as the owned list; e.g. price 200 with an entry of
				// 150 gives 300 GP.
				float rate = SystemProperties.get().getGuildPointExchangeRate() / 100f;
				for(Pair<Long, Integer> pair : riseRateList){
					if(pair.getFirst() == item.getId()){
						rate = pair.getSecond() / 100f;
						break;
					}
				}
				int sellPrice = (int)(item.getPrice() * rate);
				if (sellPrice < 0) sellPrice = 0;
				priceValue.textColor = textColor;
				priceValue.setText(UITextFormatUtil.getGpString(sellPrice));
				
			}
			final UIEquipButton button2 = (UIEquipButton) button.getChildByName("itemIcon");
			if (button2 != null) {
				button2.imageDef = item.getIconBgImageDef();
				button2.highImageDef = item.getDragIconBgImageDef();
				button2.selectImageDef = item.getIconBgImageDef();
				button2.iconImageDef = item.getIconImageDef();
				if (checkItemButton != null) {
					// Clears the check action so the button cannot queue an exchange from this
					// view.
					checkItemButton.action = "";
					checkItemButton.resetButtonStatus();
					checkItemButton.setVisible(false);
				}
				if (itemType == ItemType.CONSUME) {
					button2.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_MARK";
				}
				else {
					button2.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_WEAPON_MARK"; 
				}
				button2.cursorImageDef = "InterfaceBase.IMG_ID_EQUIP_ANCHOR";
				button2.setCursorAnimeY(0);
				button2.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
				button2.load();
				button2.setTouchListener(null);
				if (itemType == ItemType.SKILLITEM) {
					button2.setIconTexture(item.getIconImage());
				}
				else if (itemType == ItemType.CONSUME) {
					UIParser uiParser = DLXMLParser.get().getParser();
					if (uiParser != null) {
						TextureUsageInf icon = uiParser.parseTextureUsage(button2.iconImageDef);
						if (icon != null) {
							icon.getUseTexture().use();
							button2.setIconTexture(icon);
						}
					}
				}
			}
			tableView.addItem(button);
		}
	}
	
	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow window) {
		
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow window) {
		
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow window) {
		
	}

	@Override
	public void onXmlPropertiesSet(UIParser parser) {
		
	}
	
	/**
	 * Entry point: stores the rate list and the return scene, resets exchange state, rebuilds the
	 * table, syncs the tab highlights, shows the player's GP and brings the screen in.
	 */
	public void updateAndComeIn(List<Pair<Long, Integer>> riseRateList, String backScene){
		// The caller's list is stored as it is, not copied.
		this.riseRateList = riseRateList;
		this.backScene = backScene;
		setup();
		updateWithCurrentEntities();
		checkCategoryTab();
		checkListTab();
		updateMineGp();
		comeIn();
	}

	public void setup() {
		UIImage equipPlate = (UIImage)getChildByName("equipPlate");
		if (equipPlate != null) {
			equipPlate.setVisible(false);
		}
		// Every visit starts in the owned-items view with an empty exchange queue and visible
		// category tabs.
		itemSellMode = false;
		riseRateOnly = false;
		sellItemList.clear();
		setCategoryCursorVisible(true);
		
		UIComponent subTitleWindow = getChildByName("subTitleWindow");
		UISlashParameter param = (UISlashParameter)subTitleWindow.getChildByName("value");
		if(param != null)
			param.setMaxValue(UserCharacterManager.get().getHeldBagMax()); //アイテム最大所持数を設定
	}

	/**
	 * Queues the item at row index for exchange. On the item tab a dialog picks the count; other
	 * tabs queue a count of 1 and go straight to confirmation.
	 */
	protected void checkItemAction(final int index) {
		InventoryItemInfo itemInfo = itemLists.get(index);
		if (currentShowCategory == ShowCategory.ITEM) {
			SelectSellItemNumDialogUI selectSellItemNumDialogUI = (SelectSellItemNumDialogUI)OnTheSpotLoadUIManager.get().getUI("selectSellItemNumDialogUI");
			// If the dialog screen or row is missing, nothing is queued, and the method returns
			// without the else branch.
			if (selectSellItemNumDialogUI != null && itemInfo != null) {
				final InventoryItemInfo finalInfo = itemInfo;
				// The dialog starts at the count already queued for this bag entry, or at the full
				// stack when none is queued.
				int firstNum = finalInfo.getBagItem().getItemNum();
				for (ItemToSell sell : sellItemList) {
					if (sell.getBagItem() == finalInfo.getBagItem()) {
						firstNum = sell.getSellNum();
						break;
					}
				}
				selectSellItemNumDialogUI.updateAndComeIn("いくつ売却しますか？", firstNum, finalInfo.getBagItem().getItemNum(), new SelectSellItemNumDialogUI.SellItemNumResultListener() {
					@Override
					public void onSelectedYes(int num) {
						ItemToSell deleteSell = null;
						boolean setFlg = false;
						for (ItemToSell sell : sellItemList) {
							if (sell.getBagItem() == finalInfo.getBagItem()) {
								// Choosing 0 removes this entry from the queue; any other count
								// replaces the queued count or adds a new entry. Only a non-zero
								// count opens the price confirmation.
								if (num == 0) {
									deleteSell = sell;
								}
								else {
									sell.setSellNum(num);
								}
								setFlg = true;
								break;
							}
						}
						if (!setFlg && num != 0) {
							sellItemList.add(new ItemToSell(finalInfo.getBagItem(), finalInfo.getGroup(), num));
						}
						// The removal happens after the loop, so the list is not changed while it
						// is being iterated.
						if (deleteSell != null) {
							sellItemList.remove(deleteSell);
						}
						if (num != 0) {
							sellAction();
						}
					}
					@Override
					public void onSelectedNo() {
						ItemToSell deleteSell = null;
						for (ItemToSell sell : sellItemList) {
							if (sell.getBagItem() == finalInfo.getBagItem()) {
								deleteSell = sell;
								break;
							}
						}
						if (deleteSell != null) {
							sellItemList.remove(deleteSell);
						}
					}
				});
				return;
			}
		}
		else {
			sellItemList.add(new ItemToSell(itemInfo.getBagItem(), itemInfo.getGroup(), 1));
			sellAction();
		}
	}

	protected void sellAction() {
		if (sellItemList.size() != 0) {
			// The dialog callback keeps this reference, which is the same list object as
			// sellItemList, not a copy.
			final List<ItemToSell> checkSellList = sellItemList;
			int priceTotal = 0;

			for (ItemToSell item : checkSellList) {
				// Each entry uses the global percentage unless riseRateList has an entry for its
				// item master.
				float rate = SystemProperties.get().getGuildPointExchangeRate() / 100f;
				for(Pair<Long, Integer> pair : riseRateList){
					if(pair.getFirst() == item.getBagItem().getUserItem().getItem().getId()){
						rate = pair.getSecond() / 100f;
						break;
					}
				}
				
				// A guild item adds 1 point per queue entry, whatever its count.
				if (item.getBagItem().getUserItem().isGuildItem()) {
					priceTotal += 1;
				}
				else {
					float price = item.getBagItem().getUserItem().getItem().getPrice() * rate;
					if(price < 0) price = 0;
					// Other items add count times unit price; the compound assignment truncates
					// the running sum to an int. E.g. price 333 at 50 percent is 166.5, and 3 of
					// them add 499.
					priceTotal += item.getSellNum() * price;
				}
			}
			final int sellPrice = priceTotal;
			StandardDialogDisplayer.get().showQuestionDialog("選択したアイテムを$"+UITextFormatUtil.getNumberString(sellPrice)+"ポイントで交換しますか。$", true, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
						exeSell(checkSellList);
					}
					else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
						sellItemList.clear();
					}
				}
			});
		}
	}
		
	private void exeSell(List<ItemToSell> checkSellList) {
		// ItemBag performs the exchange for the whole queue and returns one result.
		ItemBag.ItemTransactionResult result = ItemBag.get().exchangeGuildPoint(checkSellList);
		if (result == ItemBag.ItemTransactionResult.SUCCESS) {
			// After a success the rows are patched in place where possible, the GP label is
			// refreshed, the first row is selected and the queue is emptied.
			updateItemListWithoutUIUpdate();
			updateMineGp();
			topItemSelect();
			sellItemList.clear();
		}
		else if (result == ItemBag.ItemTransactionResult.ERROR_AP) {
			// When the result is ERROR_AP, a notice is shown, and after it closes the queue is
			// cleared and the inventory is fetched from the server again. Other results change
			// nothing.
			StandardDialogDisplayer.get().showInformationDialog("GP交換に失敗しました。", true, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					sellItemList.clear();
					syncInventory();
				}
			});
		}
	}
	
	public void syncInventory() {
		// サーバーからインベントリを取得し直して同期する
		DeathLand.getContext().setScreenTouchable(false);
		final UpdateInventoryAPCommand command = new UpdateInventoryAPCommand();
		MMO1Manager.get().sendCommandAsync(command);
		// A background thread polls for the command's response, so the render and update threads
		// are not blocked while it waits.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (MMO1Manager.get().isWaitingForCommandResponse()) {
					// Checks every 100 ms until the response arrives or the manager reports a
					// timeout.
					if (!MMO1Manager.get().isTimeout()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					else {
						// Timeout handling is posted to the update task's handler so it runs on
						// that thread, like the other UI work.
						OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
							@Override
							public void run() {
								MMO1Manager.get().onTimeout();
								DeathLand.getContext().setScreenTouchable(true);
							}
						});
						return;
					}
				}
				// A response other than OK changes no data; it only enables touch again.
				if (command.getResponseType() != WaitingAPCommand.ResponseType.OK) {
					OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
						@Override
						public void run() {
							DeathLand.getContext().setScreenTouchable(true);
						}
					});
					return;
				}
				OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
					@Override
					public void run() {
						// All local user items are cleared before the response events run on the
						// current world, so the inventory is rebuilt from the server data alone.
						UserItemFacade.get().removeAll();
						World world = WorldManager.get().getCurrentWorld();
						for (NotifyEvent event : command.getEvents()) {
							event.notify(world);
						}
						// The bag is refreshed before the table, since the table reads its rows
						// from ItemBag.
						ItemBag.get().updateWithCurrentEntities();
						updateWithCurrentEntities();
						DeathLand.getContext().setScreenTouchable(true);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Shows a notice that the chosen item cannot be put in the pouch; closing it does nothing
	 * further.
	 */
	private void showSetPouchError() {
		StandardDialogDisplayer.get().showInformationDialog("そのアイテムはポーチにセット出来ません。", true, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT dialogResult) {
			}
		});
	}

	/**
	 * Makes the row at the action's index current. Outside exchange mode it can also put the item
	 * in a pouch or equip a weapon when an equip target is set.
	 */
	protected void itemListSelected(String action) {
		if (LogUtil.isEnable())
			LogUtil.logw("InventoryUI", "InventoryUI.itemListSelected(" + action + ");");
		currentItem = itemLists.get(getItemIndex(action));
		{
			// Refreshes the info's item from its user item, so later checks use the current
			// master.
			currentItem.setItem(currentItem.getBagItem().getUserItem().getItem());
		}
		
		if(!itemSellMode){
		
			if (currentShowCategory == ShowCategory.ITEM) {
				if (currentEquipTarget != null) {
					if (LogUtil.isEnable())
						LogUtil.logi(getClass().getSimpleName(),"InventoryUI equipPouch ; " + currentItem.getBagItem().getUserItem().getItem().getName() + " set_pouch = " + currentItem.getBagItem().getUserItem().getItem().getSet_pouch());
					
					// Only items whose master has set_pouch of 1 can go in a pouch; items already
					// in the belt are not moved, but the list is still rebuilt.
					if (currentItem.getBagItem().getUserItem().getItem().getSet_pouch() == 1) {
						if (currentItem.getGroup() != ItemGroup.BELT) {
							// The pouch slot is the last character of the target's action, read as
							// a digit; e.g. an action ending in "2" gives slot 2.
							int pouchInventoryId = Integer.parseInt(currentEquipTarget.action.substring(currentEquipTarget.action.length()-1));
							BagItem beltItem = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.BELT, pouchInventoryId);
							// An occupied slot goes through the overload that takes the current
							// belt item; an empty slot uses the overload without it.
							if (beltItem != null) {
								ItemBag.get().setItemPouch(pouchInventoryId, currentItem.getBagItem(), beltItem);
							}
							else {
								ItemBag.get().setItemPouch(pouchInventoryId, currentItem.getBagItem());
							}
						}
						updateWithCurrentEntities();
						recalculatePosition();
					}
					else {
						showSetPouchError();
					}
				}
			}//武器装備
			else if (currentShowCategory == ShowCategory.WEAPON) {
				// Items that are already equipped are not equipped again; the list is rebuilt only
				// when equipWeapon reports success.
				if (currentEquipTarget != null && currentItem.getGroup() != ItemGroup.EQUIPPED) {
					if (EquipManager.get().equipWeapon(currentItem.getBagItem().getUserItem(), currentItem.getBagItem())) {
						updateWithCurrentEntities();
						recalculatePosition();
					}
				}
			}
		}
	}

	/**
	 * Counts every belt item, the armor in each of 10 slots at the slot's ordinal position only,
	 * and the equipped weapon; e.g. 2 belt items, 4 armor pieces and a weapon give 7.
	 */
	public static int calcEquipItemNum() {
		List<InventoryItemInfo> listItems = new ArrayList<InventoryItemInfo>();
		List<BagItem> beltItems = ItemBag.get().getItemListByGroup(ItemGroup.BELT);
		int len = beltItems.size();
		for (int i=0; i<len; i++) {
			listItems.add(new InventoryItemInfo(beltItems.get(i)));
		}
		EquipSlot[] EquipSlotLists = { EquipSlot.HEAD, EquipSlot.BODY, EquipSlot.LEGS, EquipSlot.HANDS, EquipSlot.SHOES, EquipSlot.NECK, EquipSlot.RIGHTEAR, EquipSlot.RIGHTFINGER, EquipSlot.ACCESSORY, EquipSlot.BACK};
		for (int i=0; i<EquipSlotLists.length; i++) {
			BagItem item = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.EQUIPPED, EquipSlotLists[i].ordinal());
			if (item != null) {
				listItems.add(new InventoryItemInfo(item));
			}
		}
		BagItem item = ItemBag.get().getEquippedWeapon();
		if (item != null) {
			listItems.add(new InventoryItemInfo(item));
		}
		return listItems.size();
	}

	protected void updateListCount(int num) {
		UIComponent subTitleWindow = getChildByName("subTitleWindow");
		UISlashParameter param = (UISlashParameter)subTitleWindow.getChildByName("value");
		if (param != null) {
			// Sets the current value of the capacity label; its maximum is set in setup and
			// notifyInventoryAddSuccess.
			param.setValue(num);
		}
	}

	//個別更新の際はこちら
	private void updateItemListWithoutUIUpdate() {
		List<InventoryItemInfo> afterList = new ArrayList<InventoryItemInfo>();
		List<Integer> afterNumList = new ArrayList<Integer>();
		// Builds a fresh list with the same flags, so it can be compared entry by entry with the
		// rows on screen.
		createItemList(afterList, afterNumList, addEquipItem);
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "updateItemListWithoutUIUpdate() itemLists.size() ? afterList.size() = "+itemLists.size()+" ? "+afterList.size());
		}
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "updateItemListWithoutUIUpdate() itemNumList.size() ? afterNumList.size() = "+itemNumList.size()+" ? "+afterNumList.size());
		}
		// A different length means rows were added or removed, so the table is rebuilt while the
		// scroll position is kept.
		if (itemNumList.size() != afterNumList.size()) {
			updateWithCurrentEntities(true, false);
			recalculatePosition();
		}
		else {
			
			// With equal lengths, table row i is taken to show itemLists entry i, and only labels
			// whose counts changed are rewritten; e.g. counts [5, 2, 9] becoming [5, 1, 9] update
			// row 1 only.
			List<UIComponent> tableItems = ((DLUITableView)getChildByName("itemTableView")).getItems();
			int loopMax = itemLists.size();
			for (int i=0; i<loopMax; i++) {
				int oldItemNum = itemNumList.get(i);
				int newItemNum = afterNumList.get(i);
				UIComponent target = tableItems.get(i);
				if (oldItemNum != newItemNum) {
					if (LogUtil.isEnable()) {
						LogUtil.logi(getClass().getSimpleName(), "updateItemListWithoutUIUpdate() i="+i+", "+oldItemNum+"->"+newItemNum);
					}
					((UILabel)target.getChildByName("checkItemButton").getChildByName("sellItemNumTotal")).setText(""+newItemNum);
					((UIItemNumLabel) target.getChildByName("itemNum")).setValue(newItemNum);
				}
				// The new count is also written into the listed bag entry, so the rows and
				// itemLists agree with the fresh data.
				itemLists.get(i).getBagItem().setItemNum(newItemNum);
				// Every queued-count label is set back to "0" in white, since the queue is emptied
				// after the exchange.
				UILabel sellNumLabel = (UILabel)target.getChildByName("checkItemButton").getChildByName("sellItemNum");
				if (sellNumLabel != null) {
					if (!sellNumLabel.text.equals("0")) {
						sellNumLabel.textColor = "white";
						sellNumLabel.setText("0");
					}
				}
			}
			// Stores a copy of the new counts as the baseline for the next comparison.
			itemNumList = new ArrayList<Integer>(afterNumList);
			updateMoneyInfo();
		}
	}
	private void setSellItem() {
		// Without a selected row nothing happens; the row's index is used only if its item passes
		// isSellItem.
		if (selectedComponent != null) {
			InventoryItemInfo itemInfo = itemLists.get(getItemIndex(selectedComponent.action));
			if (itemInfo != null) {
				if (isSellItem(itemInfo)) {
					int index = Integer.parseInt(selectedComponent.action.substring(ITEM_ACTION_CODE.length()));
					checkItemAction(index);
				}
			}
		}
	}

	/**
	 * Uses the same rate rule as the price labels; a price that comes out as 0 excludes the item,
	 * e.g. price 1 at 50 percent gives 0. Equipped, belt and locked items are excluded as well.
	 */
	private boolean isExchangeItem(UserItem item) {
		float rate = SystemProperties.get().getGuildPointExchangeRate() / 100f;
		for(Pair<Long, Integer> pair : riseRateList){
			if(pair.getFirst() == item.getItem().getId()){
				rate = pair.getSecond() / 100f;
				break;
			}
		}
		
		int sellPrice = (int)(item.getItem().getPrice() * rate);
		if (sellPrice < 0) sellPrice = 0;
		return sellPrice != 0 && item.getItem_group() != ItemGroup.EQUIPPED && item.getItem_group() != ItemGroup.BELT && !item.isLock() ? true : false;
	}

	
	/**
	 * Uses the master's sell flag instead of the computed price, and also excludes equipped, belt
	 * and locked items.
	 */
	private boolean isSellItem(InventoryItemInfo item) {
		return item.getBagItem().getUserItem().getItem().getSell() != 0 && item.getGroup() != ItemGroup.EQUIPPED && item.getGroup() != ItemGroup.BELT && !item.getBagItem().getUserItem().isLock() ? true : false;
	}

	private void updateSellNumLabel(UILabel label, int num) {
		if (label != null) {
			// A count of 0 shows as "0" in white; any other count shows in cyan.
			if (num == 0) {
				label.textColor = "white";
				label.setText("0");
			}
			else {
				label.textColor = "cyan";
				label.setText(""+num);
			}
		}
	}

	/**
	 * The total is always white; this static helper can also be used outside this screen.
	 */
	public static void updateSellTotalNumLabel(UILabel label, int num) {
		if (label != null) {
			label.textColor = "white";
			label.setText(""+num);
		}
	}

	protected int getItemIndex(String useAction) {
		// Parses the digits after the prefix, e.g. "selectItemAction12" gives 12; the result
		// indexes itemLists, and a suffix that is not a number throws NumberFormatException.
		return Integer.parseInt(useAction.substring(ITEM_ACTION_CODE.length()));
	}
	
	
	public static void setArmorDurabilityText(UILabel label, UserItem item, String defaultColor) {
		// The remaining durability comes from the user item and the maximum from its master.
		setArmorDurabilityTextWithRest(label, item.getItem(), item.getDurability(), defaultColor);
	}
	
	public static void setArmorDurabilityTextWithRest(UILabel label, Item item, int rest, String defaultColor) {
		if (label != null) {
			// Without an armor master the label is left unchanged.
			ItemArmor armor = ItemArmorFacade.get().findByItemMaster(item.getId());
			if (armor != null) {
				// A maximum of 0 or less means no wear, shown as "∞" in the default color.
				if (armor.getDurability() <= 0) {
					label.textColor = defaultColor;
					label.setText("∞");
				}
				else {
					// Remaining durability of 5 or less is shown in #FF0000 and 10 or less in
					// #FFBB33; e.g. 8 of 40 shows "8/40" in #FFBB33.
					if (rest <= 5) {
						label.textColor = "#FF0000";
					}
					else if (rest <= 10) {
						label.textColor = "#FFBB33";
					}
					else {
						label.textColor = defaultColor;
					}
					label.setText(rest + "/" + armor.getDurability());
				}
			}
		}
	}
	

	public static void setWeaponDurabilityText(UILabel label, UserItem userItem) {
		// Passes the enhancement level as strength, which raises the maximum durability.
		setWeaponDurabilityText(label, userItem.getItem().getId(), userItem.getDurability(), (int)userItem.getStrengthValue());
	}
	
	public static void setWeaponDurabilityText(UILabel label, long itemId, int rest, int strength) {
		int durability = -1;
		ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(itemId);
		// Strength adds 2 to the maximum per level, e.g. base 50 with strength 3 gives 56; a base
		// of 0 or less gives -1, which is shown as "∞".
		if (weapon.getDurability() > 0) {
			durability = weapon.getDurability() + strength * 2;
		}
		setWeaponDurabilityTextWithRest(label, durability, rest);
	}
	
	public static void setWeaponDurabilityTextWithRest(UILabel label, int durability, int rest) {
		if (label != null) {
			// Same color thresholds as armor, but the default color is always white.
			if (durability <= 0) {
				label.textColor = "white";
				label.setText("∞");
			}
			else {
				if (rest <= 5) {
					label.textColor = "#FF0000";
				}
				else if (rest <= 10) {
					label.textColor = "#FFBB33";
				}
				else {
					label.textColor = "white";
				}
				label.setText(rest + "/" + durability);
			}
		}
	}

	protected String getItemNameColor(InventoryItemInfo item) {
		// Items in the belt or equipped are yellow, guild items green, and all others white.
		return item.getGroup() == ItemGroup.BELT || item.getGroup() == ItemGroup.EQUIPPED ? "yellow" : (item.getBagItem().getUserItem().isGuildItem() ? "green" : "white");
	}
	public enum ShowCategory {
		WEAPON,
		ARMOR,
		ITEM,
		CHAIN;

		/**
		 * Maps an ordinal back to its category; a value outside 0..3 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static ShowCategory parse(int category) {
			return ShowCategory.values()[category];
		}
	}

	@Override
	public void reconnectUpdate() {
		
	}
	
	protected int getItemListStartIndex() {
		// Hook for subclasses: the first index in itemLists to build rows for.
		return 0;
	}
	
	protected int getItemListNum() {
		// Hook for subclasses: the end index, exclusive, for row building; by default the whole
		// list.
		return itemLists.size();
	}
	
	protected void setCategoryCursorVisible(boolean visible) {
		// The tabs change only if all four buttons were found in onLoad.
		if (refTabWeaponButton != null && refTabArmorButton != null && refTabItemButton != null && refTabChainButton != null) {
			refTabWeaponButton.setVisible(visible);
			refTabArmorButton.setVisible(visible);
			refTabItemButton.setVisible(visible);
			refTabChainButton.setVisible(visible);
		}
	}
	
	private DLArea getCurrentArea() {
		World world = WorldManager.get().getCurrentWorld();
		if (world != null) {
			// The current area is cast to DLArea; null is returned when there is no world or area.
			DLArea currentArea = (DLArea) world.getCurrentArea();
			if (currentArea != null) {
				return currentArea;
			}
		}
		return null;
	}
	
	protected void checkCategoryTab() {
		if (refTabWeaponButton != null && refTabArmorButton != null && refTabItemButton != null && refTabChainButton != null) {
			// Exactly one tab is selected, the one that matches currentShowCategory.
			refTabWeaponButton.setSelected(currentShowCategory == ShowCategory.WEAPON);
			refTabArmorButton.setSelected(currentShowCategory == ShowCategory.ARMOR);
			refTabItemButton.setSelected(currentShowCategory == ShowCategory.ITEM);
			refTabChainButton.setSelected(currentShowCategory == ShowCategory.CHAIN);
		}
	}
	
	protected void checkListTab() {
		if (refChangeBagButton != null && refChangeGpListButton != null) {
			// In the raised-rate view the exchange button, capacity label and subtitle are hidden,
			// and the raised-rate list label is shown; the normal view is the reverse.
			refChangeBagButton.setSelected(!riseRateOnly);
			refChangeGpListButton.setSelected(riseRateOnly);
		}
		
		UIComponent sellButton = getChildByName("sellButton");
		if (sellButton != null) {
			sellButton.setVisible(!riseRateOnly);
		}
		
		UIComponent subTitleWindow = getChildByName("subTitleWindow");
		
		UILabel subTitleLabel = (UILabel)subTitleWindow.getChildByName("subTitleLabel");
		if(subTitleLabel != null)
			subTitleLabel.setVisible(!riseRateOnly);
		
		UISlashParameter param = (UISlashParameter)subTitleWindow.getChildByName("value");
		if(param != null)
			param.setVisible(!riseRateOnly);
		
		UILabel gpExhangeListLabel = (UILabel)subTitleWindow.getChildByName("gpExhangeListLabel");
		if(gpExhangeListLabel != null)
			gpExhangeListLabel.setVisible(riseRateOnly);
		
	}
	
	private void setRiseRateList(){
		// The flag must be set before the rebuild, since setupItemList(tableView, false, false)
		// passes it on to choose the list.
		this.riseRateOnly = true;
		checkCategoryTab();
		checkListTab();
		updateWithCurrentEntities();
		recalculatePosition();
	}
	
	public void notifyInventoryAddSuccess() {
		// Called after the inventory capacity is raised; it refreshes the label's maximum and lays
		// the window out again.
		UIDynamicWindow subTitleWindow = (UIDynamicWindow) getChildByName("subTitleWindow");
		if(subTitleWindow != null){
			UISlashParameter param = (UISlashParameter)subTitleWindow.getChildByName("value");
			if (param != null) {
				param.setMaxValue(UserCharacterManager.get().getHeldBagMax()); //アイテム最大所持数を設定
			}
			subTitleWindow.recalculatePosition();
		}
	}
	
	private void updateMineGp() {
		UIComponent guildInfo = getChildByName("guildPointWindow");
		// Shows the player's guild point balance from GuildManager, formatted as GP.
		UILabel guildPointLabel = (UILabel) guildInfo.getChildByName("guildPointLabel");
		if(guildPointLabel != null)
			guildPointLabel.setText(UITextFormatUtil.getGpString(GuildManager.get().getMineGuildPoint()));
	}
}
