/*
 * Shows a list of inventory items that fit one equipment slot, and opens an item detail panel when
 * a row is tapped. A caller first chooses a slot and calls setItemList, or setItemListForTutorial
 * to show a single item. That call rebuilds the table from inventory queries and puts any
 * currently equipped item first as an unequip row. Each row is a copy of one template button that
 * is loaded only when first needed. A row's action string is also the key its UserItem is stored
 * under in equipItemList, so onActionPerformed can map a tap back to the item and hand it, with
 * the slot and costume flag, to ItemInfoUI. Touches outside the selection window close the panel
 * unless the item info panel is showing.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.EquipWeaponOrArmorTutorialManager;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UIEquipItem;
import com.veldevo.deathland.ui.goldtree.component.UIRank;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.HidePreference;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.HashMap;
import java.util.List;

public class EquipItemUI extends HideNShowUI {

    /**
     * Prefix for equip row actions; each row adds a running index, e.g. "equipitem0",
     * "equipitem1", which is why onActionPerformed matches with startsWith.
     */
    public static final String EQUIP_ACTION = "equipitem";
    /**
     * Action of the currently equipped row; it is matched exactly and does not start with
     * EQUIP_ACTION, so the two branches in onActionPerformed never both match.
     */
    public static final String UNEQUIP_ACTION = "unequip";
    /**
     * Maps each row's action string to the UserItem it shows; cleared on every rebuild so keys
     * only refer to rows now in the table, and at most one "unequip" key exists at a time.
     */
    private HashMap<String, UserItem> equipItemList = new HashMap<String, UserItem>();
    /**
     * Master row button, loaded from UIEquipListTemplate.gto and then copied for each row; null
     * means addTable must load it again.
     */
    private UISelectableButton loadedTemplate = null;
    /**
     * Slot the list was last built for; it picks the weapon or armor queries, the skill lookup,
     * the durability text and the flags passed to ItemInfoUI.
     */
    private EquipSlot equipSlot = EquipSlot.HEAD;
    /**
     * Set in onLoad; used as the hit area for closing on outside touches and to find the help
     * label, and null-checked before that.
     */
    private UIDynamicWindow refItemselectWindow = null;
    /**
     * コスチュームフラグ
     */
    private boolean isCostume = false;

    public EquipItemUI() {
        setHidePreference(HidePreference.RIGHT);
        setTouchListener(new TreeDispatchListener(this));
    }

    @Override
    public boolean onActionPerformed(UIComponent actionComponent) {
        boolean handled = true;

        // Matched by prefix because every equip row's action carries its own index suffix.
        if (actionComponent.action.startsWith(EQUIP_ACTION)) {
        	if(LogUtil.isEnable()){
        		LogUtil.logw("EquipItemUI", "actionComponent.action = " + actionComponent.action);
        	}
            // Exact key lookup; an action with no stored row yields null.
            UserItem selectedItem = equipItemList.get(actionComponent.action);

            // While the equip tutorial runs, the tap goes to the tutorial manager instead of the
            // detail panel, even when selectedItem is null.
            if (EquipWeaponOrArmorTutorialManager.get().isRunningTutorial()) {
                EquipWeaponOrArmorTutorialManager.get().comeInItemInfoUI(selectedItem, equipSlot);

            } else {
                if (selectedItem != null) {
                    // アイテムインフォ出す
                    ItemInfoUI iteminfo = (ItemInfoUI) OnTheSpotLoadUIManager.get().getUI("iteminfoUI");

                    // The third argument is true only for the weapon slot, and for that slot the
                    // costume flag is forced to false; the tapped button and slot are passed along
                    // as well.
                    iteminfo.setItemInfoFor(selectedItem, ItemInfoUI.MODE.EQUIP, equipSlot == EquipSlot.WEAPON_A, equipSlot == EquipSlot.WEAPON_A ? false : isCostume, (UISelectableButton) actionComponent, equipSlot);
                    iteminfo.comeIn();
                }
            }
        } else if (actionComponent.action.equals(UNEQUIP_ACTION)) {
            // The unequip row is stored under the constant key itself, so this finds the item put
            // there by setEquippedNowItem or setEquippedNowItemCostume.
            UserItem selectedItem = equipItemList.get(actionComponent.action);
            if (selectedItem != null) {
                // アイテムインフォ出す
                ItemInfoUI iteminfo = (ItemInfoUI) OnTheSpotLoadUIManager.get().getUI("iteminfoUI");
                iteminfo.setItemInfoFor(selectedItem, ItemInfoUI.MODE.UNEQUIP, equipSlot == EquipSlot.WEAPON_A, equipSlot == EquipSlot.WEAPON_A ? false : isCostume, (UISelectableButton) actionComponent, equipSlot);

                iteminfo.comeIn();
            }
        } else {
            // Any other action is reported back as not handled.
            handled = false;
        }
        return handled;
    }

    @Override
    public void onChildAdded(UIComponent child) {
    }

    @Override
    protected void onDraw() {
    }

    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX,
                          int dropY) {
        return false;
    }

    @Override
    public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {

    }

    @Override
    public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {

    }

    @Override
    public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {

    }

    @Override
    protected void onLoad() {
        // Cached once here; later lookups of the help label and the touch hit test go through this
        // reference.
        refItemselectWindow = (UIDynamicWindow) getChildByName("itemselectWindow");
    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onSetVisible(boolean visible) {

    }

    @Override
    public void onStateChanged(UIComponent stateChangedComponent,
                               StateChangedEvent event) {

    }

    @Override
    protected void onUnload() {

    }

    @Override
    protected void onUpdate() {

    }

    @Override
    public void onWindowClosed(UIDynamicWindow window) {

    }

    @Override
    public void updateWithCurrentEntities() {

    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
        /*
         * テンプレートを破棄し、次回addTable時に読み込み直す
         */
        if (loadedTemplate != null) {
            loadedTemplate.unload();
            loadedTemplate = null;
        }
    }

    @Override
    public void onTouchEvent(BsMotionEventWrap touchEvent) {

        //子供全員のhitを調べて一つでもタッチされていたら何もしない
        if (UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refItemselectWindow)) {

            // Outside touches are ignored while item info is shown, so taps on that panel do not
            // close this list behind it.
            if (!OnTheSpotLoadUIManager.get().getUI("iteminfoUI").isCameIn()) {

                getOut();
            }
        }
    }

    public void setItemList(UserCharacter userChar, UIEquipItem selectedSlot, boolean isCostume) {

        // Stored before any row is built, because addTable reads this field to decide whether to
        // fill the stat labels.
        this.isCostume = isCostume;

        // Must be set before building, since the weapon branch, the skill lookup and the
        // durability text all read equipSlot.
        equipSlot = selectedSlot.getSlotItemType();
        DLUITableView mainPanel = (DLUITableView) getChildByName("itemTableView");

        // Table rows, scroll position and the action map are reset together so keys and rows stay
        // in step; the size is unlocked for adding and locked again after positions are
        // recalculated.
        mainPanel.clearItems();
        mainPanel.resetScrollPointer();
        equipItemList.clear();
        mainPanel.unlockSize();

        // The equipped item, if any, goes in first with the E mark and UNEQUIP_ACTION; a null item
        // adds no row.
        if (!isCostume) {
            UserItem equipeditem = selectedSlot.getEquippedUserItem(userChar);
            setEquippedNowItem(mainPanel, equipeditem, selectedSlot);

        } else {
            UserItem equipeditem = selectedSlot.getEquippedUserItemCostume(userChar);
            setEquippedNowItemCostume(mainPanel, equipeditem, selectedSlot);
        }
        // The weapon slot lists every inventory weapon with no costume filter; other slots go
        // through the armor flag filter.
        if (equipSlot == EquipSlot.WEAPON_A) {
            setWeaponList(userChar, mainPanel);
        } else {
            setItemList(userChar, mainPanel, equipSlot, isCostume);
        }

        mainPanel.recalculatePosition();
        mainPanel.lockSize();

        if (refItemselectWindow != null) {
            UILabel helpText = (UILabel) refItemselectWindow.getChildByName("helpText");

            if (helpText != null) {
                // Help text shows only when no row was added, e.g. nothing equipped and no
                // candidates.
                helpText.setVisible(mainPanel.getItems().size() == 0);
            }
        }

    }

    /**
     * Adds the equipped row, named "itementry_" plus the inventory id, with showEquip true.
     */
    private void setEquippedNowItem(DLUITableView mainPanel, UserItem equippedNow, UIEquipItem place) {
        if (equippedNow != null) {

            addTable(mainPanel, equippedNow, UNEQUIP_ACTION, "itementry_"
                    + equippedNow.getInventory_id(), equippedNow.getItem().getIconBgImageDef(),
                    equippedNow.getIcon(), equippedNow.getItem().getName(), true);
        }
    }

    /**
     * Builds the same row as setEquippedNowItem; only the getter the caller used to find the item
     * differs.
     */
    private void setEquippedNowItemCostume(DLUITableView mainPanel, UserItem equippedNow, UIEquipItem place) {
        if (equippedNow != null) {
            addTable(mainPanel, equippedNow, UNEQUIP_ACTION, "itementry_" + equippedNow.getInventory_id(), equippedNow.getItem().getIconBgImageDef(), equippedNow.getIcon(), equippedNow.getItem().getName(), true);
        }
    }

    /**
     * Lists inventory items for a non-weapon slot, filtered by the armor equip flag against the
     * costume mode.
     */
    private void setItemList(UserCharacter userChar, DLUITableView mainPanel,
                             EquipSlot equipSlot, boolean isCostume) {
        // ユーザアイテム全部一覧を取得する
        List<UserItem> items = UserItemFacade.get().findByEquipSlot(ItemGroup.INVENTORY, equipSlot);
        // Counts added rows, not query results, so skipped items leave no gaps in the action keys.
        int index = 0;
        for (UserItem it : items) {

            // コスチュームアイテムかつ装備
            ItemArmor armorItem = ItemArmorFacade.get().findByItemMaster(it.getItem().getId());

            if ((armorItem != null)) {
                int equipFlag = armorItem.getEquip_flag();

                // コスチューム装備一覧かつ通常装備
                // または通常装備一覧かつコスチューム装備のものであれば表示しない
                if ((equipFlag == 1 && !isCostume) || (equipFlag == 0 && isCostume)) {
                    continue;
                }

            }
            addItemEntry(mainPanel, it, index);
            index++;
        }
    }

    /**
     * Keeps at most one row, the first inventory item for the slot whose master id equals itemId,
     * using the same costume filter; its key is "equipitem0".
     */
    private void setItemListForTutorial(DLUITableView mainPanel,
                                        EquipSlot equipSlot, boolean isCostume, long itemId) {
        // ユーザアイテム全部一覧を取得する
        List<UserItem> items = UserItemFacade.get().findByEquipSlot(ItemGroup.INVENTORY, equipSlot);
        int index = 0;
        for (UserItem it : items) {

            // コスチュームアイテムかつ装備
            ItemArmor armorItem = ItemArmorFacade.get().findByItemMaster(it.getItem().getId());

            if ((armorItem != null)) {
                int equipFlag = armorItem.getEquip_flag();

                // コスチューム装備一覧かつ通常装備
                // または通常装備一覧かつコスチューム装備のもの、または対象外のアイテムであれば表示しない
                if ((equipFlag == 1 && !isCostume) || (equipFlag == 0 && isCostume)
                        || it.getItem().getId() != itemId) {
                    continue;
                }

            }

            // Items with no armor record skip the check above, so the id is tested again here.
            if (it.getItem().getId() != itemId) {
                continue;
            }
            addItemEntry(mainPanel, it, index);
            // Stops at the first match, so several copies of the same master item show as one row.
            break;
        }
    }

    /**
     * Weapon version: adds the first inventory weapon whose master id equals itemId as
     * "equipitem0".
     */
    private void setWeaponListForTutorial(DLUITableView mainPanel,
                                          EquipSlot equipSlot, long itemId) {
        // ユーザアイテム全部一覧を取得する
        List<UserItem> items = UserItemFacade.get().findByWeaponSlot(ItemGroup.INVENTORY);

        for (UserItem item : items) {
            if (item.getItem().getId() != itemId) {
                continue;
            }
            addItemEntry(mainPanel, item, 0);
            break;
        }

    }

    private void setWeaponList(UserCharacter userChar, DLUITableView mainPanel) {
        // ユーザアイテム全部一覧を取得する
        List<UserItem> items = UserItemFacade.get().findByWeaponSlot(ItemGroup.INVENTORY);

        int index = 0;
        for (UserItem it : items) {
            addItemEntry(mainPanel, it, index);
            index++;
        }
    }

    /**
     * Builds an equip row: action is EQUIP_ACTION plus index, name is "itementry_" plus inventory
     * id, with no E mark.
     */
    private void addItemEntry(DLUITableView mainPanel, UserItem it, int index) {
        addTable(mainPanel, it, EquipItemUI.EQUIP_ACTION + index, "itementry_"
                + it.getInventory_id(), it.getItem().getIconBgImageDef(), it.getIcon(), it
                .getItem().getName(), false);
    }

    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow win) {

    }

    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow win) {

    }

    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow win) {

    }

    @Override
    public void onXmlPropertiesSet(UIParser parser) {
    }

    /**
     * アイテムの表示を追加します.
     *
     * @param mainPanel
     *            メインのパネル(itemTableview)
     * @param it
     *            userItem
     * @param action
     *            アクション
     * @param name
     *            名前
     * @param bgName
     *            image
     * @param iconName
     *            アイコン名
     * @param labelText
     * @param showEquip
     */
    private void addTable(DLUITableView mainPanel, UserItem it, String action, String name,
                          String bgName, String iconName, String labelText, boolean showEquip) {
        // The template is parsed and loaded only when missing, and again after an orientation
        // change clears it.
        if (loadedTemplate == null) {
            // 0番目のを使い回す
            loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent(
                    "UIEquipListTemplate.gto");
            loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
            loadedTemplate.load();

        }

        // Each row gets its own instance made from the master; if that returns null, no row is
        // added and nothing is stored in equipItemList.
        UISelectableButton template = CopyConstructorUtil.createNewInstance(loadedTemplate);

        if (template != null) {
            if (it != null) {
                // The map entry is made before the children are checked, so a row whose template
                // lacks a child is still added and tappable with only its name and action set.
                equipItemList.put(action, it);
            }

            template.name = name;
            template.action = action;

            UIImage iconBg = (UIImage) template.getChildByName("iconBg");
            UIImage icon = (UIImage) iconBg.getChildByName("icon");
            UILabel itemName = (UILabel) template.getChildByName("itemName");
            UIImage lock = (UIImage) iconBg.getChildByName("lock");
            // All four children must exist to fill the row; otherwise the row keeps the template's
            // contents.
            if (iconBg != null && icon != null && itemName != null && lock != null) {

                iconBg.imageDef = bgName;
                iconBg.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());

                // A null icon name hides the icon instead of assigning an image definition.
                if (iconName == null) {
                    icon.setVisible(false);
                } else {
                    icon.imageDef = iconName;
                    icon.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                }
                itemName.setText(labelText);

                // The E mark is shown only for the equipped row (showEquip true).
                UIImage e = (UIImage) iconBg.getChildByName("E");
                if (e != null) {
                    e.setVisible(showEquip);
                }

                lock.setVisible(it.isLock());

                // Stats are filled only in the normal list; costume rows go to the else branch,
                // which hides every stat child.
                if (it != null && !isCostume) {
                    UILabel level = (UILabel) iconBg.getChildByName("level");
                    if (level != null) {
                        boolean armorLevelFlag = false;
                        // When the passive skill setting is 1, armor and weapons show their level;
                        // otherwise only weapons do.
                        if (SystemProperties.get().getEnablePassiveSkill() == 1) {
                            if (it.getItem_type() == ItemType.ARMOR.ordinal()) {
                                armorLevelFlag = true;
                            } else {
                                armorLevelFlag = false;
                            }
                        }
                        // パッシブスキルが有効時は武器と防具のレベルを表示する  それ以外は武器レベルのみ表示
                        if ((it.getItem_type() == ItemType.WEAPON.ordinal()) || armorLevelFlag) {
                            level.setVisible(true);

                            UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();

                            // Example: hunter level 10 against an equip minimum of 12 gives red,
                            // and 12 or more gives white; the check uses the local user's current
                            // character.
                            if (player.getHunter_level() < it.getItem().getEquip_level_min()) {
                                level.textColor = "red";
                            } else {
                                level.textColor = "white";
                            }
                            level.setText(UITextFormatUtil.getLevelString(it.getItem().getEquip_level_min()));
                        } else {
                            level.setVisible(false);
                        }

                    }

                    UILabel skillName = (UILabel) template.getChildByName("skillName");
                    if(skillName != null){
                        // Stays 0 when the item or its weapon or armor record is missing; if the
                        // skill lookup returns null, the label keeps the template's text.
                        long skillId = 0;
                        // skillidを取得
                    	Item item =  it.getItem();
                    	if(item != null){
                    		// The record table is chosen by the list's slot, not by the item's own
                    		// type.
                    		if(equipSlot == EquipSlot.WEAPON_A){
                    			ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(item.getId());
                                if(weapon != null){
                                    skillId = weapon.getPassiveSkillId();
                                }
                    		}else{
                    			ItemArmor armor = ItemArmorFacade.get().findByItemMaster(item.getId());
                    			if(armor != null){
                    				skillId = armor.getPassiveSkillId();
                    			}
                    		}
                    	}
                        // スキルidからスキル名を取得する
                        PassiveSkill passiveSkill = PassiveSkillFacade.get().findById(skillId);
                        if(passiveSkill != null){
                            skillName.setText(passiveSkill.getName());
                        }
                    }

                    UILabel durabilityValue = (UILabel) template.getChildByName("durabilityValue");
                    if (durabilityValue != null) {
                        // Durability text is also chosen by slot; armor text is drawn in white.
                        if (equipSlot == EquipSlot.WEAPON_A) {
                            InventoryUI.setWeaponDurabilityText(durabilityValue, it);
                        } else {
                            InventoryUI.setArmorDurabilityText(durabilityValue, it, "white");
                        }
                    }

                    // 武器か防具かを判定する関数
                    setVisibleParamFromItem(it, template);

                    if (it.getItem_type() == ItemType.WEAPON.ordinal()) {
                        // Example: a damage value of 40 and an adjust rate of 15 show "40～55";
                        // with no weapon record the rate stays 0, giving "40～40".
                        int minValue = UITextFormatUtil.getWeaponDamageValue(it.getItem(),(int)it.getStrengthValue());
                        int adjustRate = 0;
                        ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(it.getItem().getId());
                        if(weapon != null){
                        	adjustRate = weapon.getDamage_adjust_rate();
                        }

                        ((UILabel) template.getChildByName("damagepar")).setText(new StringBuilder().append(minValue).append("～").append(minValue + adjustRate).toString());
                    }

                    // Armor rows show base defense and critical avoid from the armor record; with
                    // no record the labels keep the template's text.
                    if (it.getItem_type() == ItemType.ARMOR.ordinal()) {
                        ItemArmor armor = ItemArmorFacade.get().findByItemMaster(it.getItem().getId());
                        if (armor != null) {
                            ((UILabel) template.getChildByName("defValue")).setText("" + armor.getBasal_defend());
                            ((UILabel) template.getChildByName("criAvoValue")).setText("" + armor.getBasal_critical_avoid());
                        }
                    }

	                // The power-up rank is the strength value cast to int, or 0 when there is no
	                // weapon record.
	                if (it.getItem_type() == ItemType.WEAPON.ordinal()) {
	                    ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(it.getItem().getId());
	                    if (weapon != null) {
	                    	((UIRank)template.getChildByName("powerupValue")).setRank((int)it.getStrengthValue());
	                    }else{
	                        ((UIRank)template.getChildByName("powerupValue")).setRank(0);
	                    }
	                }
                } else {
                    // Costume rows hide all stat children, leaving icon, name, lock and marks.
                    template.getChildByName("durabilityValue").setVisible(false);
                    template.getChildByName("atkLabel").setVisible(false);
                    template.getChildByName("damagepar").setVisible(false);
                    template.getChildByName("defLabel").setVisible(false);
                    template.getChildByName("defValue").setVisible(false);
                    template.getChildByName("criAvoLabel").setVisible(false);
                    template.getChildByName("criAvoValue").setVisible(false);
                    template.getChildByName("powerupValue").setVisible(false);
                    template.getChildByName("skillName").setVisible(false);
                }
            }
            // The row is added even when its children were missing and left unfilled.
            mainPanel.addItem(template);
        }
    }

    /**
     *
     * 再接続時に最新の情報でUIの表示を更新する。
     **/
    @Override
    public void reconnectUpdate() {
        // The refresh after a reconnect goes through updateWithCurrentEntities, so that one method
        // decides what both paths update.
        updateWithCurrentEntities();
    }

    /**
     * Sets only which stat children are visible; addTable fills the values, and this runs after
     * the durability and skill labels are set.
     */
    private void setVisibleParamFromItem(UserItem item, UISelectableButton template) {
        // A value of 1 means passive skills are enabled.
        final int enablePassiveSkill = SystemProperties.get().getEnablePassiveSkill();
        final int enable = 1;

        if (item == null || template == null) {
            return;
        }

        if (item.getItem_type() == ItemType.WEAPON.ordinal()) {
            template.getChildByName("durabilityValue").setVisible(true);
            // With passive skills on, the skill name takes the durability label's place,
            // overriding the setVisible(true) just above.
            if (enablePassiveSkill == enable) {
                template.getChildByName("skillName").setVisible(true);
                template.getChildByName("durabilityValue").setVisible(false);
            } else {
                template.getChildByName("skillName").setVisible(false);
                template.getChildByName("durabilityValue").setVisible(true);
            }
            template.getChildByName("atkLabel").setVisible(true);
            template.getChildByName("damagepar").setVisible(true);
            template.getChildByName("defLabel").setVisible(false);
            template.getChildByName("defValue").setVisible(false);
            template.getChildByName("criAvoLabel").setVisible(false);
            template.getChildByName("criAvoValue").setVisible(false);
            template.getChildByName("powerupValue").setVisible(true);
        } else {
            template.getChildByName("durabilityValue").setVisible(false);
            if (enablePassiveSkill == enable) {
                template.getChildByName("skillName").setVisible(true);
                template.getChildByName("durabilityValue").setVisible(false);
            } else {
                template.getChildByName("skillName").setVisible(false);
                template.getChildByName("durabilityValue").setVisible(true);
            }
            template.getChildByName("atkLabel").setVisible(false);
            template.getChildByName("damagepar").setVisible(false);
            template.getChildByName("defLabel").setVisible(true);
            template.getChildByName("defValue").setVisible(true);
            template.getChildByName("criAvoLabel").setVisible(true);
            template.getChildByName("criAvoValue").setVisible(true);
            template.getChildByName("powerupValue").setVisible(false);
        }
    }

    /**
     * Tutorial entry point: forces the normal list, adds no equipped row and shows only the item
     * with itemId, using the same reset and lock steps as setItemList.
     */
    public void setItemListForTutorial(UIEquipItem selectedSlot, long itemId){
        isCostume = false;
        equipSlot = selectedSlot.getSlotItemType();
        DLUITableView mainPanel = (DLUITableView) getChildByName("itemTableView");

        mainPanel.clearItems();
        mainPanel.resetScrollPointer();
        equipItemList.clear();

        mainPanel.unlockSize();

        if (equipSlot == EquipSlot.WEAPON_A) {
            setWeaponListForTutorial(mainPanel, equipSlot, itemId);
        } else {
            setItemListForTutorial(mainPanel, equipSlot, isCostume, itemId);
        }

        mainPanel.recalculatePosition();
        mainPanel.lockSize();

        if (refItemselectWindow != null) {
            UILabel helpText = (UILabel) refItemselectWindow.getChildByName("helpText");

            if (helpText != null) {
                helpText.setVisible(mainPanel.getItems().size() == 0);
            }
        }
    }
}
