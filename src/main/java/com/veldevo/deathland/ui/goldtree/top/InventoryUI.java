/*
 * Builds and runs a tabbed inventory screen. It lists the player's bag items for one category,
 * shows details of the selected entry, and handles equipping weapons, filling the two pouch slots,
 * locking, deleting and selling, including a bulk-sell list of item ids registered as unneeded.
 * createItemList fills itemLists and itemNumList in the same order as the table rows, and each
 * row's action string carries its index. onActionPerformed sends taps by action string to handlers
 * that change ItemBag and then rebuild through updateWithCurrentEntities. Sell state is shared by
 * itemSellMode, autoSellListMode and sellItemList: the check-box handlers fill the list and
 * exeSell consumes it. Static helpers fill detail panels and durability labels for reuse.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.entity.entity.ability.AbilityAdditional;
import com.veldevo.deathland.entity.entity.ability.AbilityType;
import com.veldevo.deathland.entity.entity.ability.AbilityTypeMessage;
import com.veldevo.deathland.entity.entity.ability.AbilityTypeName;
import com.veldevo.deathland.entity.entity.item.ForgeWeapon;
import com.veldevo.deathland.entity.entity.item.ForgeWeaponCostYenRate;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.enumerations.PoachSlot;
import com.veldevo.deathland.entity.facade.ability.AbilityAdditionalFacade;
import com.veldevo.deathland.entity.facade.ability.AbilityTypeFacade;
import com.veldevo.deathland.entity.facade.item.ForgeWeaponCostYenRateFacade;
import com.veldevo.deathland.entity.facade.item.ForgeWeaponFacade;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.entity.facade.system.ItemParamCodeFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLCharacterInfoBuilder;
import com.veldevo.deathland.online.apcommands.item.ItemLockAPCommand;
import com.veldevo.deathland.online.apcommands.item.UpdateInventoryAPCommand;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UIItemNumLabel;
import com.veldevo.deathland.ui.goldtree.component.UIRank;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.listener.DLTableTouchListener;
import com.veldevo.deathland.ui.goldtree.top.gameui.ItemMenuUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.ui.goldtree.top.weapon.WeaponPowerUpUI;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.EquipManager;
import com.veldevo.deathland.userdata.InventoryItemInfo;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.ItemToSell;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.userdata.UnnecessaryItemManager;
import com.veldevo.deathland.util.WeaponUtil;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The code branches on whether the instance is a WarehouseUI and exposes hooks (sortAfter,
 * getItemListStartIndex, getItemListNum, getSellExeButton, sellSuccessAfter) that a subclass can
 * override to change list range, order and post-sell behaviour without touching the shared flows.
 */
public class InventoryUI extends HideNShowUI  {
    /**
     * Each list row's action is this prefix followed by its index into itemLists, for example
     * "selectItemAction3" for row 3; getItemIndex strips the prefix to recover that index, so the
     * prefix must match the one used in addItemForTableView.
     */
    protected static final String ITEM_ACTION_CODE = "selectItemAction";
    private static final String EXIT_ACTION = "exitAction";
    /**
     * Sell check boxes use this prefix plus the row index; onActionPerformed parses the number
     * after the prefix and passes it to checkItemAction.
     */
    protected static final String ITEM_SELL_CHECK_ACTION_CODE = "checkItemAction";
    /**
     * Assigned to the sell-execute button only while it is enabled; setStatusSellExeButton clears
     * the action to disable the button.
     */
    protected static final String ITEM_SELL_EXE_ACTION_CODE = "sellExeAction";
    protected static final String ITEM_LOCK_ACTION_CODE = "lockAction";
    protected static final String ITEM_UNLOCK_ACTION_CODE = "unlockAction";
    /**
     * Weapon and armor icons get this prefix plus the row index, and onActionPerformed routes the
     * tap to toggleItemLock for that row.
     */
    protected static final String TAP_ITEM_ICON_ACTION_CODE = "tapItemIconAction";
    /**
     * The ordinal of each constant is used as a tab index by changeShowCategory and as an index
     * into EquipLabelTextTbl, so the order of constants must match both.
     */
    public enum ShowCategory {
        WEAPON, ARMOR, ITEM, CHAIN;

        /**
         * Maps an index straight to values(); an index outside 0 to 3 throws
         * ArrayIndexOutOfBoundsException instead of falling back to a default.
         */
        public static ShowCategory parse(int category) {
            return ShowCategory.values()[category];
        }
    }
    /**
     * Holds the entries shown in the table in row order, so row i's action suffix i indexes this
     * list; every rebuild clears it before refilling, and a row's index stays valid only until the
     * next rebuild.
     */
    protected List<InventoryItemInfo> itemLists = new ArrayList<>();
    /**
     * Stack counts captured when the list was built, kept parallel to itemLists;
     * updateItemListWithoutUIUpdate compares them with a fresh build to find rows whose count
     * changed.
     */
    protected List<Integer> itemNumList = new ArrayList<>();
    /**
     * The entry shown in the detail panel, or null when nothing is selected;
     * updateWithCurrentEntities resets it, and handlers such as itemLock and deleteItem
     * dereference it without checking.
     */
    protected InventoryItemInfo currentItem = null;
    /**
     * The equip or pouch slot the user tapped first; while it is set, the next list tap equips or
     * pouches the tapped item into that slot instead of only selecting it.
     */
    protected UIEquipButton currentEquipTarget = null;
    /**
     * The row last selected; a second tap on the same row is ignored, and removeComponentAndList
     * removes this row from the table.
     */
    protected UIComponent selectedComponent = null;
    /**
     * The filter flags from the last setupItemList call are remembered here so later partial
     * rebuilds (removeComponentAndList, updateItemListWithoutUIUpdate) reproduce the same list.
     */
    protected boolean addEquipItem = false;
    protected boolean tradableOnly = false;
    protected boolean listUpdateOnly = false;
    protected boolean synthesizeOnly = false;
    /**
     * Row index of currentItem parsed from its action string; updateItemNumLabel uses it to find
     * the row named "itemButton" plus this index.
     */
    protected int currentItemIndex = 0;
    protected boolean itemSellMode = false;
    /**
     * Items chosen for the pending sale; entries are matched to bag items by object identity, and
     * the handlers keep at most one entry per BagItem.
     */
    protected List<ItemToSell> sellItemList = new ArrayList<>();
    /**
     * Scratch list that createItemList clears and refills on each call before sorting and copying
     * into the destination list.
     */
    protected List<BagItem> haveItemList = new ArrayList<>();
    protected boolean autoSellListMode = false; // true while the unnecessary-item list is shown

    /**
     * Countdown that keeps touch disabled after a tab change: -1 means idle, changeShowCategory
     * sets 0, and each onUpdate adds one; on the third update (0 to 1, 1 to 2, 2 to 3) it passes 2
     * and touch is enabled again.
     */
    private int showLoadingDialog = -1;

    // category management
    protected ShowCategory currentShowCategory = ShowCategory.WEAPON;
    /**
     * One caption per ShowCategory ordinal for the equip plate; updateWithCurrentEntities reads it
     * only for WEAPON and ITEM, which is why the ARMOR and CHAIN entries are empty.
     */
    protected final String[] EquipLabelTextTbl = {"\u88c5\u5099\u6b66\u5668", "", "\u30dd\u30fc\u30c1", ""};
    // cursor blink state
    protected boolean cursorAddFlg = false;
    /**
     * Oscillates between -20 and 20 in steps of 4 while cursorAddFlg picks the direction; halved,
     * it gives the cursor a vertical offset between -10 and 10.
     */
    protected int cursorAnimeCnt = 0;
    /**
     * The ItemBag group createItemList reads; equipped and belt entries are put in front of the
     * list only while this is INVENTORY.
     */
    protected ItemGroup showItemGroup = ItemGroup.INVENTORY;
    // list item templates
    protected UISelectableButton loadedTemplate = null;
    /**
     * Rows reused by list position in the WarehouseUI branch of addItemForTableView; getOut
     * unloads and clears them.
     */
    private List<UISelectableButton> loadedTemplateList = new ArrayList<>();
    /**
     * Rows cached under a key built from item group, inventory id and bag index, so a rebuild can
     * reuse an existing row for the same item instead of copying the template again.
     */
    protected Map<String, UISelectableButton> loadedComponentMap = new HashMap<>();
    // cached child references
    protected UILabelButtonEx refTabWeaponButton = null;
    protected UILabelButtonEx refTabArmorButton = null;
    protected UILabelButtonEx refTabItemButton = null;
    protected UILabelButtonEx refTabChainButton = null;
    protected UIDynamicWindow refItemInfoWindow = null;
    protected UILabelButtonEx refUseButton = null;
    protected UIButtonEx refDeleteButton = null;
    protected UILabelButtonEx refSellButton = null;
    protected UIButtonEx refLockButton = null;
    protected UILabelButtonEx refSellExeButton = null;
    protected UIButtonEx refEndSellModeButton = null;
    protected UIButtonEx refPoeweUpButton = null;
    protected UIButtonEx refRepairButton = null;

    @Override
    public void getOut() {
        for (UISelectableButton button : loadedComponentMap.values()) {
            if (button != null) {
                button.unload();
            }
        }
        loadedComponentMap.clear();
        for (UISelectableButton button : loadedTemplateList) {
            if (button != null) {
                button.unload();
            }
        }
        loadedTemplateList.clear();
        super.getOut();
    }

    @Override
    protected void onUnload() {
    }

    @Override
    protected void onLoad() {
        // The casts assume the layout's component types; a child of another type throws
        // ClassCastException here, and the buttons inside itemInfoWindow stay null when that
        // window is absent.
        refTabWeaponButton = (UILabelButtonEx)getChildByName("tabWeaponButton");
        refTabArmorButton = (UILabelButtonEx)getChildByName("tabArmorButton");
        refTabItemButton = (UILabelButtonEx)getChildByName("tabItemButton");
        refTabChainButton = (UILabelButtonEx)getChildByName("tabChainButton");
        refItemInfoWindow = (UIDynamicWindow)getChildByName("itemInfoWindow");
        if (refItemInfoWindow != null) {
            refUseButton = (UILabelButtonEx)refItemInfoWindow.getChildByName("useButton");
            refDeleteButton = (UIButtonEx)refItemInfoWindow.getChildByName("deleteButton");
            refSellButton = (UILabelButtonEx)refItemInfoWindow.getChildByName("sellButton");
            refSellExeButton = (UILabelButtonEx)refItemInfoWindow.getChildByName("sellExeButton");
            refEndSellModeButton = (UIButtonEx)refItemInfoWindow.getChildByName("endSellModeButton");
            refRepairButton = (UIButtonEx) refItemInfoWindow.getChildByName("repairButton");
            refPoeweUpButton = (UIButtonEx) refItemInfoWindow.getChildByName("powerUpButton");
            refLockButton = (UIButtonEx) refItemInfoWindow.getChildByName("lockButton");
        }
        // caption offset adjustment for non-iOS builds
        if (!BuildManager.get().isIos()) {
            UILabelButtonEx addInventoryNumButton = (UILabelButtonEx)getChildByName("addInventoryNumButton");
            if (addInventoryNumButton != null) {
                addInventoryNumButton.captionTextOffsetX = 4;
            }
        }
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
        // Dropping the template forces setupItemListUI to reload it, so rows created afterwards
        // follow the layout for the new orientation.
        if (loadedTemplate != null) {
            loadedTemplate.unload();
            loadedTemplate = null;
        }
    }

    @Override
    protected void onUpdate() {
        // Runs every frame so the touch lock set by changeShowCategory is lifted a few frames
        // after the tab changes.
        checkChangeShowCategoryProgress();
        // blink the selection cursor
        if ((currentItem != null || currentEquipTarget != null) && (currentShowCategory == ShowCategory.ITEM || currentShowCategory == ShowCategory.WEAPON)) {
            // Tracing upward from 0: 4, 8, 12, 16, 20, then 24 clamps to 20 and the direction
            // flips; the value therefore rests at each end for one extra frame before turning.
            if (cursorAddFlg) {
                cursorAnimeCnt += 4;
                if (cursorAnimeCnt > 20) {
                    cursorAnimeCnt = 20;
                    cursorAddFlg = false;
                }
            } else {
                cursorAnimeCnt -= 4;
                if (cursorAnimeCnt < -20) {
                    cursorAnimeCnt = -20;
                    cursorAddFlg = true;
                }
            }
            // Assumes the table exists; unlike most lookups here there is no null check, so a
            // layout without "itemTableView" would throw.
            DLUITableView itemTableView = (DLUITableView)getChildByName("itemTableView");
            // Every row's icon gets the same offset, so all highlighted candidates bob together
            // with the slot cursors below.
            for (UIComponent component: itemTableView.getItems()) {
                UIEquipButton button = (UIEquipButton)component.getChildByName("itemIcon");
                if (button != null) {
                    button.setCursorAnimeY(cursorAnimeCnt/2);
                }
            }
            UIDynamicWindow equipWindow = (UIDynamicWindow) getChildByName("equipWindow");
            if (equipWindow != null) {
                // The chained lookups assume both slot images exist; only the final icon lookup is
                // null-checked.
                UIEquipButton itemSlot0 = (UIEquipButton)equipWindow.getChildByName("itemSlot0").getChildByName("itemIcon");
                UIEquipButton itemSlot1 = (UIEquipButton)equipWindow.getChildByName("itemSlot1").getChildByName("itemIcon");
                if (itemSlot0 != null) {
                    itemSlot0.setCursorAnimeY(cursorAnimeCnt/2);
                }
                if (itemSlot1 != null) {
                    itemSlot1.setCursorAnimeY(cursorAnimeCnt/2);
                }
            }
        }
    }

    /**
     * Finishes the tab-change touch lock; see showLoadingDialog for the frame count.
     */
    protected void checkChangeShowCategoryProgress() {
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
    }

    @Override
    protected void onSetVisible(boolean visible) {
    }

    @Override
    public void onChildAdded(UIComponent child) {
    }

    @Override
    protected void onReset() {
    }

    @Override
    public boolean onActionPerformed(UIComponent actionComponent) {
        // The result tells the caller whether the action was consumed; branches that leave it
        // false (icon tap and exit) let the event continue as for an unhandled component.
        boolean isHandled = false;
        if (LogUtil.isEnable()) LogUtil.logi("Intventory", "action performed! " + actionComponent.action);
        // Row actions are matched by prefix because the row index follows it; the other actions
        // are mostly exact matches checked in turn.
        if (actionComponent.action.startsWith(ITEM_ACTION_CODE)) {
            // Re-tapping the already selected row does nothing, which avoids reloading the detail
            // panel and re-entering slot highlighting.
            if (selectedComponent != actionComponent) {
                selectedComponent = actionComponent;
                itemListSelected(actionComponent.action);
            }
            isHandled = true;
        } else if (actionComponent.action.equals("useAction")) {
            isHandled = true;
            // Uses one unit of the selected bag item through the item menu; nothing happens when
            // no item is selected or that UI cannot be obtained.
            ItemMenuUI itemMenuUI = (ItemMenuUI)OnTheSpotLoadUIManager.get().getUI("itemMenuUI");
            if (itemMenuUI != null && this.currentItem != null) {
                itemMenuUI.useItem(currentItem.getBagItem(), false, 1);
            }
        } else if (actionComponent.action.equals("returnAction")) {
            isHandled = true;
        } else if (actionComponent.action.equals("powerUpAction")) {
            isHandled = true;
            weaponPowerUpAction();
        } else if (actionComponent.action.equals("repairAction")) {
            isHandled = true;
            weaponRepairAction();
        } else if (actionComponent.action.equals("deleteAction")) {
            isHandled = true;
            deleteAction();
        } else if (actionComponent.action.equals("tabWeaponAction")) {
            isHandled = true;
            changeShowCategory(ShowCategory.WEAPON.ordinal());
        } else if (actionComponent.action.equals("tabArmorAction")) {
            isHandled = true;
            changeShowCategory(ShowCategory.ARMOR.ordinal());
        } else if (actionComponent.action.equals("tabItemAction")) {
            isHandled = true;
            changeShowCategory(ShowCategory.ITEM.ordinal());
        } else if (actionComponent.action.equals("tabChainAction")) {
            isHandled = true;
            changeShowCategory(ShowCategory.CHAIN.ordinal());
        } else if (actionComponent.action.startsWith("equipItemAction")) {
            // Slot actions end in a single digit naming the slot, and the code below reads only
            // the last character, so slot numbers above 9 would not parse as intended.
            isHandled = true;
            // 装備スロットをタップした
            boolean noActionFlg = false;
            boolean equipMode = true;
            // With a non-belt item already selected, tapping a slot applies that item to it; with
            // nothing selected or a belt item selected, the tap instead makes the slot the target
            // for the next list tap.
            if (this.currentItem != null && currentItem.getGroup() != ItemGroup.BELT) {
                equipMode = false;
                if (currentShowCategory == ShowCategory.ITEM) {
                    if (LogUtil.isEnable())
                        LogUtil.logi(this.getClass().getSimpleName(), "InventoryUI equipPouch ; " + this.currentItem.getBagItem().getUserItem().getItem().getName() + " set_pouch = " + this.currentItem.getBagItem().getUserItem().getItem().getSet_pouch());
                    // アイテムをポーチに装着する
                    if (this.currentItem.getBagItem().getUserItem().getItem().getSet_pouch() == 1) {
                        // The slot digit is also the pouch inventory id in the BELT group; an
                        // occupied pouch passes its current item so ItemBag can swap, otherwise
                        // the item is placed into the empty pouch.
                        int pouchInventoryId = Integer.parseInt(actionComponent.action.substring(actionComponent.action.length() - 1));
                        BagItem beltItem = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.BELT, pouchInventoryId);
                        ItemBag.ItemMoveResult result;
                        if (beltItem != null) {
                            result = ItemBag.get().setItemPouch(pouchInventoryId, this.currentItem.getBagItem(), beltItem);
                        } else {
                            result = ItemBag.get().setItemPouch(pouchInventoryId, this.currentItem.getBagItem());
                        }
                        if (result == ItemBag.ItemMoveResult.SUCCESS) {
                            EquipManager.get().updatePouch();
                        }
                    } else {
                        showSetPouchError();
                    }
                } else {
                    if (currentShowCategory == ShowCategory.WEAPON) {
                        if (LogUtil.isEnable())
                            LogUtil.logi(InventoryUI.class.getSimpleName(), "current item name=" + this.currentItem.getBagItem().getUserItem().getItem().getName());
                        // A tap on the weapon slot with the equipped weapon selected unequips it
                        // by passing nulls; an inventory weapon is equipped; any other group is
                        // logged as an error and ignored.
                        if (this.currentItem.getGroup() == ItemGroup.EQUIPPED) {
                            if (!EquipManager.get().equipWeapon(null, null)) {
                                equipMode = false;
                                noActionFlg = true;
                            }
                        } else if (this.currentItem.getGroup() == ItemGroup.INVENTORY) {
                            if (!EquipManager.get().equipWeapon(this.currentItem.getBagItem().getUserItem(), this.currentItem.getBagItem())) {
                                equipMode = false;
                                noActionFlg = true;
                            }
                        } else {
                            if (LogUtil.isEnable())
                                LogUtil.loge(InventoryUI.class.getSimpleName(), "error: currentItem.getGroup()=" + this.currentItem.getGroup());
                            equipMode = false;
                            noActionFlg = true;
                        }
                    }
                }
                // The list is rebuilt only when a step may have changed equipment; in the ITEM
                // branch the flag is never set, so the rebuild also runs after the pouch error
                // dialog.
                if (!noActionFlg) {
                    updateWithCurrentEntities();
                    recalculatePosition();
                }
            }
            if (equipMode) {
                if (currentEquipTarget != null) {
                    // Tapping the slot that is already the target cancels target mode: row
                    // highlights are cleared and false is returned without further work.
                    if (currentEquipTarget.action.equals(actionComponent.action)) {
                        DLUITableView itemTableView = (DLUITableView)getChildByName("itemTableView");
                        List<UIComponent> lists = itemTableView.getItems();
                        currentEquipTarget = null;
                        for (UIComponent item: lists) {
                            UISelectableButton select = (UISelectableButton)item;
                            UIEquipButton equip = (UIEquipButton)item.getChildByName("itemIcon");
                            if (equip != null) {
                                select.clearButtonStatus();
                                equip.setEffectFlg(false);
                                equip.setCursorFlg(false);
                            }
                        }
                        return false;
                    } else {
                        currentEquipTarget = null;
                    }
                }
                if (currentEquipTarget == null) {
                    // With two slots the partner is (index + 1) % 2, so slot 0 pairs with 1 and
                    // slot 1 with 0; the partner is deselected so only one slot is targeted.
                    String strIndex = actionComponent.action.substring(actionComponent.action.length()-1);
                    int index = Integer.parseInt(strIndex);
                    UIEquipButton button = (UIEquipButton)((UIDynamicWindow) getChildByName("equipWindow")).getChildByName("itemSlot" + index).getChildByName("itemIcon");
                    UIEquipButton otherButton = (UIEquipButton)((UIDynamicWindow) getChildByName("equipWindow")).getChildByName("itemSlot" + ((index+1)%2)).getChildByName("itemIcon");
                    DLUITableView itemTableView = (DLUITableView)getChildByName("itemTableView");
                    List<UIComponent> lists = itemTableView.getItems();
                    // 相方を解除
                    otherButton.setSelected(false);
                    currentEquipTarget = button;
                    for (UIComponent item: lists) {
                        UISelectableButton select = (UISelectableButton)item;
                        UIEquipButton equip = (UIEquipButton)item.getChildByName("itemIcon");
                        // Rows for items already on the belt or equipped stay unhighlighted; every
                        // other row shows the effect and cursor as a candidate for the targeted
                        // slot.
                        InventoryItemInfo itemInfo = itemLists.get(getItemIndex(select.action));
                        if (itemInfo.getGroup() == ItemGroup.BELT || itemInfo.getGroup() == ItemGroup.EQUIPPED) {

                        } else {
                            select.clearButtonStatus();
                            equip.setEffectFlg(true);
                            equip.setCursorFlg(true);
                        }
                    }
                    currentItem = null;
                    if (currentShowCategory == ShowCategory.ITEM) {
                        // createItemList puts occupied pouches first in slot order and skips empty
                        // ones, so the row for slot n is the count of occupied slots below n; with
                        // slot 0 empty and slot 1 filled, slot 1 maps to row 0.
                        int beltIndex = Integer.parseInt(actionComponent.action.substring(actionComponent.action.length() - 1));
                        BagItem beltItem = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.BELT, beltIndex);
                        if (beltItem != null) {
                            int listIndex = 0;
                            for (int i = 0; i < beltIndex; i++) {
                                if (ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.BELT, i) != null) {
                                    listIndex++;
                                }
                            }
                            // The size check keeps a row lookup on a list without real entries
                            // from going out of range.
                            if (itemLists.size() > listIndex) { //この判定は必要ないけどダミーリスト(空アイテム)でのクラッシュをなくす
                                currentItem = itemLists.get(listIndex);
                            }
                        }
                    } else if (currentShowCategory == ShowCategory.WEAPON) {
                        // createItemList adds the equipped weapon as the first entry, so row 0 is
                        // the slot's item whenever a weapon is equipped.
                        if (ItemBag.get().getEquippedWeapon() != null) {
                            currentItem = itemLists.get(0);
                        }
                    }
                    // Shows the detail panel only when the targeted slot holds an item.
                    itemInfoVisible(currentItem != null);
                }
            }
        } else if (actionComponent.action.equals("sellAction")) {
            isHandled = true;
            // 売却モードに移行
            startItemSellMode();
            setAutoSellButtonVisible(false);
        } else if (actionComponent.action.startsWith("checkItemAction")) {
            isHandled = true;
            // The number after the prefix is the row index; a non-numeric suffix would throw
            // NumberFormatException.
            int index = Integer.parseInt(actionComponent.action.substring(ITEM_SELL_CHECK_ACTION_CODE.length()));
            if (LogUtil.isEnable()) LogUtil.logi("InventoryUI", "InventoryUI action " + actionComponent.action);
            checkItemAction(index);
        } else if (actionComponent.action.equals("sellExeAction")) {
            isHandled = true;
            sellAction();
        } else if (actionComponent.action.equals("endSellModeAction")) {
            isHandled = true;
            // In bulk-sell mode the sell flag is cleared before the normal list is rebuilt, so
            // addItemForTableView creates the new rows with their check boxes hidden.
            if (autoSellListMode) {
                this.itemSellMode = false;
                setAutoSellListMode(false, true);
                setAutoSellButtonVisible(true);
                endItemSellMode();
            } else {
                endItemSellMode();
                setAutoSellButtonVisible(true);
            }
            // After leaving sell mode the first row is selected again so the detail panel is not
            // left empty.
            topItemSelect();
        } else if (actionComponent.action.equals("autoSellAction")) {
            isHandled = true;
            // The help dialog appears once, tracked by an option flag; when it shows, entering
            // bulk-sell mode waits until the dialog is closed, otherwise the same steps run at
            // once.
            this.currentItem = null;
            if (!OptionsManager.get().getOptions().isDisplayed("auto_sell_help")) {
                OptionsManager.get().getOptions().setDisplayed("auto_sell_help", true);
                StandardDialogDisplayer.get().showInformationDialog("\u4e0d\u8981\u54c1\u4e00\u62ec\u58f2\u5374\u306f\u3001\u6301\u3061\u7269\u5185\u306b\u3042\u308b\u4e00\u5ea6\u58f2\u5374$\u3057\u305f\u3053\u3068\u306e\u3042\u308b\u30a2\u30a4\u30c6\u30e0\u3092\u81ea\u52d5\u3067\u30ea\u30b9\u30c8\u30a2\u30c3\u30d7\u3001\u58f2$\u5374\u3059\u308b\u6a5f\u80fd\u3067\u3059\u3002$$\u30c1\u30a7\u30c3\u30af\u30dc\u30c3\u30af\u30b9\u3092\u5916\u3059\u3068\u4e0d\u8981\u54c1\u30ea\u30b9\u30c8\u304b\u3089\u9664\u5916$\u3055\u308c\u3001\u518d\u5ea6\u540c\u3058\u30a2\u30a4\u30c6\u30e0\u3092\u58f2\u5374\u3059\u308b\u307e\u3067\u30ea\u30b9\u30c8\u30a2\u30c3$\u30d7\u3055\u308c\u307e\u305b\u3093\u3002", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(final DIALOG_RESULT dialogResult) {
                        // Same entry steps as the branch below; setAutoSellListMode must run
                        // before setSellInfoVisible because the help text depends on
                        // autoSellListMode.
                        itemSellMode = true;
                        itemInfoVisible(itemSellMode);
                        setEquipSlotVisible(false);
                        setAutoSellListMode(true, true);
                        setAutoSellButtonVisible(false);
                        setSellInfoVisible(itemSellMode);
                        topItemSelect();
                    }
                });
            } else {
                this.itemSellMode = true;
                itemInfoVisible(itemSellMode);
                setEquipSlotVisible(false);
                setAutoSellListMode(true, true);
                setAutoSellButtonVisible(false);
                setSellInfoVisible(itemSellMode);
                topItemSelect();
            }
        } else if (actionComponent.action.equals(ITEM_LOCK_ACTION_CODE)) {
            isHandled = true;
            // アイテムのアクセスロック
            itemLock(true);
        } else if (actionComponent.action.equals(ITEM_UNLOCK_ACTION_CODE)) {
            isHandled = true;
            // アイテムのアクセスロック解除
            itemLock(false);
        } else if (actionComponent.action.startsWith(TAP_ITEM_ICON_ACTION_CODE)) {
            isHandled = false; // falseにするとアイテムリストがクリックされてるように振る舞う
            // The index after the prefix is the row whose icon was tapped; toggleItemLock selects
            // that row and flips its lock on the server.
            int index = Integer.parseInt(actionComponent.action.substring(TAP_ITEM_ICON_ACTION_CODE.length()));
            if (LogUtil.isEnable()) LogUtil.logi("InventoryUI", "InventoryUI action " + actionComponent.action);
            toggleItemLock(index);
        } else if (actionComponent.action.equals("addInventoryNumAction")) {
            isHandled = true;
            // 持ち物拡張
            WarehouseAddonUI warehouseAddonUI = (WarehouseAddonUI)OnTheSpotLoadUIManager.get().getUI("warehouseAddonUI");
            if (warehouseAddonUI != null) {
                warehouseAddonUI.updateAndComeIn(WarehouseAddonUI.AddonType.INVENTORY);
            }
        } else if (actionComponent.action.equals(EXIT_ACTION)) {
            // The main menu is shown only after this screen's exit has run, through the Runnable;
            // this branch leaves isHandled false.
            getOutAndRun(new Runnable() {
                @Override
                public void run() {
                    GameMainMenuUI gameMainMenuUI = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
                    if (gameMainMenuUI != null) {
                        gameMainMenuUI.comeInWithoutResetRotate();
                    }
                }
            });
        }
        return isHandled;
    }

    /**
     * Touch is disabled before the rebuild and re-enabled by checkChangeShowCategoryProgress a few
     * frames later; because showLoadingDialog is set before the values() lookup, an invalid index
     * still lets touch come back.
     */
    public void changeShowCategory(int idx) {
        DeathLand.getContext().setScreenTouchable(false);
        showLoadingDialog = 0;
        currentShowCategory = ShowCategory.values()[idx];
        checkCategoryTab();
        updateWithCurrentEntities();
        recalculatePosition();
    }

    /**
     * Sends the lock change and blocks until the server answers; the local lock flag, the buttons
     * and the row icon change only on an OK response, otherwise a failure dialog is shown and
     * nothing changes. Requires currentItem to be set.
     */
    private void itemLock(boolean lock) {
        ItemLockAPCommand command = new ItemLockAPCommand(currentItem.getGroup(), currentItem.getBagItem().getUserItem().getInventory_id(), lock ? 1 : 0);
        MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
        if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
            currentItem.getBagItem().getUserItem().setLock(lock);
            checkShowButtons();
            if (selectedComponent != null) {
                UIEquipButton iconEquip = (UIEquipButton)selectedComponent.getChildByName("itemIcon");
                iconEquip.setLockFlg(lock);
            }
        } else {
            StandardDialogDisplayer.get().showInformationDialog("\u30a2\u30a4\u30c6\u30e0\u306e\u30ed\u30c3\u30af\u306b\u5931\u6557\u3057\u307e\u3057\u305f", true, new DialogResult() {
                @Override
                public void onDialogClosed(final DIALOG_RESULT dialogResult) {
                    // DO NOTHING
                }
            });
        }
    }

    /**
     * Selects the tapped row first, so currentItem and the table's highlighted row match, and then
     * asks the server for the opposite of the item's current lock state.
     */
    void toggleItemLock(int index) {
        DLUITableView tableView = (DLUITableView)getChildByName("itemTableView");
        if (tableView != null) {
            UISelectableButton tableItem = (UISelectableButton)tableView.getItems().get(index);
            if (tableItem != null) {
                selectedComponent = tableItem;
                itemListSelected(selectedComponent.action);
                final UISelectableButton sel = (UISelectableButton)selectedComponent;
                if (sel != null) {
                    ((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
                }
                itemLock(!currentItem.getBagItem().getUserItem().isLock());
            }
        }
    }

    @Override
    // from DragAndDroppable
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
        // Items cannot be dropped onto this screen; every drop is refused.
        return false;
    }

    @Override
    // from DragAndDroppable
    public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
        UIComponent src = (UIComponent) draggingObject;
        if (LogUtil.isEnable()) LogUtil.logw("InventoryUI", "onDrag() dragX=" + dragX + ", dragY=" + dragY + ", name=" + src.name);
    }

    @Override
    // from DragAndDroppable
    public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
    }

    @Override
    // from DragAndDroppable
    public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
    }

    @Override
    public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
    }

    @Override
    public void onWindowClosed(UIDynamicWindow arg0) {
    }

    @Override
    public void updateWithCurrentEntities() {
        updateWithCurrentEntities(true, true);
    }

    /**
     * allRefresh recreates the rows from ItemBag while false keeps existing rows;
     * resetScrollPointer scrolls to the top while false only re-lays out the rows. Selection is
     * always cleared first, and nothing else happens when the local user has no character in use.
     */
    public void updateWithCurrentEntities(boolean allRefresh, boolean resetScrollPointer) {
        this.currentItem = null;
        this.currentEquipTarget = null;
        this.selectedComponent = null;
        UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
        if (userChar != null) {
            setSellInfoVisible(itemSellMode);
            setItemBeltMode(false);
            DLUITableView tableView = (DLUITableView)getChildByName("itemTableView");
            // The table's size is unlocked while rows change and locked again afterwards so the
            // layout measures the new content once.
            tableView.unlockSize();
            if (allRefresh) {
                tableView.clearItems();
                setupItemList(tableView, true, false);
            }
            if (resetScrollPointer) {
                tableView.resetScrollPointer();
            } else {
                tableView.recalculatePosition();
            }
            tableView.lockSize();
            if (this.itemSellMode) {
                setEquipSlotVisible(false);
            } else {
                // Equip slots are hidden in sell mode and on combat maps; otherwise they show only
                // for the WEAPON and ITEM tabs, which have slots.
                boolean isCombatArea = false;
                DLArea currentArea = getCurrentArea();
                if (currentArea != null) {
                    if (currentArea.isCombatMap()) {
                        isCombatArea = true;
                    }
                }
                if (isCombatArea) {
                    setEquipSlotVisible(false);
                } else {
                    if (currentShowCategory == ShowCategory.WEAPON || currentShowCategory == ShowCategory.ITEM) {
                        changeEquipWindow(currentShowCategory);
                        setEquipSlotVisible(true);
                        UIComponent equipPlate = getChildByName("equipPlate");
                        if (equipPlate != null) {
                            UILabel equipPlateLabel = (UILabel) equipPlate.getChildByName("equipPlateLabel");
                            if (equipPlateLabel != null) {
                                equipPlateLabel.setText(EquipLabelTextTbl[currentShowCategory.ordinal()]);
                            }
                        }
                    } else {
                        setEquipSlotVisible(false);
                    }
                }
            }
            itemInfoVisible(false);
            updateMoneyInfo();
            // The first row is auto-selected only on a full refresh; partial refreshes leave the
            // list unselected.
            if (this.itemLists.size() != 0 && resetScrollPointer) {
                topItemSelect();
            }
            // On a combat map the tabs and the bulk-sell button are hidden, so the category and
            // sell mode cannot be changed there.
            DLArea currentArea = getCurrentArea();
            if (currentArea != null) {
                if (currentArea.isCombatMap()) {
                    setCategoryCursorVisible(false);
                    setAutoSellButtonVisible(false);
                } else {
                    setCategoryCursorVisible(true);
                }
            }
        }
    }

    /**
     * Returns true after selecting row 0 and moving the table's highlight to it; returns false for
     * an empty table or when row 0 has an empty action, so callers can tell whether anything is
     * selected.
     */
    protected boolean topItemSelect() {
        // select the first list entry
        DLUITableView tableView = (DLUITableView)getChildByName("itemTableView");
        if (tableView != null && tableView.getItems().size() != 0 && tableView.getItems().get(0).action.equals("") == false) {
            itemListSelected(tableView.getItems().get(0).action);
            selectedComponent = tableView.getItems().get(0);
            final UISelectableButton sel = (UISelectableButton)selectedComponent;
            if (sel != null) {
                ((TableTouchListener) tableView.getTouchListener()).setCurrentSelection(sel);
            }
            return true;
        }
        return false;
    }

    // money display
    private void updateMoneyInfo() {
        UIPanel moneyPan = (UIPanel) getChildByName("moneyPan");
        if (moneyPan != null) {
            ((UILabel)moneyPan.getChildByName("value")).setText(UITextFormatUtil.getMoneyString(UserMoneyManager.get().getMoney()));
        }
    }

    /**
     * Builds the list for synthesis: no equipped or belt entries, no trade filter, and the
     * id-range filter in createItemList.
     */
    protected void setupItemListOnlySynthesizeItem(DLUITableView tableView) {
        this.setupItemList(tableView, false, false,false, true);
    }

    protected void setupItemList(DLUITableView tableView, boolean addEquipItem, boolean tradableOnly) {
        this.setupItemList(tableView, addEquipItem, tradableOnly,false, false);
    }

    /**
     * Appends entries to dstList and counts to dstNumList in display order and returns the count
     * for the list header. For the INVENTORY group that count is the group size plus
     * calcEquipItemNum, regardless of tab and filters; for example 30 bag items and 4 equipped
     * pieces give 34 even when the tab shows 5 rows.
     */
    protected int createItemList(final List<InventoryItemInfo> dstList,final List<Integer> dstNumList, boolean beltAdd, boolean equipAdd, boolean tradeOnly, boolean synthesizeOnly) {
        List<BagItem> inventoryItems = ItemBag.get().getItemListByGroup(showItemGroup);
        ItemType targetItemType;
        // Each tab maps to one ItemType; the ITEM tab maps to CONSUME and, in the filter below,
        // also takes EVENTITEM and SETITEM.
        if (currentShowCategory == ShowCategory.WEAPON) {
            targetItemType = ItemType.WEAPON;
        } else if (currentShowCategory == ShowCategory.ARMOR) {
            targetItemType = ItemType.ARMOR;
        } else if (currentShowCategory == ShowCategory.CHAIN) {
            targetItemType = ItemType.SKILLITEM;
        } else {
            targetItemType = ItemType.CONSUME;
        }
        // Equipped and pouch entries are put in front only for the INVENTORY group and when
        // equipAdd is set; with beltAdd the matching slot widgets are filled at the same time.
        if (this.showItemGroup == ItemGroup.INVENTORY && equipAdd) {
            if (targetItemType == ItemType.CONSUME) {
                // take the items from the belt slots
                int len = PoachSlot.values().length;
                // Walks every pouch slot in order, skipping empty ones; that order is what the
                // slot-to-row mapping in onActionPerformed relies on.
                for (int i = 0; i < len; i++) {
                    BagItem beltItem = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.BELT, i);
                    if (beltItem != null) {
                        dstList.add(new InventoryItemInfo(beltItem));
                        dstNumList.add(beltItem.getItemNum());
                        if (beltAdd) {
                            setBeltItemSlot(i, beltItem.getUserItem().getIcon(), beltItem.getItemNum());
                            setBeltItemVisible(i, true, beltItem.getUserItem().getIcon());
                        }
                    }
                }
            } else if (targetItemType == ItemType.ARMOR) {
                // For each armor slot the regular piece (j = 0) comes before its costume (j = 1),
                // whose inventory id is the slot ordinal plus INVENTORY_ID_ADD_COSTUME.
                EquipSlot[] EquipSlotLists		= {
                        EquipSlot.HEAD, EquipSlot.BODY, EquipSlot.LEGS, EquipSlot.HANDS, EquipSlot.SHOES,
                        EquipSlot.NECK, EquipSlot.RIGHTEAR, EquipSlot.RIGHTFINGER, EquipSlot.ACCESSORY,
                        EquipSlot.BACK};
                // slotIndex advances only when slot widgets are filled, counting the widgets used
                // so far.
                int slotIndex = 0;
                for (int i = 0; i < EquipSlotLists.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        BagItem item;
                        if (j == 1) {
                            item = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.EQUIPPED, (EquipSlotLists[i].ordinal() + DLCharacterInfoBuilder.INVENTORY_ID_ADD_COSTUME));
                        } else {
                            item = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.EQUIPPED, EquipSlotLists[i].ordinal());
                        }
                        if (item != null) {
                            dstList.add(new InventoryItemInfo(item));
                            dstNumList.add(item.getItemNum());
                            if (beltAdd) {
                                setBeltItemSlot(slotIndex, item.getUserItem().getIcon(), item.getItemNum());
                                setBeltItemVisible(slotIndex, true, item.getUserItem().getIcon());
                                slotIndex++;
                            }
                        }
                    }
                }
            } else if (targetItemType == ItemType.WEAPON) {
                BagItem item = ItemBag.get().getEquippedWeapon();
                if (item != null) {
                    dstList.add(new InventoryItemInfo(item));
                    dstNumList.add(item.getItemNum());
                    if (beltAdd) {
                        // The weapon slot count comes from the user item rather than the bag item
                        // used for the list count.
                        setBeltItemSlot(0, item.getUserItem().getIcon(), item.getUserItem().getItem_num());
                        setBeltItemVisible(0, true, item.getUserItem().getIcon());
                    }
                }
            }
        }

        int itemNum = 0;
        if (showItemGroup == ItemGroup.INVENTORY) {
            itemNum = inventoryItems.size() + calcEquipItemNum();
        } else {
            itemNum = inventoryItems.size();
        }
        haveItemList.clear();
        for (BagItem bagItem : inventoryItems) {
            UserItem userItem = bagItem.getUserItem();
            if (userItem != null) {
                Item item = userItem.getItem();
                if (item != null) {
                    if (targetItemType == ItemType.CONSUME) {
                        // item_type is an index into ItemType.values(); the ITEM tab keeps
                        // consumables, event items and set items and skips everything else.
                        if (ItemType.values()[(int) item.getItem_type()] != targetItemType && ItemType.values()[(int) item.getItem_type()] != ItemType.EVENTITEM && ItemType.values()[(int) item.getItem_type()] != ItemType.SETITEM) {
                            continue;
                        }
                        boolean addItemFlg = true;
                        // In trade-only lists, items flagged not tradable, guild items and locked
                        // items are left out.
                        if (tradeOnly) {
                            if (item.getTradable() == 0) {
                                addItemFlg = false;
                            }
                            if (userItem.isGuildItem()) {
                                addItemFlg = false;
                            }
                            if (userItem.isLock()) {
                                addItemFlg = false;
                            }
                        }
                        if (synthesizeOnly) {
                            // Integer division by 1000 keeps only ids from that value times 1000
                            // to that value times 1000 plus 999, so synthesis lists show one block
                            // of 1000 consecutive ids.
                            if (item.getId() / 1000 != 104011010) {
                                addItemFlg = false;
                            }
                        }
                        if (addItemFlg) {
                            haveItemList.add(bagItem);
                        }
                    } else {
                        // Other tabs keep only items whose type equals the tab's type, then apply
                        // the same trade and synthesis filters.
                        if (ItemType.values()[(int) item.getItem_type()] == targetItemType) {
                            boolean addItemFlg = true;
                            if (tradeOnly) {
                                if (item.getTradable() == 0) {
                                    addItemFlg = false;
                                }
                                if (userItem.isGuildItem()) {
                                    addItemFlg = false;
                                }
                                if (userItem.isLock()) {
                                    addItemFlg = false;
                                }
                            }
                            if (synthesizeOnly) {
                                if (item.getId() / 1000 != 104011010) {
                                    addItemFlg = false;
                                }
                            }
                            if (addItemFlg) {
                                haveItemList.add(bagItem);
                            }
                        }
                    }
                }
            }
        }
        // sort by item id, then by count descending
        Collections.sort(haveItemList, new Comparator<BagItem>() {
            @Override
            public int compare(BagItem obj0, BagItem obj1) {
                long itemId0 = obj0.getUserItem().getItem().getId();
                long itemId1 = obj1.getUserItem().getItem().getId();
                if (itemId0 == 0 || itemId1 == 0) {

                } else if (itemId0 == itemId1) {
                    return compare2nd(obj0.getItemNum(), obj1.getItemNum());
                } else if (itemId0 < itemId1) {
                    return -1;
                } else if (itemId1 < itemId0) {
                    return 1;
                }
                return 0;
            }
            private int compare2nd(int num0, int num1){
                if (num0 < num1) {
                    return 1;
                } else if (num0 > num1) {
                    return -1;
                }
                return 0;
            }
        });
        // Subclass hook that may reorder haveItemList after the sort and before the entries are
        // appended.
        sortAfter();
        // Bag entries follow any equipped or belt entries already added, which is why slot rows
        // sit at the start of itemLists.
        for (BagItem bagItem : haveItemList) {
            dstList.add(new InventoryItemInfo(bagItem));
            dstNumList.add(bagItem.getItemNum());
        }
        return itemNum;
    }

    protected void sortAfter() {
    }

    /**
     * Lists inventory items whose item id is registered as unneeded and returns how many qualify.
     * Weapons need a strength of 0 and no lock, armor needs no lock, and other items must have
     * stack equal to 1; their lock is not checked.
     */
    public int createUnnecessaryItemList(final List<InventoryItemInfo> dstList, final List<Integer> dstNumList) {
        // Clears the shared lists itself; setupUnnecessaryItemList passes those same lists as
        // destinations, so they start empty.
        itemLists.clear();
        itemNumList.clear();
        List<BagItem> inventoryItems = ItemBag.get().getItemListByGroup(ItemGroup.INVENTORY);
        // This local list shadows the field, so building this list leaves the normal list's
        // scratch data untouched.
        List<BagItem> haveItemList = new ArrayList<>();
        List<Long> unnecessaryList = UnnecessaryItemManager.get().getList();
        for (BagItem bagItem : inventoryItems) {
            UserItem userItem = bagItem.getUserItem();
            if (userItem != null) {
                Item item = userItem.getItem();
                if (item != null) {
                    boolean listAdd = false;
                    for (Long itemMasterId : unnecessaryList) {
                        // Comparing a Long with a long unboxes the Long, so the values are
                        // compared rather than object references.
                        if (itemMasterId == item.getId()) {
                            listAdd = true;
                            break;
                        }
                    }
                    if (listAdd) {
                        ItemType itemType = ItemType.values()[(int) item.getItem_type()];
                        if (itemType == ItemType.WEAPON) {
                            if (userItem.getStrengthValue() != 0) {
                                // strengthened weapons are not listed
                            } else {
                                if (!userItem.isLock()) {
                                    haveItemList.add(bagItem);
                                }
                            }
                        } else if (itemType == ItemType.ARMOR) {
                            if (!userItem.isLock()) {
                                haveItemList.add(bagItem);
                            }
                        } else {
                            if (item.getStack() == 1) {
                                haveItemList.add(bagItem);
                            }
                        }
                    }
                }
            }
        }

        // Unlike createItemList, the header count here is the number of entries listed.
        int itemNum = haveItemList.size();
        // Same order as the normal list: id ascending, larger stacks first for equal ids.
        Collections.sort(haveItemList, new Comparator<BagItem>() {
            @Override
            public int compare(BagItem obj0, BagItem obj1) {
                long itemId0 = obj0.getUserItem().getItem().getId();
                long itemId1 = obj1.getUserItem().getItem().getId();
                if (itemId0 == 0 || itemId1 == 0) {

                } else if (itemId0 == itemId1) {
                    return compare2nd(obj0.getItemNum(), obj1.getItemNum());
                } else if (itemId0 < itemId1) {
                    return -1;
                } else if (itemId1 < itemId0) {
                    return 1;
                }
                return 0;
            }
            private int compare2nd(int num0, int num1){
                if (num0 < num1) {
                    return 1;
                } else if (num0 > num1) {
                    return -1;
                }
                return 0;
            }
        });
        for (BagItem bagItem : haveItemList) {
            dstList.add(new InventoryItemInfo(bagItem));
            dstNumList.add(bagItem.getItemNum());
        }
        return itemNum;
    }

    /**
     * Clears the lists, stores the filter flags for later rebuilds, and empties both pouch slot
     * widgets so createItemList can redraw only the occupied ones. A true listUpdateOnly rebuilds
     * the lists without creating rows, which lets removeComponentAndList pass a null table.
     */
    protected void setupItemList(DLUITableView tableView, boolean addEquipItem, boolean tradableOnly, boolean listUpdateOnly, boolean synthesizeOnly) {
        itemLists.clear();
        itemNumList.clear();
        this.addEquipItem = addEquipItem;
        this.tradableOnly = tradableOnly;
        this.listUpdateOnly = listUpdateOnly;
        this.synthesizeOnly = synthesizeOnly;
        setBeltItemVisible(0, false, "");
        setBeltItemVisible(1, false, "");
        int itemNum = createItemList(itemLists, itemNumList, true, this.addEquipItem, this.tradableOnly, this.synthesizeOnly);
        setupItemListUI(tableView, itemNum);
    }

    protected void setupUnnecessaryItemList(DLUITableView tableView) {
        itemLists.clear();
        itemNumList.clear();
        int itemNum = createUnnecessaryItemList(itemLists, itemNumList);
        setupItemListUI(tableView, itemNum);
    }

    /**
     * Loads the row template on first use, then adds one row per entry from getItemListStartIndex
     * up to getItemListNum; listCnt counts rows added in this call, while i stays the index into
     * itemLists.
     */
    protected void setupItemListUI(DLUITableView tableView, int itemNum) {
        if (loadedTemplate == null) {
            loadedTemplate = (UISelectableButton)OnTheSpotLoadUIManager.get().loadComponent("UIItemListWithCheckTemplate.gto");
            loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
            loadedTemplate.load();
        }
        int start = getItemListStartIndex();
        int end = getItemListNum();
        int listCnt = 0;
        if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "Inventory.setupItemListUI start=" + start + ", end=" + end);
        for (int i = start; i < end; i++, listCnt++) {
            InventoryItemInfo item = itemLists.get(i);
            addItemForTableView(tableView, item, i, listCnt, this.listUpdateOnly, null, true);
        }
        updateListCount(itemNum);
    }

    /**
     * The count shown on a row is the bag item's current count.
     */
    public static int getDisplayItemNumForTableView(BagItem bagItem) {
        return bagItem.getItemNum();
    }

    /**
     * Fills one row for an entry. A true updateFlag skips the work entirely. The row comes from
     * useComponent when given, otherwise from a cached row or a fresh template copy, and is then
     * configured for the item type and added to the table.
     */
    protected void addItemForTableView(DLUITableView tableView, final InventoryItemInfo item, int i, int listCnt, boolean updateFlag, UISelectableButton useComponent, boolean changeEquipsColor) {
        boolean durabilityVisible = false;
        BagItem it = item.getBagItem();
        if (it != null) {
            final UserItem userItem = it.getUserItem();
            if (userItem != null) {
                ItemType itemType = ItemType.values()[(int) userItem.getItem().getItem_type()];
                // Cache key of group ordinal, inventory id and bag index; for example group
                // ordinal 0, inventory id 15 and bag index 3 give "0_15_3".
                String loadedKey = userItem.getItem_group().ordinal() + "_" + userItem.getInventory_id() + "_" + it.getIndex();
                if (!updateFlag) {
                    UISelectableButton template;
                    if (useComponent != null) {
                        template = useComponent;
                    } else {
                        if (this instanceof InventoryUI) {
                            if (loadedComponentMap.containsKey(loadedKey)) {
                                template = loadedComponentMap.get(loadedKey);
                            } else {
                                template = CopyConstructorUtil.createNewInstance(loadedTemplate);
                            }
                        } else if (this instanceof WarehouseUI) {
                            if (loadedTemplateList.size() > listCnt) {
                                template = loadedTemplateList.get(listCnt);
                            } else {
                                template = CopyConstructorUtil.createNewInstance(loadedTemplate);
                                loadedTemplateList.add(template);
                            }
                        } else {
                            template = CopyConstructorUtil.createNewInstance(loadedTemplate);
                        }
                    }
                    if (template != null) {
                        // Cached rows keep their old state, so highlights are cleared and the lock
                        // icon is set again from the item.
                        UIEquipButton equip = (UIEquipButton)template.getChildByName("itemIcon");
                        if (equip != null) {
                            template.clearButtonStatus();
                            equip.setEffectFlg(false);
                            equip.setCursorFlg(false);
                            equip.setLockFlg(it.getUserItem().isLock());
                        }
                        // Weapons and armor show extra lines under the name, so their name sits at
                        // offset 12 instead of 20; only weapons use the durability label.
                        int itemNameOffsetY;
                        if (itemType == ItemType.ARMOR || itemType == ItemType.WEAPON) {
                            itemNameOffsetY = 12;
                            if (itemType == ItemType.WEAPON) {
                                durabilityVisible = true;
                            }
                        } else {
                            itemNameOffsetY = 20;
                            durabilityVisible = false;
                        }
                        // Name and action carry the itemLists index i, so the row can be found by
                        // name and mapped back through getItemIndex.
                        template.name = "itemButton" + i;
                        template.action = ITEM_ACTION_CODE + i;
                        UILabel labelName = (UILabel)template.getChildByName("itemName");
                        if (labelName != null) {
                            labelName.offsetY = itemNameOffsetY;
                            if (changeEquipsColor) {
                                labelName.textColor = getItemNameColor(item);
                            }
                            labelName.setText(it.getUserItem().getItem().getName() != null ? userItem.getItem().getName() : "");
                            labelName.addRetainCount();
                        }
                        UIButtonEx checkItemButton = (UIButtonEx)template.getChildByName("checkItemButton");
                        // Stackable types show a count and mark belt entries as in use; other
                        // types hide the count and sell counters and mark equipped entries
                        // instead.
                        if (itemType == ItemType.CONSUME || itemType == ItemType.EVENTITEM || itemType == ItemType.SETITEM) {
                            UIItemNumLabel itemNum = (UIItemNumLabel)template.getChildByName("itemNum");
                            if (itemNum != null) {
                                itemNum.setValue(getDisplayItemNumForTableView(it));
                                itemNum.setVisible(true);
                            }
                            UIComponent itemStatus = template.getChildByName("itemStatus");
                            if (itemStatus != null) {
                                if (changeEquipsColor && item.getGroup() == ItemGroup.BELT) {
                                    itemStatus.setVisible(true);
                                } else {
                                    itemStatus.setVisible(false);
                                }
                            }
                        } else {
                            UIComponent itemNum = template.getChildByName("itemNum");
                            if (itemNum != null) {
                                itemNum.setVisible(false);
                            }
                            // Here the check-box child is used without a null check, so templates
                            // must provide it.
                            UIComponent sellItemNum = checkItemButton.getChildByName("sellItemNum");
                            if (sellItemNum != null) {
                                sellItemNum.setVisible(false);
                            }
                            UIComponent sellItemSlash = checkItemButton.getChildByName("sellItemSlash");
                            if (sellItemSlash != null) {
                                sellItemSlash.setVisible(false);
                            }
                            UIComponent sellItemNumTotal = checkItemButton.getChildByName("sellItemNumTotal");
                            if (sellItemNumTotal != null) {
                                sellItemNumTotal.setVisible(false);
                            }
                            UIComponent itemStatus = template.getChildByName("itemStatus");
                            if (itemStatus != null) {
                                if (changeEquipsColor && item.getGroup() == ItemGroup.EQUIPPED) {
                                    itemStatus.setVisible(true);
                                } else {
                                    itemStatus.setVisible(false);
                                }
                            }
                        }
                        boolean isCostume = ItemArmorFacade.get().checkCostume(userItem.getItem());
                        boolean armorLevelFlag = false;
                        // Armor level is shown only when passive skills are enabled and the armor
                        // is not a costume.
                        if (SystemProperties.get().getEnablePassiveSkill() == 1) {
                            if (itemType == ItemType.ARMOR && !isCostume) {
                                armorLevelFlag = true;
                            } else {
                                armorLevelFlag = false;
                            }
                        }
                        UILabel level = (UILabel)template.getChildByName("level");
                        if (level != null) {
                            // The level turns red when the character's hunter level is below the
                            // item's minimum equip level and white otherwise.
                            if (itemType == ItemType.WEAPON || armorLevelFlag) {
                                UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
                                if (player.getHunter_level() < it.getUserItem().getItem().getEquip_level_min()) {
                                    level.textColor = "red";
                                } else {
                                    level.textColor = "white";
                                }
                                level.setText(UITextFormatUtil.getLevelString(it.getUserItem().getItem().getEquip_level_min()));
                            }
                            // Visibility ignores the passive-skill setting, so armor shows the
                            // level label even when armorLevelFlag left its text and color
                            // unchanged.
                            level.setVisible(itemType == ItemType.WEAPON || (itemType == ItemType.ARMOR && !isCostume));
                        }
                        UILabel skillName = (UILabel)template.getChildByName("skillName");
                        if (skillName != null) {
                            // Items other than weapons and armor keep id 0; when the lookup finds
                            // no skill the label is set to an empty string.
                            long skillId = 0;
                            if (itemType == ItemType.ARMOR) {
                                ItemArmor armor = ItemArmorFacade.get().findByItemMaster(userItem.getItem().getId());
                                if (armor != null) {
                                    skillId = armor.getPassiveSkillId();
                                }
                            } else if (itemType == ItemType.WEAPON) {
                                ItemWeapon weapon = ItemWeaponFacade.get().findById(userItem.getItem().getId());
                                if (weapon != null) {
                                    skillId = weapon.getPassiveSkillId();
                                }
                            }
                            String strSkillName = "";
                            PassiveSkill passiveSkill = PassiveSkillFacade.get().findById(skillId);
                            if (passiveSkill != null) {
                                strSkillName = passiveSkill.getName();
                            }
                            skillName.setText(strSkillName);
                        }
                        UILabel durabilityValue = (UILabel)template.getChildByName("durabilityValue");
                        if (durabilityValue != null) {
                            durabilityValue.setVisible(durabilityVisible);
                            if (itemType == ItemType.ARMOR || itemType == ItemType.WEAPON) {
                                if (itemType == ItemType.ARMOR) {
                                    setArmorDurabilityText((UILabel)template.getChildByName("durabilityValue"), userItem, "white");
                                } else if (itemType == ItemType.WEAPON) {
                                    setWeaponDurabilityText((UILabel)template.getChildByName("durabilityValue"), userItem);
                                }
                            }
                        }
                        // With passive skills enabled the skill name takes the durability label's
                        // place; otherwise durability shows for weapons and the skill name is
                        // hidden.
                        if (SystemProperties.get().getEnablePassiveSkill() == 1) {
                            durabilityValue.setVisible(false);
                            skillName.setVisible(true);
                        } else {
                            durabilityValue.setVisible(durabilityVisible);
                            skillName.setVisible(false);
                        }

                        UILabel atkLabel = (UILabel)template.getChildByName("atkLabel");
                        UILabel damagepar = (UILabel)template.getChildByName("damagepar");
                        if (atkLabel != null && damagepar != null) {
                            if (itemType == ItemType.WEAPON) {
                                // The damage label shows the minimum value, a separator, then the
                                // minimum plus the weapon's adjust rate; a minimum of 50 with rate
                                // 10 shows a range from 50 to 60.
                                int minValue = UITextFormatUtil.getWeaponDamageValue(it.getUserItem().getItem(), (int) it.getUserItem().getStrengthValue());
                                int adjustRate = 0;
                                ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(it.getUserItem().getItem().getId());
                                if (weapon != null) {
                                    adjustRate = weapon.getDamage_adjust_rate();
                                }
                                damagepar.setText("" + minValue + "\uff5e" + (minValue + adjustRate));
                            }
                            atkLabel.setVisible(itemType == ItemType.WEAPON);
                            damagepar.setVisible(itemType == ItemType.WEAPON);
                        }
                        UILabel defLabel = (UILabel)template.getChildByName("defLabel");
                        UILabel defValue = (UILabel)template.getChildByName("defValue");
                        UILabel criAvoLabel = (UILabel)template.getChildByName("criAvoLabel");
                        UILabel criAvoValue = (UILabel)template.getChildByName("criAvoValue");
                        // The defence columns are set only when all four labels exist; only armor
                        // shows them.
                        if (defLabel != null && defValue != null && criAvoLabel != null && criAvoValue != null) {
                            if (itemType == ItemType.ARMOR) {
                                ItemArmor armor = ItemArmorFacade.get().findByItemMaster(it.getUserItem().getItem().getId());
                                if (armor != null) {
                                    defValue.setText("" + armor.getBasal_defend());
                                    criAvoValue.setText("" + armor.getBasal_critical_avoid());
                                }
                            }
                            defLabel.setVisible(itemType == ItemType.ARMOR);
                            defValue.setVisible(itemType == ItemType.ARMOR);
                            criAvoLabel.setVisible(itemType == ItemType.ARMOR);
                            criAvoValue.setVisible(itemType == ItemType.ARMOR);
                        }
                        UIRank powerupValue = (UIRank)template.getChildByName("powerupValue");
                        if (powerupValue != null) {
                            if (itemType == ItemType.WEAPON) {
                                // The rank widget shows the weapon's strength value.
                                powerupValue.setRank((int) userItem.getStrengthValue());
                            }
                            powerupValue.setVisible(itemType == ItemType.WEAPON);
                        }
                        UIEquipButton button = (UIEquipButton)template.getChildByName("itemIcon");
                        if (button != null) {
                            button.imageDef = userItem.getIconBg();
                            button.highImageDef = userItem.getDragIconBg();
                            button.selectImageDef = userItem.getIconBg();
                            button.iconImageDef = userItem.getIcon();
                            // Each check box carries the row index, shows only in sell mode and
                            // only for sellable items, and starts checked when the same BagItem is
                            // already in sellItemList, showing the chosen count against the stack
                            // size.
                            if (checkItemButton != null) {
                                checkItemButton.action = ITEM_SELL_CHECK_ACTION_CODE + i;
                                checkItemButton.resetButtonStatus();
                                checkItemButton.setVisible(itemSellMode);
                                checkItemButton.setCheckBoxButton(true);
                                if (isSellItem(item)) {
                                    int sellNum = 0;
                                    for (ItemToSell sellItem : sellItemList) {
                                        if (sellItem.getBagItem() == it) {
                                            sellNum = sellItem.getSellNum();
                                            checkItemButton.onButtonActivated();
                                            break;
                                        }
                                    }
                                    UILabel sellItemNum = (UILabel)checkItemButton.getChildByName("sellItemNum");
                                    updateSellNumLabel(sellItemNum, sellNum);
                                    UILabel sellItemNumTotal = (UILabel)checkItemButton.getChildByName("sellItemNumTotal");
                                    updateSellTotalNumLabel(sellItemNumTotal, it.getItemNum());
                                } else {
                                    checkItemButton.setVisible(false);
                                }
                            }
                            if (itemType == ItemType.CONSUME) {
                                button.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_MARK";
                            } else {
                                button.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_WEAPON_MARK";
                            }
                            button.cursorImageDef = "InterfaceBase.IMG_ID_EQUIP_ANCHOR";
                            button.setCursorAnimeY(0);
                            button.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                            button.load();
                            // Weapon and armor icons handle their own tap for locking; other icons
                            // lose their touch listener so taps fall through to the row.
                            if (itemType == ItemType.WEAPON || itemType == ItemType.ARMOR) {
                                button.action = TAP_ITEM_ICON_ACTION_CODE + i;
                            } else {
                                button.setTouchListener(null);
                            }
                            // Chain items take their texture from the item, consumables parse the
                            // icon definition into a texture and mark it used before setting it.
                            if (itemType == ItemType.SKILLITEM) {
                                button.setIconTexture(userItem.getItem().getIconImage());
                            } else if (itemType == ItemType.CONSUME) {
                                TextureUsageInf icon = DLXMLParser.get().getParser().parseTextureUsage(button.iconImageDef);
                                icon.getUseTexture().use();
                                button.setIconTexture(icon);
                            }
                        }
                        // The row is cached under loadedKey so a later rebuild can reuse it.
                        if (this instanceof InventoryUI) {
                            loadedComponentMap.put(loadedKey, template);
                        }
                        tableView.addItem(template);
                    }
                }
            }
        }
    }

    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow arg0) {
    }

    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow arg0) {
    }

    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow arg0) {
    }

    @Override
    public void onXmlPropertiesSet(UIParser parser) {
    }

    /**
     * setup resets sell state before the rebuild so no leftover selection or check box survives
     * into the new showing.
     */
    public void updateAndComeIn() {
        setup();
        setAutoSellButtonVisible(true);
        setAutoSellListMode(false, false);
        updateWithCurrentEntities();
        comeIn();
    }

    /**
     * Same as updateAndComeIn, but opens bulk-sell mode before the screen is shown.
     */
    public void updateAndComeInAutoSell() {
        setup();
        setAutoSellButtonVisible(false);
        setAutoSellListMode(false, false);
        updateWithCurrentEntities();
        openAutoSell();
        comeIn();
    }

    /**
     * Sell mode is started through comeInAndRun instead of directly, so it is applied as part of
     * showing the screen.
     */
    public void updateAndComeInSell() {
        setup();
        setAutoSellButtonVisible(false);
        setAutoSellListMode(false, false);
        updateWithCurrentEntities();
        comeInAndRun(new Runnable() {
            @Override
            public void run() {
                startItemSellMode();
            }
        });
    }

    /**
     * Resets the screen for a new showing: money display on, equip window and plate hidden, sell
     * mode off with an empty sell list, tabs visible, detail panel hidden, and the header maximum
     * set to the bag capacity.
     */
    private void setup() {
        MoneyInfoUI moneyInfoUI = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
        if (moneyInfoUI != null) {
            moneyInfoUI.comeIn();
        }
        UIDynamicWindow equipWindow = (UIDynamicWindow) getChildByName("equipWindow");
        if (equipWindow != null) {
            equipWindow.setVisible(false);
        }
        UIImage equipPlate = (UIImage) getChildByName("equipPlate");
        if (equipPlate != null) {
            equipPlate.setVisible(false);
        }
        this.itemSellMode = false;
        this.sellItemList.clear();
        setCategoryCursorVisible(true);
        itemInfoVisible(false);
        setStatusSellExeButton(itemSellMode);
        // Assumes "subTitleWindow" exists; only its "value" child is null-checked.
        UISlashParameter param = (UISlashParameter)((UIDynamicWindow)getChildByName("subTitleWindow")).getChildByName("value");
        if (param != null) {
            (param).setMaxValue(UserCharacterManager.get().getHeldBagMax());
        }
    }

    /**
     * Shows or hides the detail panel and refreshes the action buttons. With a bag item, details
     * use its strength; without one they use the entry's item with strength 0. A null currentItem
     * keeps the panel hidden even when visible is true.
     */
    protected void itemInfoVisible(boolean visible) {
        UIDynamicWindow win = (UIDynamicWindow)getChildByName("scrollWindow");
        if (win != null) {
            UIPanel itemInfoPanel = (UIPanel)win.getChildByName("itemInfoPanel");
            if (itemInfoPanel != null) {
                itemInfoPanel.setVisible(visible);
                itemInfoPanel.setCalculateSize(visible);
                if (visible && currentItem != null) {
                    BagItem bagItem = this.currentItem.getBagItem();
                    if (bagItem != null) {
                        UserItem userItem = this.currentItem.getBagItem().getUserItem();
                        setItemInformation(itemInfoPanel, userItem.getItem(), (int)userItem.getStrengthValue(), null);
                    } else {
                        setItemInformation(itemInfoPanel, currentItem.getItem(), 0, null);
                    }
                    win.resetScrollPointer();
                } else if (this.currentItem == null) {
                    itemInfoPanel.setVisible(false);
                    itemInfoPanel.setCalculateSize(false);
                }
            }
            checkShowButtons();
        }
    }

    /**
     * Hides every action button, then shows the set for the current mode; offsets spread the
     * visible buttons, for example two buttons at -60 and 60, three at -96, 0 and 96. The lock
     * button is only hidden here.
     */
    protected void checkShowButtons() {
        boolean isCombatMap = false;
        DLArea currentArea = getCurrentArea();
        if (currentArea != null) {
            isCombatMap = currentArea.isCombatMap();
        }
        setVisibleSellButton(false, 0);
        setVisibleUseButton(false, 0);
        setVisibleDeleteButton(false,0);
        setVisibleLockButton(false, 0, false);
        setVisibleSellExeButton(false, 0);
        setVisibleEndSellModeButton(false, 0);
        if (refPoeweUpButton != null) {
            refPoeweUpButton.setVisible(false);
        }
        if (refRepairButton != null) {
            refRepairButton.setVisible(false);
        }
        // Nothing is shown with no selection or on a combat map.
        if (this.currentItem != null && !isCombatMap) {
            if (itemSellMode) {
                setVisibleSellExeButton(true, -60);
                setVisibleEndSellModeButton(true, 60);
            } else if (this.currentShowCategory == ShowCategory.ITEM) {
                // Belt items offer use and delete but never sell, since they are in a pouch.
                if (currentItem.getBagItem() != null && currentItem.getGroup() == ItemGroup.BELT) {
                    if (currentItem.getBagItem().getUserItem().getItem().getInventory_use_flag() == 1) {
                        setVisibleUseButton(true, -60);
                        setVisibleDeleteButton(true, 60);
                    } else {
                        setVisibleDeleteButton(true,0);
                    }
                } else {
                    if (currentItem.getBagItem() != null && currentItem.getBagItem().getUserItem().getItem().getInventory_use_flag() == 1) {
                        setVisibleUseButton(true,0);
                        setVisibleSellButton(true, -96);
                        setVisibleDeleteButton(true,96);
                    } else {
                        setVisibleSellButton(true, -60);
                        setVisibleDeleteButton(true,60);
                    }
                }
            } else {
                if (currentShowCategory == ShowCategory.WEAPON || currentShowCategory == ShowCategory.ARMOR) {
                    if (currentShowCategory == ShowCategory.WEAPON) {
                        if (refPoeweUpButton != null) {
                            ItemWeapon weapon = currentItem.getItem().getWeapon();
                            if (weapon != null) {
                                // Power-up appears only when the weapon has a forge type and a
                                // forge entry exists for its current strength rank.
                                if (weapon.getForge_type() > 0) {
                                    long rank = currentItem.getBagItem().getUserItem().getStrengthValue();
                                    ForgeWeapon forge = ForgeWeaponFacade.get().findByForgeTypeAndForgeRank(weapon.getForge_type(), rank);
                                    if (forge != null) {
                                        refPoeweUpButton.setVisible(true);
                                    }
                                }
                            }
                        }
                        // On the weapon tab repair is shown for any selected weapon, before the
                        // lock check below.
                        if (refRepairButton != null) {
                            refRepairButton.setVisible(true);
                        }
                    }
                    // Equipped or locked items get no sell or delete buttons.
                    if (currentItem.getBagItem() != null && currentItem.getGroup() != ItemGroup.EQUIPPED) {
                        boolean lock = currentItem.getBagItem().getUserItem().isLock();
                            if (!lock) {
                                if (currentShowCategory == ShowCategory.WEAPON) {
                                    setVisibleSellButton(true, -105);
                                    setVisibleDeleteButton(true, 105);
                                } else {
                                    setVisibleSellButton(true, -60);
                                    setVisibleDeleteButton(true, 60);
                                }
                            }
                    }
                } else {
                    // The CHAIN tab offers sell and delete for any selection.
                    setVisibleSellButton(true, -60);
                    setVisibleDeleteButton(true, 60);
                }
            }
        }
    }

    /**
     * Sets only the icon definition and count; setBeltItemVisible, called right after, reloads the
     * button so the new icon takes effect.
     */
    private void setBeltItemSlot(int index, String icon, int num) {
        UIDynamicWindow equipWindow = (UIDynamicWindow)getChildByName("equipWindow");
        if (equipWindow != null) {
            UIImage slot = (UIImage)equipWindow.getChildByName("itemSlot" + index);
            if (slot != null) {
                UIEquipButton button = (UIEquipButton)slot.getChildByName("itemIcon");
                UIItemNumLabel label = (UIItemNumLabel)slot.getChildByName("itemNum");
                label.setValue(num);
                button.iconImageDef = icon;
            }
        }
    }

    /**
     * An empty slot gets the placeholder icon and equip mode. The slot images are reset for the
     * ITEM or WEAPON tab and the button is unloaded and reloaded so the new definitions apply; on
     * the weapon tab the count label is always hidden.
     */
    private void setBeltItemVisible(int index, boolean visible, String iconImageDef) {
        UIDynamicWindow equipWindow = (UIDynamicWindow)getChildByName("equipWindow");
        if (equipWindow != null) {
            UIImage slot = (UIImage)equipWindow.getChildByName("itemSlot" + index);
            if (slot != null) {
                UIEquipButton button = (UIEquipButton) slot.getChildByName("itemIcon");
                UIItemNumLabel label = (UIItemNumLabel) slot.getChildByName("itemNum");
                if (button != null && label != null) {
                    button.setEquipMode(!visible);
                    label.setVisible(visible);
                    if (visible == true) {
                        button.iconImageDef = iconImageDef;
                    } else {
                        button.iconImageDef = "InterfaceBase.IMG_ID_IBT_ITEM_NON";
                    }
                    if (currentShowCategory == ShowCategory.ITEM) {
                        button.imageDef = "InterfaceBase.IMG_ID_IBT_ITEM_NON";
                        button.highImageDef = "InterfaceBase.IMG_ID_IBT_ITEM_TOUCH";
                        button.selectImageDef = "InterfaceBase.IMG_ID_IBT_ITEM_SELECT";
                        button.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_MARK";
                        button.cursorImageDef = "InterfaceBase.IMG_ID_EQUIP_ANCHOR";
                        button.unload();
                        button.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
                        button.load();
                    } else if (currentShowCategory == ShowCategory.WEAPON) {
                        label.setVisible(false);
                        button.imageDef = "InterfaceBase.IMG_ID_IBT_WEAPON";
                        button.highImageDef = "InterfaceBase.IMG_ID_IBT_EQUIP_TOUCH";
                        button.selectImageDef = "InterfaceBase.IMG_ID_IBT_EQUIP_SELECT";
                        button.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_WEAPON_MARK";
                        button.cursorImageDef = "InterfaceBase.IMG_ID_EQUIP_ANCHOR";
                        button.unload();
                        button.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
                        button.load();
                    }
                }
            }
        }
    }

    protected enum OptionParamType {
        AMEND,
        DETAIL
    }

    /**
     * Checks only the first amend or proc field of the weapon or armor record; other item types,
     * or a missing record, report false.
     */
    private static boolean isExistOptionParam(OptionParamType type, Item item) {
        long value = 0;
        if (ItemType.values()[(int) item.getItem_type()] == ItemType.ARMOR) {
            ItemArmor armor = ItemArmorFacade.get().findByItemMaster(item.getId());
            if (armor != null) {
                if (type == OptionParamType.AMEND) {
                    value = armor.getAmend_param_00();
                } else if (type == OptionParamType.DETAIL) {
                    value = armor.getArmor_proc_00();
                }
            }
        } else if (ItemType.values()[(int) item.getItem_type()] == ItemType.WEAPON) {
            ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(item.getId());
            if (weapon != null) {
                if (type == OptionParamType.AMEND) {
                    value = weapon.getAmend_param_00();
                } else if (type == OptionParamType.DETAIL) {
                    value = weapon.getWeapon_proc_00();
                }
            }
        }
        return (value != 0 ? true : false);
    }

    /**
     * Reads amend parameter and value number index by reflection, for example index 2 calls
     * getAmend_param_02 and getValue_02. A reflection failure leaves param at 0, which hides the
     * child panel; positive values get a "+" prefix and the label comes from the parameter code
     * table.
     */
    public static void setAmendParam(UIPanel panel, String target, int index, Item item) {
        Integer param = 0;
        Integer value = 0;
        if (ItemType.values()[(int) item.getItem_type()] == ItemType.ARMOR) {
            ItemArmor armor = ItemArmorFacade.get().findByItemMaster(item.getId());
            if (armor != null) {
                Object objParam, objValue;
                try {
                    objParam = armor.getClass().getMethod("getAmend_param_0" + index).invoke(armor);
                    param = (Integer)objParam;
                    objValue = armor.getClass().getMethod("getValue_0" + index).invoke(armor);
                    value = (Integer)objValue;
                    if (LogUtil.isEnable()) LogUtil.logw("setAmendParam()", "ItemType.ARMOR param = " + param + " / value = " + value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (ItemType.values()[(int) item.getItem_type()] == ItemType.WEAPON) {
            ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(item.getId());
            if (weapon != null) {
                Object objParam, objValue;
                try {
                    objParam = weapon.getClass().getMethod("getAmend_param_0" + index).invoke(weapon);
                    param = (Integer)objParam;
                    objValue = weapon.getClass().getMethod("getValue_0" + index).invoke(weapon);
                    value = (Integer)objValue;
                    if (LogUtil.isEnable()) LogUtil.logw("setAmendParam()", "ItemType.ARMOR param = " + param + " / value = " + value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (param != 0) {
            String textLabel = ItemParamCodeFacade.get().findById(param).getName();
            String textParam;
            if (value > 0) {
                textParam = "+" + value;
            } else {
                textParam = "" + value;
            }
            setBaseParam((UIPanel) panel.getChildByName(target), textLabel, textParam);
        } else {
            UIPanel panelChild = (UIPanel) panel.getChildByName(target);
            if (panelChild != null) {
                panelChild.setVisible(false);
                panelChild.setCalculateSize(false);
            }
        }
    }

    /**
     * Fills one detail row according to its panel name. statusPanel0 shows a rarity image and
     * text, statusPanel1 a rank, statusPanel7 and statusPanel8 passive skill text only when
     * passive skills are enabled, and any other panel a label and value.
     */
    public static void setBaseParam(UIPanel panel, String labelName, String param) {
        final int enablePassiveSkill = SystemProperties.get().getEnablePassiveSkill();
        final int enable = 1;
        if (panel != null) {
            panel.setVisible(true);
            panel.setCalculateSize(true);
            if (panel.name.equals("statusPanel0")) {
                UIImage statusLeft = (UIImage)panel.getChildByName("statusLeft");
                UILabel statusRight = (UILabel)panel.getChildByName("statusRight");
                if (statusLeft != null && statusRight != null) {
                    // labelName holds the rarity number; rarity 3 selects the image two places
                    // after IMG_ID_TSUKIGAMI_RARITY01, so rarities must be 1 or more and the
                    // images must be in order.
                    statusLeft.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.values()[TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_RARITY01.ordinal() + (Integer.parseInt(labelName) - 1)]));
                    statusLeft.load();
                    statusRight.setText(param);
                }
            } else {
                if (panel.name.equals("statusPanel1")) {
                    UILabel statusLeft = (UILabel)panel.getChildByName("statusLeft");
                    UIRank statusRight = (UIRank)panel.getChildByName("statusRight");
                    if (statusLeft != null && statusRight != null) {
                        statusLeft.setText(labelName);
                        statusLeft.addRetainCount();
                        // param must be an integer string here; the five-argument setBaseParam
                        // passes the strength for index 1.
                        statusRight.setRank(Integer.parseInt(param));
                    }
                } else {
                    if (panel.name.equals("statusPanel7")) {
                        UILabel statusLeft = (UILabel)panel.getChildByName("statusLeft");
                        if (statusLeft != null) {
                            if (enablePassiveSkill == enable) {
                                statusLeft.setText(param);
                            } else {
                                statusLeft.setVisible(false);
                            }
                        }
                    } else {
                        if (panel.name.equals("statusPanel8")) {
                            UITextBox statusLeft = (UITextBox)panel.getChildByName("statusLeft");
                            if (statusLeft != null) {
                                if (enablePassiveSkill == enable) {
                                    statusLeft.setText(param);
                                } else {
                                    statusLeft.setVisible(false);
                                }
                            }
                        } else {
                            UILabel statusLeft = (UILabel)panel.getChildByName("statusLeft");
                            UILabel statusRight = (UILabel)panel.getChildByName("statusRight");
                            if (statusLeft != null && statusRight != null) {
                                statusLeft.setText(labelName);
                                statusLeft.addRetainCount();
                                statusRight.setText(param);
                            }
                        }
                    }
                }
            }
        }
    }

    private static void setDetailParam(UIPanel panel, String target, int index, Item item) {
        Integer value = 0;
        UIPanel panelChild = (UIPanel) panel.getChildByName(target);
        if (panelChild != null) {
            if (value != 0) {
                panelChild.setVisible(true);
                panelChild.setCalculateSize(true);
                UITextBox textBox = (UITextBox)panelChild.getChildByName("value");
                if (textBox != null) {
                    textBox.setText("\u8ffd\u52a0\u52b9\u679c:code" + value);
                }
            } else {
                panelChild.setVisible(false);
                panelChild.setCalculateSize(false);
            }
        }
    }

    /**
     * Computes text for detail row index and shows the child named target only when value is
     * non-zero. A strength of 0 or a critical rate of 0 therefore hides those rows, and
     * consumables and life certificates leave value 0 and hide every row.
     */
    public static void setBaseParam(UIPanel panel, String target, int index, Item item, int strength) {
        String textLabel = "";
        String textParam = "";
        int value = 0;
        final int enablePassiveSkill = SystemProperties.get().getEnablePassiveSkill();
        final int enable = 1;
        if (ItemType.values()[(int)item.getItem_type()] == ItemType.ARMOR) {
            ItemArmor itemArmor = ItemArmorFacade.get().findByItemMaster(item.getId());
            if (itemArmor != null) {
                PassiveSkill passiveSkill = null;
                // The passive skill is looked up only when the feature is enabled, so rows 7 and 8
                // stay hidden when it is off.
                if (enablePassiveSkill == enable) {
                    passiveSkill = PassiveSkillFacade.get().findById(itemArmor.getPassiveSkillId());
                }
                switch (index){
                    case 7: // passive skill name
                        if (passiveSkill != null) {
                            textParam = passiveSkill.getName();
                            value = 1;
                        }
                        break;
                    case 8: // passive skill message
                        if (passiveSkill != null) {
                            textParam = passiveSkill.getMessage();
                            value = 1;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (ItemType.values()[(int)item.getItem_type()] == ItemType.WEAPON) {
            ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(item.getId());
            PassiveSkill passiveSkill = null;
            if (enablePassiveSkill == enable && weapon != null) {
                passiveSkill = PassiveSkillFacade.get().findById(weapon.getPassiveSkillId());
            }
            if (weapon != null) {
                switch (index){
                    case 0: // rarity
                        // The label carries the bare rarity number because the statusPanel0 branch
                        // of setBaseParam parses it.
                        textLabel = Integer.toString(item.getRarity());
                        textParam = "\u30ec\u30a2"+item.getRarity();
                        value = 1;
                        break;
                    case 1: // forging level
                        textLabel = "\u5f37\u5316";
                        value = strength;
                        textParam = "" + strength;
                        break;
                    case 2: // attack
                        textLabel = "\u653b\u6483\u529b";
                        value = UITextFormatUtil.getWeaponDamageValue(item, strength);
                        // Same minimum-to-maximum range as the list row: the strength-adjusted
                        // minimum and that plus the weapon's adjust rate.
                        textParam = value + "\uff5e" + (value + weapon.getDamage_adjust_rate());
                        break;
                    case 3: // critical
                        textLabel = "\u30af\u30ea\u30c6\u30a3\u30ab\u30eb\u7387";
                        value = WeaponUtil.get().getCritical(weapon.getItem_master_id());
                        if (value > 0) {
                            textParam = value + "%";
                        } else {
                            textParam = "" + value;
                        }
                        break;
                    case 4: // attack range
                        textLabel = "\u5c04\u7a0b";
                        value = 1;
                        textParam = WeaponUtil.get().getWeaponRangeText(weapon.getItem_master_id());
                        break;
                    case 5: // attack speed
                        textLabel = "\u653b\u6483\u901f\u5ea6";
                        float fvalue = WeaponUtil.get().getRecastTime(weapon.getItem_master_id(), true);
                        value = 1;
                        textParam = UITextFormatUtil.getFloatString(fvalue);
                        break;
                    case 6: // tradeable
                        textLabel = "\u30c8\u30ec\u30fc\u30c9";
                        value = 1;
                        if (item.getTradable() != 0) {
                            textParam = "\u53ef";
                        } else {
                            textParam = "\u4e0d\u53ef";
                        }
                        break;
                    case 7: // passive skill name
                        if (passiveSkill != null) {
                            textParam = passiveSkill.getName();
                            value = 1;
                        }
                        break;
                    case 8: // passive skill message
                        if (passiveSkill != null) {
                            textParam = passiveSkill.getMessage();
                            value = 1;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (ItemType.values()[(int)item.getItem_type()] == ItemType.CONSUME) {
        } else if (ItemType.values()[(int)item.getItem_type()] == ItemType.LIFECERTIFICATE) {
        }
        UIPanel panelChild = (UIPanel) panel.getChildByName(target);
        if (panelChild != null) {
            if (value != 0) {
                panelChild.setVisible(true);
                panelChild.setCalculateSize(true);
                setBaseParam(panelChild, textLabel, textParam);
            } else {
                panelChild.setVisible(false);
                panelChild.setCalculateSize(false);
            }
        }
    }

    /**
     * Clears both slots' selection and switches their highlight and cursor together, marking them
     * as targets for the selected list item.
     */
    protected void setItemBeltMode(boolean flg) {
        UIDynamicWindow equipWindow = (UIDynamicWindow)getChildByName("equipWindow");
        if (equipWindow != null) {
            UIEquipButton itemSlot0 = (UIEquipButton)equipWindow.getChildByName("itemSlot0").getChildByName("itemIcon");
            UIEquipButton itemSlot1 = (UIEquipButton)equipWindow.getChildByName("itemSlot1").getChildByName("itemIcon");
            if (itemSlot0 != null) {
                itemSlot0.setSelected(false);
                itemSlot0.setEffectFlg(flg);
                itemSlot0.setCursorFlg(flg);
            }
            if (itemSlot1 != null) {
                itemSlot1.setSelected(false);
                itemSlot1.setEffectFlg(flg);
                itemSlot1.setCursorFlg(flg);
            }
        }
    }

    /**
     * The ITEM tab shows two pouch slots at -40 and 40; the WEAPON tab centers one slot and hides
     * the second. Other tabs leave the slots as they are.
     */
    private void changeEquipWindow(ShowCategory category) {
        UIDynamicWindow equipWindow = (UIDynamicWindow)getChildByName("equipWindow");
        if (equipWindow != null) {
            UIImage itemSlot0 = (UIImage)equipWindow.getChildByName("itemSlot0");
            UIImage itemSlot1 = (UIImage)equipWindow.getChildByName("itemSlot1");
            if (category == ShowCategory.ITEM) {
                itemSlot0.setVisible(true);
                itemSlot0.setOffsetX(-40);
                itemSlot1.setVisible(true);
                itemSlot1.setOffsetX(40);
            } else if (category == ShowCategory.WEAPON) {
                itemSlot0.setVisible(true);
                itemSlot0.setOffsetX(0);
                itemSlot1.setVisible(false);
                itemSlot1.setOffsetX(0);
            }
        }
    }

    /**
     * The offset is applied only when showing; hidden buttons keep their previous offset.
     */
    protected void setVisibleUseButton(boolean visible, int offsetX) {
        if (refUseButton != null) {
            refUseButton.setVisible(visible);
            if (visible) {
                refUseButton.setOffsetX(offsetX);
            }
        }
    }

    private void setVisibleDeleteButton(boolean visible, int offsetX) {
        if (refDeleteButton != null) {
            refDeleteButton.setVisible(visible);
            if (visible) {
                refDeleteButton.setOffsetX(offsetX);
            }
        }
    }

    private void setVisibleSellButton(boolean visible, int offsetX) {
        if (refSellButton != null) {
            refSellButton.setVisible(visible);
            if (visible) {
                refSellButton.setOffsetX(offsetX);
            }
        }
    }

    private void setVisibleSellExeButton(boolean visible, int offsetX) {
        if (this.getSellExeButton() != null) {
            this.getSellExeButton().setVisible(visible);
            if (visible) {
                this.getSellExeButton().setOffsetX(offsetX);
            }
        }
    }

    /**
     * Disabling greys the caption and clears the action, so a tap matches no branch in
     * onActionPerformed and is ignored.
     */
    protected void setStatusSellExeButton(boolean enable) {
        if (this.getSellExeButton() != null) {
            if (enable) {
                this.getSellExeButton().captionTextColor = "white";
                this.getSellExeButton().action = ITEM_SELL_EXE_ACTION_CODE;
            } else {
                this.getSellExeButton().captionTextColor = "gray";
                this.getSellExeButton().action = "";
            }
            this.getSellExeButton().setCaption("\u6c7a\u5b9a");
        }
    }

    /**
     * Hook so a subclass can supply a different execute button.
     */
    protected UILabelButtonEx getSellExeButton() {
        return refSellExeButton;
    }

    private void setVisibleEndSellModeButton(boolean visible, int offsetX) {
        if (refEndSellModeButton != null) {
            refEndSellModeButton.setVisible(visible);
            if (visible) {
                refEndSellModeButton.setOffsetX(offsetX);
            }
        }
    }

    protected void setVisibleLockButton(boolean visible, int offsetX, boolean lock) {
        if (refLockButton != null) {
            refLockButton.setVisible(visible);
            if (visible) {
                refLockButton.setOffsetX(offsetX);
                if (lock) {
                    refLockButton.setIconTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT_UNLOCK));
                    refLockButton.action = ITEM_UNLOCK_ACTION_CODE;
                } else {
                    refLockButton.setIconTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT_LOCK));
                    refLockButton.action = ITEM_LOCK_ACTION_CODE;
                }
            }
        }
    }

    /**
     * Manual sell mode always turns bulk-sell mode off, then shows the check boxes, the sell help
     * and the buttons, and hides the equip slots.
     */
    private void startItemSellMode() {
        this.itemSellMode = true;
        autoSellListMode = false;
        setItemListCheckButton(itemSellMode);
        setSellInfoVisible(itemSellMode);
        itemInfoVisible(itemSellMode);
        setEquipSlotVisible(false);
    }

    /**
     * Hides check boxes and sell info, empties the sell list and disables the execute button;
     * equip slots come back only on the WEAPON and ITEM tabs.
     */
    protected void endItemSellMode() {
        this.itemSellMode = false;
        setItemListCheckButton(itemSellMode);
        setSellInfoVisible(itemSellMode);
        itemInfoVisible(itemSellMode);
        sellItemList.clear();
        setStatusSellExeButton(itemSellMode);
        if (currentShowCategory == ShowCategory.WEAPON || currentShowCategory == ShowCategory.ITEM) {
            setEquipSlotVisible(true);
        } else {
            setEquipSlotVisible(false);
        }
    }

    /**
     * Updates sellItemList after a check box tap, whose selected state has already been toggled.
     * On the manual ITEM tab a stack of one toggles a count of 1 and a larger stack opens a count
     * dialog; on other tabs and in bulk-sell mode the item toggles with a count of 1.
     */
    protected void checkItemAction(int index) {
        final InventoryItemInfo itemInfo = itemLists.get(index);
        final DLUITableView tableView = (DLUITableView)getChildByName("itemTableView");
        UIButtonEx chkBtn = null;
        if (tableView != null) {
            UISelectableButton tableItem = (UISelectableButton)tableView.getItemByName("itemButton" + index);
            if (tableItem != null) {
                chkBtn = (UIButtonEx)tableItem.getChildByName("checkItemButton");
                chkBtn.setCheckBoxButton(true);
            }
        }
        final UIButtonEx finalButton = chkBtn;
        if (!autoSellListMode && this.currentShowCategory == ShowCategory.ITEM) {
            if (itemInfo.getBagItem().getItemNum() == 1) {
                int num = 0;
                if (!finalButton.isSelected()) {
                    ItemToSell deleteSell = null;
                    for (ItemToSell sell : sellItemList) {
                        if (sell.getBagItem() == itemInfo.getBagItem()) {
                            deleteSell = sell;
                            break;
                        }
                    }
                    if (deleteSell != null) {
                        sellItemList.remove(deleteSell);
                    }
                } else {
                    num = 1;
                    sellItemList.add(new ItemToSell(itemInfo.getBagItem(), itemInfo.getGroup(), num));
                }
                updateSellNumLabel((UILabel)finalButton.getChildByName("sellItemNum"), num);
                finalButton.recalculatePosition();
                setStatusSellExeButton(sellItemList.size() != 0);
            } else {
                SelectSellItemNumDialogUI selectSellItemNumDialogUI = (SelectSellItemNumDialogUI)OnTheSpotLoadUIManager.get().getUI("selectSellItemNumDialogUI");
                if (selectSellItemNumDialogUI != null) {
                    if (itemInfo != null) {
                        InventoryItemInfo finalInfo = itemInfo;
                        // The dialog starts at the count already chosen for this item, or at the
                        // full stack when none was chosen; with a stack of 5 and 2 already chosen
                        // it starts at 2.
                        int firstNum = finalInfo.getBagItem().getItemNum();
                        int sellNum = 0;
                        for (ItemToSell sell : sellItemList) {
                            if (sell.getBagItem() == finalInfo.getBagItem()) {
                                firstNum = sell.getSellNum();
                                sellNum = sell.getSellNum();
                                break;
                            }
                        }
                        final int finalSellNum = sellNum;
                        selectSellItemNumDialogUI.updateAndComeIn("\u3044\u304f\u3064\u58f2\u5374\u3057\u307e\u3059\u304b\uff1f", firstNum, finalInfo.getBagItem().getItemNum(), new SelectSellItemNumDialogUI.SellItemNumResultListener() {
                            @Override
                            public void onSelectedYes(int num) {
                                // Choosing 0 unchecks the box and removes the entry; any other
                                // number checks the box and updates the existing entry or adds a
                                // new one.
                                if (num == 0) {
                                    finalButton.resetButtonStatus();
                                } else {
                                    if (!finalButton.isSelected()) {
                                        finalButton.onButtonActivated();
                                    }
                                }
                                ItemToSell deleteSell = null;
                                boolean setFlg = false;
                                for (ItemToSell sell : sellItemList) {
                                    if (sell.getBagItem() == finalInfo.getBagItem()) {
                                        if (num == 0) {
                                            deleteSell = sell;
                                        } else {
                                            sell.setSellNum(num);
                                        }
                                        setFlg = true;
                                        break;
                                    }
                                }
                                if (!setFlg && num != 0) {
                                    sellItemList.add(new ItemToSell(finalInfo.getBagItem(), finalInfo.getGroup(), num));
                                }
                                if (deleteSell != null) {
                                    sellItemList.remove(deleteSell);
                                }
                                checkNum(num);
                            }

                            @Override
                            public void onSelectedNo() {
                                // Cancelling unchecks the box and drops the item from the sale.
                                finalButton.resetButtonStatus();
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
                                checkNum(0);
                            }

                            // Redraws the count only when it differs from the count before the
                            // dialog, then enables the execute button if anything is left to sell.
                            private void checkNum(int resultNum) {
                                if (finalSellNum != resultNum) {
                                    UILabel sellItemNum = (UILabel)finalButton.getChildByName("sellItemNum");
                                    updateSellNumLabel(sellItemNum, resultNum);
                                    finalButton.recalculatePosition();
                                }
                                setStatusSellExeButton(sellItemList.size() != 0);
                            }
                        });
                    }
                }
            }
        } else {
            if (!finalButton.isSelected()) {
                ItemToSell deleteSell = null;
                for (ItemToSell sell : sellItemList) {
                    if (sell.getBagItem() == itemInfo.getBagItem()) {
                        deleteSell = sell;
                        break;
                    }
                }
                if (deleteSell != null) {
                    sellItemList.remove(deleteSell);
                }
            } else {
                sellItemList.add(new ItemToSell(itemInfo.getBagItem(), itemInfo.getGroup(), 1));
            }
            setStatusSellExeButton(sellItemList.size() != 0);
        }
        // Tells the table listener to skip its sound effect for this tap.
        if (finalButton != null) {
            ((DLTableTouchListener)tableView.getTouchListener()).setSkipPlaySE(true);
        }
    }

    /**
     * Totals the price of the chosen items and asks for confirmation. Guild items add 1 per entry
     * whatever the count. With the forge rate enabled, a weapon's unit price is (int)(rate ×
     * premium / 100 × price): rate 2, premium 50 and price 1000 give 1000 per unit, 3000 for
     * three. Other items add count × price.
     */
    protected void sellAction() {
        if (this.sellItemList.size() != 0) {
            // This is the same list object, not a copy, so later changes to sellItemList are
            // visible to the dialog callbacks.
            final List<ItemToSell> checkSellList = this.sellItemList;
            int priceTotal = 0;
            for (ItemToSell item : checkSellList) {
                if (item.getBagItem().getUserItem().isGuildItem()) {
                    priceTotal++;
                } else {
                    Item tmpItem = item.getBagItem().getUserItem().getItem();
                    int masterPrice = tmpItem.getPrice();
                    if (SystemProperties.get().getEnableWeaponSellRateByForge() == 1) {
                        if (tmpItem.getWeapon() != null) {
                            long forgeRank = item.getBagItem().getUserItem().getStrengthValue();
                            ForgeWeaponCostYenRate costYenRate = ForgeWeaponCostYenRateFacade.get().findByForgeRank(forgeRank);
                            int magnification = costYenRate.getSell_yen_rate();
                            float individualSellRate = tmpItem.getPremium_price() / 100.0f;
                            priceTotal += (int) (magnification * individualSellRate * masterPrice) * item.getSellNum();
                        } else {
                            priceTotal += item.getSellNum() * masterPrice;
                        }
                    } else {
                        priceTotal += item.getSellNum() * masterPrice;
                    }
                }
            }
            final int sellPrice = priceTotal;
            StandardDialogDisplayer.get().showQuestionDialog("\u9078\u629e\u3057\u305f\u30a2\u30a4\u30c6\u30e0\u3092$" + UITextFormatUtil.getMoneyString(sellPrice) + "\u3067\u58f2\u5374\u3057\u307e\u3059\u304b\uff1f$", true, new DialogResult() {
                @Override
                public void onDialogClosed(final DIALOG_RESULT dialogResult) {
                    // Bulk-sell mode sells at once; a manual sale that includes a weapon or armor
                    // not yet registered first asks whether to register it. Yes registers, No
                    // sells without registering, and other results cancel.
                    if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
                        if (autoSellListMode) {
                            exeSell(checkSellList, false);
                        } else {
                            if (isExistNewUnnecessaryItem()) {
                                StandardDialogDisplayer.get().showQuestionDialog("\u3053\u306e\u30a2\u30a4\u30c6\u30e0\u3092\u4ee5\u5f8c\u300c\u4e0d\u8981\u54c1\u30ea\u30b9\u30c8\u300d\u306b\u767b\u9332$\u3057\u307e\u3059\u3002$\u767b\u9332\u3059\u308b\u3068\u4e00\u62ec\u58f2\u5374\u304c\u53ef\u80fd\u306b\u306a\u308a\u307e\u3059\u3002$\u3088\u308d\u3057\u3044\u3067\u3059\u304b\uff1f", true, new DialogResult() {
                                    @Override
                                    public void onDialogClosed(final DIALOG_RESULT dialogResult) {
                                        if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
                                            exeSell(checkSellList, true);
                                        } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
                                            exeSell(checkSellList, false);
                                        }
                                    }
                                });
                            } else {
                                exeSell(checkSellList, false);
                            }
                        }
                    } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
                    }
                }
            });
        }
    }

    /**
     * True when any weapon or armor in the sale is not yet in the unneeded list; other item types
     * are ignored.
     */
    private boolean isExistNewUnnecessaryItem() {
        for (ItemToSell sellItem : sellItemList) {
            Item checkItem = sellItem.getBagItem().getUserItem().getItem();
            ItemType itemType = ItemType.values()[(int)checkItem.getItem_type()];
            if (itemType == ItemType.WEAPON || itemType == ItemType.ARMOR) {
                if (!UnnecessaryItemManager.get().isUnnecessaryItem(checkItem.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the sale. Route code 3 is used in bulk-sell mode, 4 when registering, 2 otherwise. In
     * bulk-sell mode every row whose check box is clear adds its item id to unnecessaryDeleteList,
     * relying on row i matching itemLists entry i.
     */
    private void exeSell(List<ItemToSell> checkSellList, boolean sellRegistFlg) {
        List<Long> unnecessaryDeleteList = new ArrayList<>();
        if (autoSellListMode) {
            DLUITableView itemTableView = (DLUITableView) getChildByName("itemTableView");
            if (itemTableView != null) {
                List<UIComponent> tableItemList = itemTableView.getItems();
                int len = tableItemList.size();
                for (int i = 0; i < len; i++) {
                    if (!((UIButtonEx)tableItemList.get(i).getChildByName("checkItemButton")).isSelected()) {
                        unnecessaryDeleteList.add(itemLists.get(i).getBagItem().getUserItem().getItem().getId());
                        if (BuildManager.get().isStandard_log()) {
                            if (LogUtil.isEnable())
                                LogUtil.logi(this.getClass().getSimpleName(), "InventoryUI unnecessaryDeleteItemAdd = " + itemLists.get(i).getBagItem().getUserItem().getItem().getName());
                        }
                    }
                }
            }
        }
        ItemBag.ItemTransactionResult result = ItemBag.get().sell(checkSellList, autoSellListMode ? 3 : sellRegistFlg ? 4 : 2, unnecessaryDeleteList);
        if (result == ItemBag.ItemTransactionResult.SUCCESS) {
            // On success sell mode ends first, clearing the sell list and hiding check boxes, then
            // counts are refreshed and the normal list restored. An ERROR_AP result reloads from
            // the server after the dialog; any other result does nothing.
            endItemSellMode();
            updateItemListWithoutUIUpdate(currentItem);
            sellSuccessAfter();
            topItemSelect();
        } else if (result == ItemBag.ItemTransactionResult.ERROR_AP) {
            StandardDialogDisplayer.get().showInformationDialog("\u58f2\u5374\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002", true, new DialogResult() {
                @Override
                public void onDialogClosed(final DIALOG_RESULT dialogResult) {
                    syncInventoryAndReload();
                }
            });
        }
    }

    /**
     * Blocks touch, fetches the inventory from the server, and on success rebuilds ItemBag and
     * this screen before allowing touch again; the failure and timeout paths in syncInventory
     * re-enable touch themselves.
     */
    public void syncInventoryAndReload() {
        DeathLand.getContext().setScreenTouchable(false);
        InventoryUI.syncInventory(new Runnable() {
            @Override
            public void run() {
                ItemBag.get().updateWithCurrentEntities();
                updateWithCurrentEntities();
                DeathLand.getContext().setScreenTouchable(true);
            }
        });
    }

    /**
     * Sends the inventory command without blocking and polls every 100 ms on a new thread until
     * the response arrives or a timeout is reported. Results go back through the update task's
     * handler. On success the cached user items are cleared, the response events are replayed into
     * the current world, and runnable runs; on failure or timeout runnable is not called.
     */
    public static void syncInventory(Runnable runnable) {
        final UpdateInventoryAPCommand command = new UpdateInventoryAPCommand();
        MMO1Manager.get().sendCommandAsync(command);
        new Thread(new Runnable() {
            public void run() {
                while (MMO1Manager.get().isWaitingForCommandResponse()) {
                    if (MMO1Manager.get().isTimeout()) {
                        OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
                            public void run() {
                                MMO1Manager.get().onTimeout();
                                DeathLand.getContext().setScreenTouchable(true);
                            }
                        });
                        return;
                    }
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (command.getResponseType() != WaitingAPCommand.ResponseType.OK) {
                    OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
                        public void run() {
                            DeathLand.getContext().setScreenTouchable(true);
                        }
                    });
                } else {
                    OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
                        public void run() {
                            UserItemFacade.get().removeAll();
                            World world = WorldManager.get().getCurrentWorld();
                            for (NotifyEvent event : command.getEvents()) {
                                event.notify(world);
                            }
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Hook run after a successful sale; the base version brings back the bulk-sell button and the
     * normal list.
     */
    protected void sellSuccessAfter() {
        setAutoSellButtonVisible(true);
        setAutoSellListMode(false, false);
    }

    /**
     * Writes value into the count label of the row at currentItemIndex, only for consumables;
     * requires currentItem to be set.
     */
    protected void updateItemNumLabel(int value) {
        ItemType itemType = ItemType.values()[(int)currentItem.getItem().getItem_type()];
        if (itemType == ItemType.CONSUME) {
            DLUITableView tableView = (DLUITableView)getChildByName("itemTableView");
            if (tableView != null) {
                UISelectableButton tableItem = (UISelectableButton)tableView.getItemByName("itemButton" + currentItemIndex);
                if (tableItem != null) {
                    ((UIItemNumLabel) tableItem.getChildByName("itemNum")).setValue(value);
                }
            }
        }

    }

    private void showSetPouchError() {
        StandardDialogDisplayer.get().showInformationDialog("\u305d\u306e\u30a2\u30a4\u30c6\u30e0\u306f\u30dd\u30fc\u30c1\u306b\u30bb\u30c3\u30c8\u51fa\u6765\u307e\u305b\u3093\u3002", true, new DialogResult() {
            @Override
            public void onDialogClosed(final DIALOG_RESULT dialogResult) {
            }
        });
    }

    /**
     * Makes the row's entry current, refreshes its item and shows its details. Outside sell mode,
     * with a slot targeted, the item is put into that pouch or equipped as the weapon; with no
     * slot targeted, the slots are highlighted for a non-belt, non-equipped selection.
     */
    protected void itemListSelected(String action) {
        if (LogUtil.isEnable()) LogUtil.logw("InventoryUI", "InventoryUI.itemListSelected(" + action + ");");
        this.currentItem = itemLists.get(getItemIndex(action));
        currentItem.setItem(currentItem.getBagItem().getUserItem().getItem());
        this.currentItemIndex = Integer.parseInt(action.substring(ITEM_ACTION_CODE.length()));
        itemInfoVisible(true);
        if (itemSellMode) {

        } else {
            if (this.currentShowCategory == ShowCategory.ITEM) {
                if (this.currentEquipTarget != null) {
                    if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "InventoryUI equipPouch ; " + this.currentItem.getBagItem().getUserItem().getItem().getName() + " set_pouch = " + this.currentItem.getBagItem().getUserItem().getItem().getSet_pouch());
                    // move the selected item into the targeted pouch slot
                    if (this.currentItem.getBagItem().getUserItem().getItem().getSet_pouch() == 1) {
                        // A belt item tapped while a pouch is targeted is not moved, but the list
                        // is still rebuilt, which clears the target.
                        if (this.currentItem.getGroup() != ItemGroup.BELT) {
                            int pouchInventoryId = Integer.parseInt(currentEquipTarget.action.substring(currentEquipTarget.action.length()-1));
                            BagItem beltItem = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.BELT, pouchInventoryId);
                            if (beltItem != null) {
                                ItemBag.get().setItemPouch(pouchInventoryId, this.currentItem.getBagItem(), beltItem);
                            } else {
                                ItemBag.get().setItemPouch(pouchInventoryId, this.currentItem.getBagItem());
                            }
                        }
                        updateWithCurrentEntities();
                        recalculatePosition();
                    } else {
                        showSetPouchError();
                    }
                } else {
                    InventoryItemInfo selectItem = itemLists.get(getItemIndex(action));
                    if (selectItem != null && selectItem.getGroup() != ItemGroup.BELT) {
                        setItemBeltMode(true);
                    }
                }
            } else if (this.currentShowCategory == ShowCategory.WEAPON) {
                if (currentEquipTarget != null) {
                    if (this.currentItem.getGroup() != ItemGroup.EQUIPPED) {
                        // An already equipped weapon is ignored; the list is rebuilt only when
                        // equipping succeeds.
                        if (EquipManager.get().equipWeapon(this.currentItem.getBagItem().getUserItem(), this.currentItem.getBagItem())) {
                            updateWithCurrentEntities();
                            recalculatePosition();
                        }
                    }
                } else {
                    InventoryItemInfo selectItem = itemLists.get(getItemIndex(action));
                    if (selectItem != null && selectItem.getGroup() != ItemGroup.EQUIPPED) {
                        setItemBeltMode(true);
                    }
                }
            }
        }
    }

    /**
     * Shows details for an item id without a bag entry by wrapping the id in a new UserItem and
     * using its strength value.
     */
    public static void setItemInformation(UIPanel itemInfoPanel, long itemId) {
        UserItem userItem = new UserItem();
        userItem.setItem(itemId);
        setItemInformation(itemInfoPanel, userItem.getItem(), (int)userItem.getStrengthValue(), null);
    }

    /**
     * Fills the detail panel from top to bottom: description, rarity, passive skills, strength,
     * weapon-only rows 2 to 6, amend rows, detail rows and the current-user note, then re-lays out
     * the panel. A null description uses a one-character placeholder.
     */
    public static void setItemInformation(UIPanel itemInfoPanel, Item item, int strength, String playerName) {
        UITextBox text = (UITextBox)itemInfoPanel.getChildByName("description");
        if (null != text) {
            if (item.getCommentary() != null) {
                String comment = item.getCommentary().getJa();
                if (comment == null) {comment = ""; }
                text.setText(comment);
            } else {
                text.setText("\u3000");
            }
        }
        setBaseParam(itemInfoPanel, "statusPanel0", 0, item, strength);
        ItemType itemType = ItemType.values()[(int)item.getItem_type()];
        setPassiveSkill(itemInfoPanel, item, strength);
        final int enablePassiveSkill = SystemProperties.get().getEnablePassiveSkill();
        final int enable = 1;
        UIPanel skillSpace = (UIPanel)itemInfoPanel.getChildByName("skillSpace");
        if (skillSpace != null) {
            if (enablePassiveSkill == enable && (itemType == ItemType.WEAPON || itemType == ItemType.ARMOR)) {
                skillSpace.setCalculateSize(true);
                skillSpace.setVisible(true);
            } else {
                skillSpace.setCalculateSize(false);
                skillSpace.setVisible(false);
            }
        }
        setBaseParam(itemInfoPanel, "statusPanel1", 1, item, strength);
        int startIdx = 2;
        if (itemType == ItemType.WEAPON) {
            setBaseParam(itemInfoPanel, "statusPanel2", 2, item, strength);
            setBaseParam(itemInfoPanel, "statusPanel3", 3, item, strength);
            setBaseParam(itemInfoPanel, "statusPanel4", 4, item, strength);
            setBaseParam(itemInfoPanel, "statusPanel5", 5, item, strength);
            setBaseParam(itemInfoPanel, "statusPanel6", 6, item, strength);
        } else {
            // For non-weapons rows 2 through 6 are hidden and excluded from layout so the panel
            // closes up.
            for (int i = startIdx; i <= 6; i++) {
                UIPanel panel = (UIPanel)itemInfoPanel.getChildByName("statusPanel" + i);
                if (panel != null) {
                    panel.setVisible(false);
                    panel.setCalculateSize(false);
                }
            }
        }
        UIPanel amendSpace = (UIPanel)itemInfoPanel.getChildByName("amendSpace");
        if (amendSpace != null) {
            if (isExistOptionParam(OptionParamType.AMEND, item)) {
                amendSpace.setCalculateSize(true);
                amendSpace.setVisible(true);
            } else {
                amendSpace.setCalculateSize(false);
                amendSpace.setVisible(false);
            }
        }
        setAmendParam(itemInfoPanel, "amendParam0", 0, item);
        setAmendParam(itemInfoPanel, "amendParam1", 1, item);
        setAmendParam(itemInfoPanel, "amendParam2", 2, item);
        setAmendParam(itemInfoPanel, "amendParam3", 3, item);
        UIPanel detailSpace = (UIPanel)itemInfoPanel.getChildByName("detailSpace");
        if (detailSpace != null) {
            if (isExistOptionParam(OptionParamType.DETAIL, item)) {
                detailSpace.setCalculateSize(true);
                detailSpace.setVisible(true);
            } else {
                detailSpace.setCalculateSize(false);
                detailSpace.setVisible(false);
            }
        }
        setDetailParam(itemInfoPanel, "detail0", 0, item);
        setDetailParam(itemInfoPanel, "detail1", 1, item);
        setDetailParam(itemInfoPanel, "detail2", 2, item);
        setDetailParam(itemInfoPanel, "detail3", 3, item);
        UIPanel userSpace = (UIPanel)itemInfoPanel.getChildByName("userSpace");
        UIPanel userName = (UIPanel)itemInfoPanel.getChildByName("userName");
        if (userSpace != null && userName != null) {
            // The current-user rows show only for a non-empty player name, with that name placed
            // into the message.
            if (playerName != null && !playerName.equals("")) {
                UITextBox userTextBox = (UITextBox)userName.getChildByName("value");
                if (userTextBox != null) {
                    userTextBox.setText("\u73fe\u5728" + playerName + "\u3055\u3093\u304c$\u5229\u7528\u4e2d\u3067\u3059\u3002");
                }
                userSpace.setVisible(true);
                userSpace.setCalculateSize(true);
                userName.setVisible(true);
                userName.setCalculateSize(true);
            } else {
                userSpace.setVisible(false);
                userSpace.setCalculateSize(false);
                userName.setVisible(false);
                userName.setCalculateSize(false);
            }
        }
        itemInfoPanel.recalculatePosition();
    }

    /**
     * Rebuilds the passive skill list when the feature is enabled: the item's base skill first,
     * then one row per entry in its additional ability map, with the map key as ability id and the
     * value as level. The border is hidden unless the item is a weapon and the feature is enabled.
     */
    public static void setPassiveSkill(UIPanel itemInfoPanel, Item item, int strength) {
        final int enablePassiveSkill = SystemProperties.get().getEnablePassiveSkill();
        PassiveSkill passiveSkill = null;
        final UIImage boader = (UIImage)itemInfoPanel.getChildByName("boaderA");
        if (enablePassiveSkill == 1) {
            if (ItemType.values()[(int) item.getItem_type()] == ItemType.ARMOR) {
                ItemArmor itemArmor = ItemArmorFacade.get().findByItemMaster(item.getId());
                if (itemArmor != null) {
                    passiveSkill = PassiveSkillFacade.get().findById(itemArmor.getPassiveSkillId());
                }
            } else if (ItemType.values()[(int) item.getItem_type()] == ItemType.WEAPON) {
                ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(item.getId());
                if (weapon != null) {
                    passiveSkill = PassiveSkillFacade.get().findById(weapon.getPassiveSkillId());
                }
            }
            UIPanel listPanel = (UIPanel)itemInfoPanel.getChildByName("passiveSkillListPanel");
            if (listPanel != null) {
                // The list panel is unlocked, unloaded and emptied first so rows from a previous
                // item never remain, then loaded and locked again after the new rows are added.
                listPanel.unlockSize();
                listPanel.unload();
                listPanel.removeAllChild();
                // base passive skill
                if (passiveSkill != null) {
                    UIPanel addPanel = InventoryUI.addPassiveSkillPanel(0, 0, passiveSkill.getName(), passiveSkill.getMessage());
                    if (addPanel != null) {
                        listPanel.addSubUI(addPanel);
                    }
                }
                // additional abilities
                AbilityAdditional ability = AbilityAdditionalFacade.get().findByMasterKindMasterId(0, item.getId(), strength);
                if (ability != null) {
                    Map<Integer, Integer> list = ability.getAbilityList();
                    if (list != null) {
                        if (list.size() > 0) {
                            Iterator<Map.Entry<Integer, Integer>> iter = list.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry<Integer, Integer> entry = iter.next();
                                UIPanel addPanel = InventoryUI.addPassiveSkillPanel(entry.getKey(), entry.getValue(), "", "");
                                if (addPanel != null) {
                                    listPanel.addSubUI(addPanel);
                                }
                            }
                        }
                    }
                }
                listPanel.load();
                listPanel.lockSize();
            }
            if (ItemType.values()[(int) item.getItem_type()] != ItemType.WEAPON) {
                if (boader != null) {
                    boader.setVisible(false);
                }
            }
        } else {
            if (boader != null) {
                boader.setVisible(false);
            }
        }
    }

    /**
     * Loads one skill row: ability id 0 shows the given title and description, any other id shows
     * that ability's name followed by the level, for example a name followed by 3, and its message
     * in green. Returns null when the template or the ability data is missing, and the caller
     * skips null.
     */
    private static UIPanel addPassiveSkillPanel(int abilityId, int abilityLevel, String title, String description) {
        UIPanel panel = (UIPanel)OnTheSpotLoadUIManager.get().loadComponent("UIPassiveSkillListTemplate.gto");
        if (panel == null) {
            panel = null;
        } else {
            panel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
            panel.load();
            if (abilityId == 0) {
                UILabel nameLbl = (UILabel)  panel.getChildByName("passiveSkillName");
                if (nameLbl != null) {
                    nameLbl.setText(title);
                }
                UITextBox messageLbl = (UITextBox) panel.getChildByName("passiveSkillMessage");
                if (messageLbl != null) {
                    messageLbl.setText(description);
                }
            } else {
                String textColor;
                textColor = "#00cc66";
                AbilityType abilityType = AbilityTypeFacade.get().findById(abilityId);
                if (abilityType == null) {
                    return null;
                }
                AbilityTypeName abilityTypeName = abilityType.getName();
                if (abilityTypeName == null) {
                    return null;
                }
                AbilityTypeMessage abilityTypeMessage = abilityType.getMessage();
                if (abilityTypeMessage == null) {
                    return null;
                }

                UILabel titleLbl = (UILabel) panel.getChildByName("passiveSkillLblTitle");
                if (titleLbl != null) {
                    titleLbl.textColor = textColor;
                }

                UILabel nameLbl = (UILabel) panel.getChildByName("passiveSkillName");
                if (nameLbl != null) {
                    nameLbl.setText(abilityTypeName.getJa()+abilityLevel);
                    nameLbl.textColor = textColor;
                }

                UITextBox messageLbl = (UITextBox) panel.getChildByName("passiveSkillMessage");
                if (messageLbl != null) {
                    messageLbl.setText(abilityTypeMessage.getJa());
                    messageLbl.textColor = textColor;
                }
            }
            panel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
        }
        return panel;
    }

    /**
     * On the ITEM tab the user picks how many to discard; other tabs confirm and discard one, then
     * remove the row, or offer a server reload when the delete fails.
     */
    protected void deleteAction() {
        if (currentItem != null) {
            final String itemName = new String(currentItem.getBagItem().getUserItem().getItem().getName());
            if (this.currentShowCategory == ShowCategory.ITEM) {
                selectDeleteNum(itemName);
            } else {
                StandardDialogDisplayer.get().showQuestionDialog(itemName + "\u3092$\u6368\u3066\u3066\u3088\u308d\u3057\u3044\u3067\u3059\u304b\uff1f$", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(final DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
                            boolean success = deleteItem(itemName, 1);
                            if (success) {
                                removeComponentAndList(currentItem);
                            } else {
                                StandardDialogDisplayer.get().showInformationDialog(itemName + "\u3092$\u6368\u3066\u308b\u306e\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002$", true, new DialogResult() {
                                    @Override
                                    public void onDialogClosed(final DIALOG_RESULT dialogResult) {
                                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                                            syncInventoryAndReload();
                                        }
                                    }
                                });
                            }
                        } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Deletes num of the selected bag item through ItemBag and reports whether the move succeeded.
     */
    private boolean deleteItem(final String itemName, int num) {
        ItemBag.ItemMoveResult result = ItemBag.get().delete(currentItem.getBagItem(), num);
        if (result == ItemBag.ItemMoveResult.SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * A weapon at zero durability or below only shows a dialog. Otherwise, when a forge entry
     * exists for its current rank, this screen exits and the power-up screen opens for the same
     * bag item, receiving the string "InventoryUI" as its second argument.
     */
    private void weaponPowerUpAction() {
        if (currentItem != null) {
            if (currentItem.getBagItem().getUserItem().getDurability() <= 0) {
                StandardDialogDisplayer.get().showInformationDialog("\u7834\u640d\u3057\u3066\u3044\u307e\u3059\u3002", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(final DIALOG_RESULT dialogResult) {
                    }
                });
            } else {
                ItemWeapon weapon = this.currentItem.getItem().getWeapon();
                if (weapon != null) {
                    if (weapon.getForge_type() > 0) {
                        long rank = currentItem.getBagItem().getUserItem().getStrengthValue();
                        ForgeWeapon forge = ForgeWeaponFacade.get().findByForgeTypeAndForgeRank(weapon.getForge_type(), rank);
                        if (forge != null) {
                            getOut();
                            WeaponPowerUpUI weaponPowerUpUI = (WeaponPowerUpUI)OnTheSpotLoadUIManager.get().getUI("weaponPowerUpUI");
                            if (weaponPowerUpUI != null) {
                                weaponPowerUpUI.updateAndComeIn(currentItem.getBagItem(), "InventoryUI");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the weapon repair page in a dialog web view.
     */
    private void weaponRepairAction() {
        // The web view needs the local player's id and the character id with the repair page
        // constant.
        int mmoId = User.getLocalUser().getMmoPlayerID();
        long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
        DeathLand.getContext().callDialogWebViewWithTransactionId(mmoId, characterId, PersonalURL.REPAIR_WEAPON, false, true);
    }

    /**
     * Counts equipped entries: every belt item, the regular and costume piece for each armor slot,
     * and the equipped weapon. The list is built only to take its size.
     */
    public static int calcEquipItemNum() {
        List<InventoryItemInfo> listItems = new ArrayList<InventoryItemInfo>();
        List<BagItem> beltItems = ItemBag.get().getItemListByGroup(ItemGroup.BELT);
        for (int i = 0, len = beltItems.size(); i < len; i++) {
            listItems.add(new InventoryItemInfo(beltItems.get(i)));
        }
        EquipSlot[] EquipSlotLists		= {
                EquipSlot.HEAD, EquipSlot.BODY, EquipSlot.LEGS, EquipSlot.HANDS, EquipSlot.SHOES,
                EquipSlot.NECK, EquipSlot.RIGHTEAR, EquipSlot.RIGHTFINGER, EquipSlot.ACCESSORY,
                EquipSlot.BACK};
        for (int i = 0; i < EquipSlotLists.length; i++) {
            BagItem armor = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.EQUIPPED, EquipSlotLists[i].ordinal());
            if (armor != null) {
                listItems.add(new InventoryItemInfo(armor));
            }
            BagItem costume = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.EQUIPPED, (EquipSlotLists[i].ordinal() + DLCharacterInfoBuilder.INVENTORY_ID_ADD_COSTUME));
            if (costume != null) {
                listItems.add(new InventoryItemInfo(costume));
            }
        }
        BagItem item = ItemBag.get().getEquippedWeapon();
        if (item != null) {
            listItems.add(new InventoryItemInfo(item));
        }
        return listItems.size();
    }

    /**
     * A WarehouseUI shows the count as plain text in "valueLeft"; the inventory uses the numerator
     * of the slash parameter.
     */
    protected void updateListCount(int num) {
        if (this instanceof WarehouseUI) {
            UIPanel param = (UIPanel)((UIDynamicWindow)getChildByName("subTitleWindow")).getChildByName("value");
            if (param != null) {
                UILabel valueLeft = (UILabel) param.getChildByName("valueLeft");
                if (valueLeft != null) {
                    valueLeft.setText("" + num);
                }
                param.recalculatePosition();
            }
        } else {
            UISlashParameter param = (UISlashParameter) ((UIDynamicWindow) getChildByName("subTitleWindow")).getChildByName("value");
            if (param != null) {
                param.setValue(num);
            }
        }
    }

    /**
     * Lowers the header count by one, never below 0.
     */
    public void subtractListCount() {
        UISlashParameter param = (UISlashParameter)((UIDynamicWindow)getChildByName("subTitleWindow")).getChildByName("value");
        if (param != null) {
            int result = param.value - 1;
            if (result < 0) {
                result = 0;
            }
            param.setValue(result);
        }
    }

    /**
     * Rebuilds the lists into fresh copies without touching the slot widgets. When the length
     * changed, the rows are fully rebuilt; otherwise only rows whose count changed are updated
     * (for example 5 to 3 after selling two), every sell counter goes back to 0, and the stored
     * counts and money are refreshed.
     */
    private void updateItemListWithoutUIUpdate(final InventoryItemInfo currentItem) {
        List<InventoryItemInfo> afterList = new ArrayList<InventoryItemInfo>();
        List<Integer> afterNumList = new ArrayList<>();
        createItemList(afterList, afterNumList, false, this.addEquipItem, this.tradableOnly, this.synthesizeOnly);
        if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "updateItemListWithoutUIUpdate() itemLists.size() ? afterList.size() = " + itemLists.size() + " ? " + afterList.size());
        if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "updateItemListWithoutUIUpdate() itemNumList.size() ? afterNumList.size() = " + itemNumList.size() + " ? " + afterNumList.size());
            if (itemNumList.size() != afterNumList.size()) {
                updateWithCurrentEntities(true, false);
                recalculatePosition();
            } else {
                List<UIComponent> tableItems = ((DLUITableView)getChildByName("itemTableView")).getItems();
                final int loopMax = itemLists.size();
                for (int i = 0; i < loopMax; i++) {
                    final int oldItemNum = itemNumList.get(i);
                    final int newItemNum = afterNumList.get(i);
                    UIComponent target = tableItems.get(i);
                    if (oldItemNum != newItemNum) {
                        if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "updateItemListWithoutUIUpdate() i=" + i + ", " + oldItemNum + "->" + newItemNum);
                        ((UILabel)target.getChildByName("checkItemButton").getChildByName("sellItemNumTotal")).setText("" + newItemNum);
                        ((UIItemNumLabel) target.getChildByName("itemNum")).setValue(newItemNum);
                    }
                    // The bag item receives the new count so later reads from the row's entry
                    // agree with the display.
                    itemLists.get(i).getBagItem().setItemNum(newItemNum);
                    // reset the sell count label
                    UILabel sellNumLabel = (UILabel)target.getChildByName("checkItemButton").getChildByName("sellItemNum");
                    if (sellNumLabel != null && !sellNumLabel.text.equals("0")) {
                        sellNumLabel.textColor = "white";
                        sellNumLabel.setText("0");
                    }
                }
                itemNumList = new ArrayList<>(afterNumList);
                updateMoneyInfo();
            }
    }

    /**
     * A count of 0 removes the row; otherwise only consumables refresh their count labels.
     */
    protected void updateItemListWithItem(InventoryItemInfo item) {
        if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "updateItemListWithItem. item.getBagItem().getItemNum()=" + item.getBagItem().getItemNum());
        if (item != null && item.getBagItem().getItemNum() != 0) {
            ItemType itemType = ItemType.values()[(int)item.getBagItem().getUserItem().getItem().getItem_type()];
            if (itemType == ItemType.CONSUME) {
                updateSameItemNumLabel(item);
            }
        } else {
            removeComponentAndList(item);
        }
    }

    /**
     * Removes the selected row, rebuilds the lists without creating rows, then renumbers the
     * remaining rows' actions so they match the new indices. Removing row 2 of 5 turns rows 3 and
     * 4 into 2 and 3. Finishes with a refresh that keeps rows and scroll.
     */
    protected void removeComponentAndList(InventoryItemInfo item) {
        DLUITableView itemTableView = (DLUITableView)getChildByName("itemTableView");
        if (itemTableView != null) {
            itemTableView.unlockSize();
            itemTableView.removeItem(selectedComponent);
        }
        setupItemList(null, this.addEquipItem, this.tradableOnly, true, this.synthesizeOnly);
        int i = 0;
        for (UIComponent component: itemTableView.getItems()) {
            if (component != null) {
                component.name = "itemButton" + i;
                component.action = ITEM_ACTION_CODE + i;
                UIComponent checkItemButton = component.getChildByName("checkItemButton");
                if (checkItemButton != null) {
                    checkItemButton.action = ITEM_SELL_CHECK_ACTION_CODE + i;
                }
                UIComponent itemIcon = component.getChildByName("itemIcon");
                if (itemIcon != null && itemIcon.action != null && itemIcon.action.startsWith(TAP_ITEM_ICON_ACTION_CODE)) {
                    itemIcon.action = TAP_ITEM_ICON_ACTION_CODE + i;
                }
                i++;
            }
        }

        ItemType itemType = ItemType.values()[(int)item.getBagItem().getUserItem().getItem().getItem_type()];
        if (itemType == ItemType.CONSUME) {
            updateSameItemNumLabel(item);
        }
        updateWithCurrentEntities(false, false);
        recalculatePosition();
        if (itemTableView != null) {
            itemTableView.lockSize();
        }
    }

    /**
     * Updates the count label of every row that shares the same UserItem object as item, walking
     * itemLists and the table rows in parallel by index.
     */
    protected void updateSameItemNumLabel(InventoryItemInfo item) {
        int i = 0;
        for (InventoryItemInfo itemInfo : itemLists) {
            if (itemInfo.getBagItem().getUserItem() == item.getBagItem().getUserItem()) {
                UIComponent tableItem = ((DLUITableView)getChildByName("itemTableView")).getItems().get(i);
                if (tableItem != null) {
                    UIItemNumLabel itemNum = (UIItemNumLabel)tableItem.getChildByName("itemNum");
                    if (itemNum != null) {
                        itemNum.setValue(itemInfo.getBagItem().getItemNum());
                    }
                    itemInfo.getBagItem().setItemNum(itemInfo.getBagItem().getItemNum());
                    tableItem.recalculatePosition();

                }
            }
            i++;
        }
    }

    /**
     * The help text depends on autoSellListMode, so that flag must be set before calling this with
     * true.
     */
    private void setSellInfoVisible(boolean visible) {
        UIDynamicWindow sellInfoWindow = (UIDynamicWindow)getChildByName("sellInfoWindow");
        if (sellInfoWindow != null) {
            sellInfoWindow.setVisible(visible);
            if (visible) {
                UITextBox description = (UITextBox)sellInfoWindow.getChildByName("description");
                if (description != null) {
                    if (autoSellListMode) {
                        description.setText("\u30a2\u30a4\u30c6\u30e0\u3092\u9078\u629e\u3057\u3001\u6c7a\u5b9a\u30dc\u30bf\u30f3\u3092\u62bc\u3059\u3053\u3068\u3067\u4e0d\u8981\u54c1\u30ea\u30b9\u30c8\u306b\u767b\u9332\u3055\u308c\u305f\u30a2\u30a4\u30c6\u30e0\u3092\u58f2\u5374\u3067\u304d\u307e\u3059\u3002\u8907\u6570\u500b\u306e\u9078\u629e\u304c\u53ef\u80fd\u3067\u3059\u3002");
                    } else {
                        description.setText("\u30a2\u30a4\u30c6\u30e0\u3092\u9078\u629e\u3057\u3001\u6c7a\u5b9a\u30dc\u30bf\u30f3\u3092\u62bc\u3059\u3053\u3068\u3067\u30a2\u30a4\u30c6\u30e0\u3092\u58f2\u5374\u3067\u304d\u307e\u3059\u3002\u8907\u6570\u500b\u306e\u9078\u629e\u304c\u53ef\u80fd\u3067\u3059\u3002");
                    }
                }
            }
        }
    }

    /**
     * The category tabs follow the bulk-sell button's visibility.
     */
    private void setAutoSellButtonVisible(boolean visible) {
        UIButtonEx autoSellButton = (UIButtonEx)getChildByName("autoSellButton");
        if (autoSellButton != null) {
            autoSellButton.setVisible(visible);
        }
        setCategoryCursorVisible(visible);
    }

    /**
     * In sell mode each row shows its check box only for sellable items and hides its icon where
     * the box appears; outside sell mode every box is hidden and reset. Icons are inactive
     * throughout sell mode.
     */
    protected void setItemListCheckButton(boolean visible) {
        DLUITableView itemTableView = (DLUITableView)getChildByName("itemTableView");
        if (itemTableView != null) {
            boolean dstVisible;
            for (UIComponent component : itemTableView.getItems()) {
                dstVisible = visible;
                if (visible) {
                    InventoryItemInfo itemInfo = itemLists.get(getItemIndex(component.action));
                    if (itemInfo != null) {
                        dstVisible = isSellItem(itemInfo);
                    }
                }
                UIButtonEx checkItemButton = (UIButtonEx) component.getChildByName("checkItemButton");
                if (checkItemButton != null) {
                    checkItemButton.resetButtonStatus();
                    checkItemButton.setVisible(dstVisible);
                    checkItemButton.setCheckBoxButton(true);
                }
                UIEquipButton itemIcon = (UIEquipButton) component.getChildByName("itemIcon");
                if (itemIcon != null) {
                    itemIcon.setActive(!visible);
                    itemIcon.setVisible(!dstVisible);
                }
            }
        }
    }

    /**
     * The equip-weapon label shows only alongside the slots on the weapon tab.
     */
    private void setEquipSlotVisible(boolean visible) {
        UIDynamicWindow equipWindow = (UIDynamicWindow) getChildByName("equipWindow");
        if (equipWindow != null) {
            equipWindow.setVisible(visible);
        }
        UIImage equipPlate = (UIImage) getChildByName("equipPlate");
        if (equipPlate != null) {
            equipPlate.setVisible(visible);
        }
        UILabel equipWeaponLabel = (UILabel)getChildByName("equipWeaponLabel");
        if (equipWeaponLabel != null) {
            if (visible && currentShowCategory == ShowCategory.WEAPON) {
                equipWeaponLabel.setVisible(true);
            } else {
                equipWeaponLabel.setVisible(false);
            }
        }
    }

    /**
     * Sellable means the item has a non-zero sell flag, is neither equipped nor on the belt, and
     * is not locked.
     */
    public static boolean isSellItem(InventoryItemInfo item) {
        return (item.getBagItem().getUserItem().getItem().getSell() != 0 && item.getGroup() != ItemGroup.EQUIPPED && item.getGroup() != ItemGroup.BELT && !item.getBagItem().getUserItem().isLock());
    }

    /**
     * A count of 0 shows "0" in white; any other count shows in cyan to mark it as chosen.
     */
    public static void updateSellNumLabel(final UILabel label, final int num) {
        if (label != null) {
            if (num == 0) {
                label.textColor = "white";
                label.setText("0");
            } else {
                label.textColor = "cyan";
                label.setText("" + num);
            }
        }
    }

    public static void updateSellTotalNumLabel(final UILabel label, final int num) {
        if (label != null) {
            label.textColor = "white";
            label.setText("" + num);
        }
    }

    /**
     * Parses the index after the row prefix, so "selectItemAction12" gives 12; other action
     * strings throw NumberFormatException.
     */
    protected int getItemIndex(String useAction) {
        return Integer.parseInt(useAction.substring(ITEM_ACTION_CODE.length()));
    }

    /**
     * Offers counts from 1 up to the stack size; a chosen 0 does nothing, success refreshes counts
     * in place, and failure shows a dialog.
     */
    private void selectDeleteNum(final String itemName) {
        SelectSellItemNumDialogUI selectSellItemNumDialogUI = (SelectSellItemNumDialogUI)OnTheSpotLoadUIManager.get().getUI("selectSellItemNumDialogUI");
        if (selectSellItemNumDialogUI != null) {
            selectSellItemNumDialogUI.updateAndComeIn("\u3044\u304f\u3064\u6368\u3066\u307e\u3059\u304b\uff1f", 1, this.currentItem.getBagItem().getItemNum(), new SelectSellItemNumDialogUI.SellItemNumResultListener() {
                @Override
                public void onSelectedYes(int num) {
                    if (num != 0) {
                        boolean success = deleteItem(itemName, num);
                        if (success) {
                            updateItemListWithoutUIUpdate(currentItem);
                        } else {
                            StandardDialogDisplayer.get().showInformationDialog(itemName + "\u3092$\u6368\u3066\u308b\u306e\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002$", true, new DialogResult() {
                                @Override
                                public void onDialogClosed(final DIALOG_RESULT dialogResult) {
                                    if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                                    }
                                }
                            });
                        }
                    }
                }
                @Override
                public void onSelectedNo() {
                    // DO NOTHING
                }
            });
        }
    }

    public static void setArmorDurabilityText(UILabel label, UserItem item, String defaultColor) {
        setArmorDurabilityTextWithRest(label, item.getItem(), item.getDurability(), defaultColor);
    }

    /**
     * Armor with a durability of 0 or less shows a fixed symbol instead of a ratio. Otherwise the
     * remaining value is red at 5 or below, orange at 10 or below, else defaultColor, followed by
     * a slash and the maximum; 7 of 30 shows "7/30" in orange.
     */
    public static void setArmorDurabilityTextWithRest(UILabel label, Item item, int rest, String defaultColor) {
        if (label != null) {
            ItemArmor armor = ItemArmorFacade.get().findByItemMaster(item.getId());
            if (armor != null) {
                if (armor.getDurability() <= 0) {
                    label.textColor = defaultColor;
                    label.setText("\u221e");
                } else {
                    if (rest <= 5) {
                        label.textColor = "#FF0000";
                    } else if (rest <= 10) {
                        label.textColor = "#FFBB33";
                    } else {
                        label.textColor = defaultColor;
                    }
                    label.setText(rest + "/" + armor.getDurability());
                }
            }
        }
    }

    public static void setWeaponDurabilityText(UILabel label, UserItem userItem) {
        setWeaponDurabilityText(label, userItem.getItem().getId(), userItem.getDurability(), (int)userItem.getStrengthValue());
    }

    /**
     * The maximum grows by 2 per strength level, so a base of 40 at strength 3 gives 46; a base of
     * 0 or less is passed on as -1 to select the unlimited display.
     */
    public static void setWeaponDurabilityText(UILabel label, long itemId, int rest, int strength) {
        final int durability;
        ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(itemId);
        if (weapon.getDurability() <= 0) {
            durability = -1;
        } else {
            durability = weapon.getDurability() + strength*2;
        }
        setWeaponDurabilityTextWithRest(label, durability, rest);
    }

    /**
     * Same thresholds as armor, with white as the normal color.
     */
    public static void setWeaponDurabilityTextWithRest(UILabel label, int durability, int rest) {
        if (label != null) {
            if (durability <= 0) {
                label.textColor = "white";
                label.setText("\u221e");
            } else {
                if (rest <= 5) {
                    label.textColor = "#FF0000";
                } else if (rest <= 10) {
                    label.textColor = "#FFBB33";
                } else {
                    label.textColor = "white";
                }
                label.setText(rest + "/" + durability);
            }
        }
    }

    /**
     * Selecting the tab before updateAndComeIn makes the first build use that category.
     */
    public void updateAndComeInLimitedWeapon() {
        currentShowCategory = ShowCategory.WEAPON;
        checkCategoryTab();
        updateAndComeIn();
    }

    public void updateAndComeInLimitedItem() {
        currentShowCategory = ShowCategory.ITEM;
        checkCategoryTab();
        updateAndComeIn();
    }

    /**
     * Opens on the armor tab and goes straight into manual sell mode.
     */
    public void updateAndComeInSellArmor() {
        currentShowCategory = ShowCategory.ARMOR;
        checkCategoryTab();
        updateAndComeInSell();
    }

    /**
     * Belt entries are yellow, guild items green and everything else white.
     */
    protected String getItemNameColor(InventoryItemInfo item) {
        return item.getGroup() == ItemGroup.BELT ? "yellow" : item.getBagItem().getUserItem().isGuildItem() ? "green" : "white";
    }

    @Override
    public void reconnectUpdate() {
        // DO NOTHING
    }

    /**
     * Switches between the bulk-sell list and the normal list, setting the header text to match.
     * With updateList the check boxes and sellItemList are cleared; enabling rebuilds the unneeded
     * list and puts every entry in the sale with a count of 1, while disabling rebuilds the normal
     * list with equipped entries.
     */
    protected void setAutoSellListMode(boolean enable, boolean updateList) {
        autoSellListMode = enable;
        DLUITableView itemTableView = (DLUITableView)getChildByName("itemTableView");
        if (itemTableView != null) {
            itemTableView.unlockSize();
        }
        UIDynamicWindow subTitleWindow = (UIDynamicWindow)getChildByName("subTitleWindow");
        if (subTitleWindow != null) {
            UILabel subTitleLabel = (UILabel)subTitleWindow.getChildByName("subTitleLabel");
            if (subTitleLabel != null) {
                if (enable) {
                    subTitleLabel.setText("\u4e0d\u8981\u54c1");
                } else {
                    subTitleLabel.setText("\u30ab\u30d0\u30f3");
                }
            }
        }
        if (updateList) {
            List<UIComponent> items = itemTableView.getItems();
            UIButtonEx checkItemButton;
            for (UIComponent component: items) {
                checkItemButton = (UIButtonEx) component.getChildByName("checkItemButton");
                if (checkItemButton != null) {
                    checkItemButton.setSelected(false);
                    checkItemButton.setCheckBoxButton(true);
                }
            }
            sellItemList.clear();
            if (enable) {
                itemTableView.clearItems();
                setupUnnecessaryItemList(itemTableView);
                for (UIComponent component : items) {
                    checkItemButton = (UIButtonEx)component.getChildByName("checkItemButton");
                    if (checkItemButton != null) {
                        checkItemButton.setSelected(true);
                        checkItemButton.setCheckBoxButton(true);
                    }
                }
                for (InventoryItemInfo info : itemLists) {
                    sellItemList.add(new ItemToSell(info.getBagItem(), info.getGroup(), 1));
                }
                setStatusSellExeButton(sellItemList.size() != 0);
            } else {
                itemTableView.clearItems();
                setupItemList(itemTableView, true, false);
            }
        }
        recalculatePosition();
        recalculateClippingMargins();
        if (itemTableView != null) {
            itemTableView.lockSize();
            itemTableView.resetScrollPointer();
        }
    }

    /**
     * Order matters: sell mode starts first, then the list is replaced by the unneeded items,
     * which are all preselected; the one-time help follows.
     */
    public void openAutoSell() {
        startItemSellMode();
        itemInfoVisible(false);
        setAutoSellListMode(true, true);
        setAutoSellButtonVisible(false);
        // show the help once
        if (!OptionsManager.get().getOptions().isDisplayed("auto_sell_help")) {
            OptionsManager.get().getOptions().setDisplayed("auto_sell_help", true);
            StandardDialogDisplayer.get().showInformationDialog("\u4e0d\u8981\u54c1\u4e00\u62ec\u58f2\u5374\u306f\u3001\u6301\u3061\u7269\u5185\u306b\u3042\u308b\u4e00\u5ea6\u58f2\u5374$\u3057\u305f\u3053\u3068\u306e\u3042\u308b\u30a2\u30a4\u30c6\u30e0\u3092\u81ea\u52d5\u3067\u30ea\u30b9\u30c8\u30a2\u30c3\u30d7\u3001\u58f2$\u5374\u3059\u308b\u6a5f\u80fd\u3067\u3059\u3002$$\u30c1\u30a7\u30c3\u30af\u30dc\u30c3\u30af\u30b9\u3092\u5916\u3059\u3068\u4e0d\u8981\u54c1\u30ea\u30b9\u30c8\u304b\u3089\u9664\u5916$\u3055\u308c\u3001\u518d\u5ea6\u540c\u3058\u30a2\u30a4\u30c6\u30e0\u3092\u58f2\u5374\u3059\u308b\u307e\u3067\u30ea\u30b9\u30c8\u30a2\u30c3$\u30d7\u3055\u308c\u307e\u305b\u3093\u3002", true, new DialogResult() {
                @Override
                public void onDialogClosed(final DIALOG_RESULT dialogResult) {
                }
            });
        }
    }

    /**
     * Hooks for subclasses that show a slice of itemLists; the base class shows the whole list.
     */
    protected int getItemListStartIndex() {
        return 0;
    }

    protected int getItemListNum() {
        return itemLists.size();
    }

    /**
     * The tabs change visibility only when all four buttons exist, so they are never partly shown.
     */
    protected void setCategoryCursorVisible(boolean visible) {
        if (refTabWeaponButton != null && refTabArmorButton != null && refTabItemButton != null && refTabChainButton != null) {
            refTabWeaponButton.setVisible(visible);
            refTabArmorButton.setVisible(visible);
            refTabItemButton.setVisible(visible);
            refTabChainButton.setVisible(visible);
        }
    }

    /**
     * Returns the current world's area as a DLArea, or null when there is no world or area.
     */
    private DLArea getCurrentArea() {
        World world = WorldManager.get().getCurrentWorld();
        if (world != null) {
            DLArea currentArea = (DLArea) world.getCurrentArea();
            if (currentArea != null) {
                return currentArea;
            }
        }
        return null;
    }

    /**
     * Marks only the tab of currentShowCategory as selected, and only when all four tab buttons
     * exist.
     */
    protected void checkCategoryTab() {
        if (refTabWeaponButton != null && refTabArmorButton != null && refTabItemButton != null && refTabChainButton != null) {
            refTabWeaponButton.setSelected(currentShowCategory == ShowCategory.WEAPON);
            refTabArmorButton.setSelected(currentShowCategory == ShowCategory.ARMOR);
            refTabItemButton.setSelected(currentShowCategory == ShowCategory.ITEM);
            refTabChainButton.setSelected(currentShowCategory == ShowCategory.CHAIN);
        }
    }

    /**
     * After the bag grows, the header's maximum is raised to the new bag capacity.
     */
    public void notifyInventoryAddSuccess() {
        UIDynamicWindow subTitleWindow = (UIDynamicWindow)getChildByName("subTitleWindow");
        if (subTitleWindow != null) {
            UISlashParameter param = (UISlashParameter)subTitleWindow.getChildByName("value");
            if (param != null) {
                (param).setMaxValue(UserCharacterManager.get().getHeldBagMax());
            }
            subTitleWindow.recalculatePosition();
        }
    }

    @Override
    public void onTouchEvent(BsMotionEventWrap touchEvent) {
    }

    /**
     * Calls the base comeIn directly, skipping any override in a subclass.
     */
    public void superComeIn() {
        super.comeIn();
    }
    /**
     * Releases the cached rows and templates like getOut, then calls the base getOut directly so a
     * subclass override of getOut is skipped.
     */
    public void superGetOut() {
        for (UISelectableButton button : loadedComponentMap.values()) {
            if (button != null) {
                button.unload();
            }
        }
        loadedComponentMap.clear();
        for (UISelectableButton button : loadedTemplateList) {
            if (button != null) {
                button.unload();
            }
        }
        loadedTemplateList.clear();
        super.getOut();
    }
}
