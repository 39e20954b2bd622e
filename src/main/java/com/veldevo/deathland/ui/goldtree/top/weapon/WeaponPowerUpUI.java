/*
 * Runs the weapon power-up screen. updateAndComeIn takes the weapon to power up. It clears the
 * four material slots and the coin and yen totals, then fills the base-weapon panel and the
 * material rows from master data and the player's inventory counts. Each filled slot keeps a
 * MaterialData with held and needed counts and a per-unit coin price. Buying a unit with coins
 * updates that row, and checkYenAndCoin then enables the run button only while every filled slot
 * is full. The run action checks funds and sends a blocking power-up command. On success it opens
 * the result screen; on failure it shows a dialog, resyncs the inventory and reopens this screen
 * on the refreshed item.
 */
package com.veldevo.deathland.ui.goldtree.top.weapon;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.entity.entity.item.ForgeWeapon;
import com.veldevo.deathland.entity.entity.item.ForgeWeaponCost;
import com.veldevo.deathland.entity.entity.item.ForgeWeaponCostYenRate;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.item.ForgeWeaponCostFacade;
import com.veldevo.deathland.entity.facade.item.ForgeWeaponCostYenRateFacade;
import com.veldevo.deathland.entity.facade.item.ForgeWeaponFacade;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DLAPCommandErrorCode;
import com.veldevo.deathland.online.apcommands.item.WeaponPowerUpAPCommand;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UIRank;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.CoinAddUI;
import com.veldevo.deathland.ui.goldtree.top.InventoryUI;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.YenAddCoinUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.List;

/**
 * 武器強化画面
 */
public class WeaponPowerUpUI extends HideNShowUI {


    /**
     * The three action strings are matched in onActionPerformed. RUN_ACTION must match exactly and
     * is set on the run button by setRunButtonEnable. The other two are prefixes followed by a
     * slot index, so "detailAction2" targets slot 2.
     */
    public static final String RUN_ACTION = "runAction";
    public static final String ADD_MATERIAL_BY_COIN_ACTION = "addMaterialAction";
    public static final String DETAIL_ACTION = "detailAction";
    /**
     * Sets the size of materialList and the range of the per-slot child names ("materialBg0",
     * "valuePanel0" and so on) that setMaterial and updateMaterialItemInfo look up.
     */
    public static final int MATERIAL_SLOT_NUM = 4;

    /**
     * Set by updateAndComeIn and read when the run command is built and by syncInventoryAndReload
     * for the inventory key.
     */
    protected UserItem userItem = null;
    /**
     * useCoin and useYen are reset to 0 by each updateAndComeIn. useCoin grows by a slot's
     * needCoin per coin purchase, and useYen is set once in setBaseWeapon.
     */
    protected long useCoin = 0;
    protected long useYen = 0;

    /**
     * Only the exact value "InventoryUI" sends exitAction back to the inventory; any other value,
     * including the empty default, returns to the base weapon selection screen.
     */
    private String returnWindowName = "";
    /**
     * setBaseWeapon fills the slots in list order, and a null entry marks an unused slot. Unused
     * slots are skipped by the run-button check, the consume string and the detail action.
     */
    protected MaterialData[] materialList = new MaterialData[MATERIAL_SLOT_NUM];

    @Override
    protected void onSetVisible(boolean b) {
    }

    @Override
    protected void onUpdate() {
    }

    @Override
    protected void onDraw() {
    }

    @Override
    protected void onLoad() {
    }

    @Override
    protected void onUnload() {
    }

    /**
     * Gives the before and after rank widgets fixed values until setBaseWeapon replaces them with
     * the weapon's real rank and rank plus one.
     */
    @Override
    protected void onXmlPropertiesSet(final UIParser parser) {
        //ダミーデータ作っておく
        UIDynamicWindow baseWeaponWindow = (UIDynamicWindow)getChildByName("baseWeaponWindow");
        if (baseWeaponWindow != null) {
            UIRank powerupBeforeValue = (UIRank)baseWeaponWindow.getChildByName("powerupBeforeValue");
            if (powerupBeforeValue != null) {
                powerupBeforeValue.setRank(2);
            }
            UIRank powerupAfterValue = (UIRank)baseWeaponWindow.getChildByName("powerupAfterValue");
            if (powerupAfterValue != null) {
                powerupAfterValue.setRank(3);
            }
        }
        recalculatePosition();
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode orientationMode) {
    }


    /**
     * Hides the money panel first, then hands the return logic to getOutAndRun. The return name is
     * cleared only in the inventory branch, so a stale "InventoryUI" value cannot send a later
     * exit to the wrong screen.
     */
    protected void exitAction() {
        getOutMoneyInfoUI();

        getOutAndRun( new Runnable() {
            @Override
            public void run() {
                if (returnWindowName.equals("InventoryUI")) {
                    returnWindowName = "";
                    InventoryUI ui = (InventoryUI) OnTheSpotLoadUIManager.get().getUI("inventoryUI");
                    if (ui != null) {
                        ui.updateAndComeIn();
                    }
                }
                else {
                    SelectBaseWeaponUI ui = (SelectBaseWeaponUI) OnTheSpotLoadUIManager.get().getUI("selectBaseWeaponUI");
                    if (ui != null) {
                        ui.updateAndComeIn();
                    }
                }
            }
        });
    }

    /**
     * Records where exitAction should return, then delegates. Callers of the single-argument forms
     * keep whatever return name was stored before.
     */
    public void updateAndComeIn(UserItem userItem, String returnWindowName){
        this.returnWindowName = returnWindowName;
        updateAndComeIn(userItem);
    }

    public void updateAndComeIn(BagItem bagItem, String returnWindowName){
        this.returnWindowName = returnWindowName;
        updateAndComeIn(bagItem);
    }

    /**
     * Unwraps the bag entry to its UserItem and continues as the UserItem form.
     */
    public void updateAndComeIn(BagItem bagItem){
        updateAndComeIn(bagItem.getUserItem());
    }

    /**
     * The order matters. Slots and totals are cleared first so setBaseWeapon starts empty and
     * hides every slot it does not fill. useYen must be set by setBaseWeapon before
     * checkYenAndCoin colours it.
     */
    public void updateAndComeIn(UserItem userItem){
        this.userItem = userItem;

        for (int i=0; i<MATERIAL_SLOT_NUM; i++){
            materialList[i] = null;
        }
        useCoin = 0;
        useYen = 0;

        setPlayerStatus();
        setBaseWeapon(userItem);
        checkYenAndCoin();

        recalculatePosition();
        comeIn();
    }

    /**
     * Refreshes the money panel with the local user's current character so the held yen and coins
     * shown match the totals checked later.
     */
    protected void setPlayerStatus(){
        final MoneyInfoUI ui = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
        if(ui != null){
            ui.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
        }
    }

    /**
     * Fills the base-weapon panel and the material slots from the weapon's current strength. With
     * a null item or item data, no slot is filled, and the loop at the end hides all four.
     */
    protected void setBaseWeapon(UserItem userItem){
        if (userItem != null){
            Item item = userItem.getItem();
            if (item != null){

                // The current forge rank is the key for both the yen-rate lookup and the forge
                // lookup, and it is cast to int for the rank widgets.
                long strength = userItem.getStrengthValue();

                //倍率設定を見てそれに応じた設定金額を出す
                ForgeWeaponCostYenRate costBaseWeapon = ForgeWeaponCostYenRateFacade.get().findByForgeRank(strength);
                if (costBaseWeapon != null) {
                    // The fee is the item price times the rank's rate; a price of 1000 at rate 3
                    // gives useYen 3000. With no rate row, useYen stays at the 0 set by
                    // updateAndComeIn.
                    useYen = item.getPrice() * costBaseWeapon.getCost_yen_rate();
                }

                //武器情報となるデータ取得
                ItemWeapon itemWeapon = item.getWeapon();
                if (itemWeapon != null){
                    int forge_type = itemWeapon.getForge_type();

                    //強化-コスト MasterData
                    ForgeWeapon forgeWeapon = ForgeWeaponFacade.get().findByForgeTypeAndForgeRank(forge_type, strength);
                    long forge_weapon_cost_id = forgeWeapon.getForge_weapon_cost_id();
                    //必要アイテム群
                    List<ForgeWeaponCost> list = ForgeWeaponCostFacade.get().findByForgeWeaponCostId(forge_weapon_cost_id);

                    // Materials go into slots 0, 1, 2… in the order the cost list returns them.
                    int index = 0;
                    for (ForgeWeaponCost cost:list){
                        //アイテムマスタ参照して素材の詳細情報を取得
                        Item baseItem = ItemFacade.get().findById(cost.getItem_master_id());
                        // The held count sums item_num over every user item with the material's
                        // master id, so stacks of 3 and 2 count as 5.
                        int haveNum = 0;
                        //対応しているユーザーのアイテム群を取得してその量を集計
                        List<UserItem> userItemList = UserItemFacade.get().findByMasterID(baseItem.getId());
                        for (UserItem ui:userItemList){
                            haveNum += ui.getItem_num();
                        }

                        // The material's compound conversion cost becomes the coin price per
                        // missing unit, and setMaterial draws the row with a running coin sum that
                        // starts at 0.
                        MaterialData data = new MaterialData(baseItem, haveNum, cost.getItem_count(), baseItem.getCompound_conversion_cost());
                        setMaterial(index, data.getItem(), data.getHaveNum(), data.getNeedNum(), data.getSumCoin());
                        materialList[index] = data;
                        index++;
                    }


                    //画面反映
                    UIDynamicWindow baseWeaponWindow = (UIDynamicWindow)getChildByName("baseWeaponWindow");
                    if (baseWeaponWindow != null) {
                        UIImage weaponImage = (UIImage)baseWeaponWindow.getChildByName("weapon");
                        if (weaponImage != null) {
                            // Both image definitions are replaced, then notifyOnXmlPropertiesSet
                            // and load are called, the same sequence setMaterial uses after
                            // changing a slot's imageDef.
                            weaponImage.imageDef = item.getIconBgImageDef();

                            UIImage icon = (UIImage)weaponImage.getChildByName("icon");
                            if (icon != null) {
                                icon.imageDef = item.getIconImageDef();
                            }
                            weaponImage.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
                            weaponImage.load();
                        }

                        UILabel nameLabel = (UILabel)baseWeaponWindow.getChildByName("nameLabel");
                        if (nameLabel != null) {
                            nameLabel.setText(item.getName());
                        }

                        UILabel durabilityValue = (UILabel)baseWeaponWindow.getChildByName("durabilityValue");
                        if (durabilityValue != null) {
                            InventoryUI.setWeaponDurabilityText(durabilityValue, userItem);
                        }

                        //ランク
                        UIRank powerupBeforeValue = (UIRank)baseWeaponWindow.getChildByName("powerupBeforeValue");
                        // The after-values use rank plus one; a weapon at rank 2 shows 2 to 3 and
                        // the damage at each of those ranks.
                        int rankInt = (int)userItem.getStrengthValue();
                        if (powerupBeforeValue != null) {
                            powerupBeforeValue.setRank(rankInt);
                        }

                        UIRank powerupAfterValue = (UIRank)baseWeaponWindow.getChildByName("powerupAfterValue");
                        if (powerupAfterValue != null) {
                            powerupAfterValue.setRank(rankInt + 1);
                        }

                        UILabel weaponBeforeValue = (UILabel)baseWeaponWindow.getChildByName("strengBeforeValue");
                        if (weaponBeforeValue != null) {
                            setWeaponDamageLabel(weaponBeforeValue, itemWeapon, item, rankInt);
                        }
                        UILabel weaponAfterValue = (UILabel)baseWeaponWindow.getChildByName("strengAfterValue");
                        if (weaponAfterValue != null) {
                            setWeaponDamageLabel(weaponAfterValue, itemWeapon, item, rankInt + 1);
                        }
                    }
                }
            }
        }

        // Hides the widgets of every slot setBaseWeapon did not fill by passing a null item to
        // setMaterial.
        for (int i=0;i<materialList.length;i++){
            if (materialList[i] == null){
                setMaterial(i, null, 0, 0, 0);
            }
        }
    }

    /**
     * Formats the damage that UITextFormatUtil computes for the item at the given rank as plain
     * decimal text.
     */
    private void setWeaponDamageLabel(UILabel weaponLabel, ItemWeapon itemWeapon, Item item, int rank) {
        int damageValue = UITextFormatUtil.getWeaponDamageValue(item, rank);
        weaponLabel.setText("" + damageValue);
    }

    /**
     * Draws the slot's icon on its background button, or hides the button for a null item. The
     * number row is then updated regardless, as long as the material window exists.
     */
    protected void setMaterial(int index, Item baseItem, int haveNum, int needNum, int coin){
        UIDynamicWindow materialWindow = (UIDynamicWindow)getChildByName("materialWindow");
        if (materialWindow != null) {
            UIButtonEx itemBg = (UIButtonEx)materialWindow.getChildByName("materialBg" + index);
            if (itemBg != null) {
                if (baseItem != null) {
                    itemBg.imageDef = baseItem.getIconBgImageDef();
                    itemBg.setVisible(true);

                    UIImage icon = (UIImage)itemBg.getChildByName("icon");
                    if (icon != null) {
                        icon.imageDef = baseItem.getIconImageDef();
                    }
                    itemBg.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
                    itemBg.load();
                }
                else {
                    itemBg.setVisible(false);
                }
            }


            //所持数 / 必要数
            updateMaterialItemInfo(index, baseItem, haveNum, needNum, coin);
        }
    }

    /**
     * When enough are held, the shown count is capped at the need. For example, 7 held of 5 needed
     * shows "5", white and "OK", with the coin label and add button hidden. With 2 of 5 it shows
     * "2", red and "NG", the coin label and the add button. A null item hides the whole row.
     */
    protected void updateMaterialItemInfo(int index, Item baseItem, int haveNum, int needNum, int coin){
        boolean fullFlag = false;
        if (haveNum >= needNum){
            fullFlag = true;
            haveNum = needNum;
        }


        UIDynamicWindow materialWindow = (UIDynamicWindow)getChildByName("materialWindow");
        if (materialWindow != null) {
            UIPanel numbersBg = (UIPanel)materialWindow.getChildByName("valuePanel" + index);
            if (numbersBg != null) {
                if (baseItem != null) {
                    String textColor = "white";
                    if (fullFlag == false){
                        textColor = "red";
                    }

                    // "value0" shows the capped held count and "value2" the needed count.
                    UILabel haveNumLabel = (UILabel)numbersBg.getChildByName("value0");
                    if (haveNumLabel != null) {
                        haveNumLabel.textColor = textColor;
                        haveNumLabel.setText("" + haveNum);
                    }

                    UILabel slashLabel = (UILabel)numbersBg.getChildByName("value2");
                    if (slashLabel != null) {
                        slashLabel.setText("" + needNum);
                    }

                    //ok or ng
                    UILabel okngLabel = (UILabel)numbersBg.getChildByName("ok");
                    if (okngLabel != null) {
                        okngLabel.textColor = textColor;
                        if(fullFlag){
                            okngLabel.setText("OK");
                        }else{
                            okngLabel.setText("NG");
                        }
                    }
                    numbersBg.setVisible(true);
                }
                else {
                    numbersBg.setVisible(false);
                }
                numbersBg.recalculatePosition();
            }

            // The coin argument is the slot's running coin sum, not the unit price, so a fresh
            // short slot shows 0 until a unit is bought.
            UILabel valueLabel = (UILabel)materialWindow.getChildByName("needCoin" + index);
            if (valueLabel != null) {
                if (baseItem != null){
                    if (fullFlag){
                        valueLabel.setVisible(false);
                    }else{
                        valueLabel.setText(UITextFormatUtil.getCoinString(coin));
                        valueLabel.setVisible(true);
                    }
                }else{
                    valueLabel.setVisible(false);
                }
            }

            // The add button shows only for a short slot. Once a slot is full it disappears, which
            // stops further coin purchases for that slot.
            UILabelButtonEx buyButton = (UILabelButtonEx)materialWindow.getChildByName("addMaterialButton" + index);
            if (buyButton != null) {
                if (baseItem != null){
                    if (fullFlag){
                        buyButton.setVisible(false);
                    }else{
                        buyButton.setVisible(true);
                    }
                }else{
                    buyButton.setVisible(false);
                }
            }

            UILabel nameLabel = (UILabel)materialWindow.getChildByName("materialName" + index);
            if (nameLabel != null) {
                if (baseItem != null){
                    nameLabel.setText(baseItem.getName());
                    nameLabel.setVisible(true);
                }else{
                    nameLabel.setVisible(false);
                }
            }
        }
    }

    /**
     * Disabling empties the button's action so a tap matches no branch of onActionPerformed.
     * Enabling restores RUN_ACTION. The caption is set again in both cases.
     */
    private void setRunButtonEnable(boolean anEnable){
        UIDynamicWindow materialWindow = (UIDynamicWindow)getChildByName("materialWindow");
        if (materialWindow != null) {
            UILabelButtonEx runButton = (UILabelButtonEx)materialWindow.getChildByName("runButton");
            if(runButton != null){
                if (anEnable){
                    runButton.captionTextColor = "white";
                    runButton.action = RUN_ACTION;
                    runButton.setButtonAnimeEnable(true);
                }else{
                    runButton.captionTextColor = "gray";
                    runButton.action = "";
                    runButton.setButtonAnimeEnable(false);
                }
                runButton.setCaption("合成する");
            }
        }
    }

    //ウェブビュー表示
    protected void openWebView(String url){
        int mmo_id = User.getLocalUser().getMmoPlayerID();
        long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
        DeathLand.getContext().setExtraHeadersForDialogWebView(null);
        DeathLand.getContext().callDialogWebViewWithTransactionId(mmo_id, characterId, url, true, true);
    }

    /**
     * Refreshes and shows the money panel before this screen's own comeIn.
     */
    @Override
    public void comeIn() {
        final MoneyInfoUI ui = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
        if(ui != null){
            ui.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
            ui.comeIn();
        }

        super.comeIn();
    }

    @Override
    public void getOut(){

        super.getOut();
    }

    /**
     * Hides the money panel. It is called before this screen leaves, both in exitAction and in
     * syncInventoryAndReload.
     */
    protected void getOutMoneyInfoUI() {
        final MoneyInfoUI ui = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
        if(ui != null){
            ui.getOut();
        }
    }

    /**
     * Recolours both totals, then enables the run button only if every non-null slot is full.
     * Slots at 5/5 and 2/3 leave it disabled, and with no materials at all it is enabled. A money
     * shortage does not disable it; isYenAndCoinExist handles that when run is pressed.
     */
    protected void checkYenAndCoin(){
        updateYen();
        updateCoin();

        //実行ボタンの表示
        UIDynamicWindow materialWindow = (UIDynamicWindow)getChildByName("materialWindow");
        if (materialWindow != null) {
            UILabelButtonEx runButton = (UILabelButtonEx)materialWindow.getChildByName("runButton");
            if (runButton != null){
                boolean enableCheck = true;
                for (int i=0; i<MATERIAL_SLOT_NUM; i++){
                    if (materialList[i] == null){
                        continue;
                    }
                    if (materialList[i].isItemFull() == false){
                        enableCheck = false;
                    }
                }

                setRunButtonEnable(enableCheck);
            }
        }
    }

    /**
     * The yen total turns red when the money held is below useYen.
     */
    public void updateYen(){
        UIDynamicWindow materialWindow = (UIDynamicWindow)getChildByName("materialWindow");
        if (materialWindow != null) {
            UILabel needYen = (UILabel)materialWindow.getChildByName("yenLabel");
            if(needYen != null){
                String colorStr = "white";
                if (UserMoneyManager.get().getMoney() < useYen) {
                    colorStr = "red";
                }
            	needYen.textColor = colorStr;
                needYen.setText("金額: " + UITextFormatUtil.getMoneyString(useYen));
            }
        }
    }

    /**
     * The coin total turns red when the coins held are below useCoin.
     */
    public void updateCoin(){
        UIDynamicWindow materialWindow = (UIDynamicWindow)getChildByName("materialWindow");
        if (materialWindow != null) {
            UILabel totalCoin = (UILabel)materialWindow.getChildByName("coinLabel");
            if(totalCoin != null){
                String colorStr = "white";
                if (UserCoinManager.get().getCurrentCoin() < useCoin) {
                    colorStr = "red";
                }
            	totalCoin.textColor = colorStr;
                totalCoin.setText("コイン: " + UITextFormatUtil.getCoinString(useCoin));
            }
        }
    }

    //お金やコインが足りなかったら追加window開く
    protected boolean isYenAndCoinExist(){
        boolean retBool = false;
        if (UserMoneyManager.get().getMoney() < useYen) {
            final YenAddCoinUI yenui = (YenAddCoinUI) OnTheSpotLoadUIManager.get().getUI("yenAddCoinUI");
            if (yenui != null) {
                yenui.updateAndComeIn(null, new Runnable() {
                    @Override
                    public void run() {
                        checkYenAndCoin();
                    }
                }, (int)(useYen - UserMoneyManager.get().getMoney()));
            }
        }
        else if (UserCoinManager.get().getCurrentCoin() < useCoin) {
            final CoinAddUI ui = (CoinAddUI) OnTheSpotLoadUIManager.get().getUI("coinAddUI");
            if (ui != null) {
                ui.comeIn();
            }
        }
        else{
            retBool = true;
        }

        return retBool;
    }

    /**
     * Builds "id,count" pairs joined by "!", with the final "!" removed. Items 101 consuming 3 and
     * 205 consuming 1 give "101,3!205,1". Slots that consume nothing are skipped, and when nothing
     * is left it returns "". Each count is the consumeNum fixed at construction, so units bought
     * with coins are not added to it.
     */
    protected String getConsumeMaterialsStr(){
        StringBuilder stringBuilder = new StringBuilder();
        for(MaterialData data: materialList){
            if (data == null){
                continue;
            }

            Item item = data.getItem();
            if (item == null){
                continue;
            }
            if (data.getConsumeNum() > 0){
                stringBuilder.append(item.getId());
                stringBuilder.append(",");
                stringBuilder.append(data.getConsumeNum());
                stringBuilder.append("!");
            }
        }
        if(stringBuilder.length() <= 0){
            return "";
        }
        return stringBuilder.substring(0,stringBuilder.length()-1);
    }

    /**
     * Reads the slot index after the prefix, so "detailAction1" gives 1. An unused slot opens
     * nothing.
     */
    protected void materialDetailAction(String componentAction){
        int index = Integer.parseInt(componentAction.substring(DETAIL_ACTION.length()));

        if (materialList[index] != null) {
            final SynthesizeMaterialDetailDialogUI synthesizeMaterialDetailDialogUI = (SynthesizeMaterialDetailDialogUI)OnTheSpotLoadUIManager.get().getUI("synthesizeMaterialDetailDialogUI");
            if(synthesizeMaterialDetailDialogUI != null){
                synthesizeMaterialDetailDialogUI.updateAndComeIn(materialList[index].getItem());
            }
        }
    }


    @Override
    protected void onReset() {
    }

    @Override
    public void updateWithCurrentEntities() {
    }

    /**
     * Returns true for each of the four actions it recognises and false for any other.
     */
    @Override
    public boolean onActionPerformed(UIComponent uiComponent) {
        boolean retBool = false;
        if (uiComponent.action.startsWith(ADD_MATERIAL_BY_COIN_ACTION)) {
            // コインを使って素材を補充
            int index = Integer.parseInt(uiComponent.action.substring(ADD_MATERIAL_BY_COIN_ACTION.length()));

            //マテリアルリストに持たせておく
            MaterialData data = materialList[index];
            // Each press adds one unit and charges one unit price. With a price of 50, two presses
            // give a slot sum of 100 and raise useCoin by 100. The row and run button are then
            // redrawn.
            data.setHaveNum(data.getHaveNum() + 1);
            data.setSumCoin(data.getSumCoin() + data.getNeedCoin());
            useCoin += data.getNeedCoin();

            updateMaterialItemInfo(index, data.getItem(), data.getHaveNum(), data.getNeedNum(), data.getSumCoin());

            checkYenAndCoin();
            retBool = true;
        }
        else if (uiComponent.action.equals("materialInfoAction")) {
            //ウェブビューで強化素材についての詳細を出す
            openWebView(PersonalURL.WEAPON_POWER_UP_EXPLAIN);
            retBool = true;
        }
        else if (uiComponent.action.equals(RUN_ACTION)) {
            //実行ボタンを押したら実際に合成をやる
            if (userItem != null && isYenAndCoinExist()){
                String consumeStr = getConsumeMaterialsStr();
                WeaponPowerUpAPCommand command =
                        new WeaponPowerUpAPCommand(
                            userItem.getItem_group().ordinal(),
                            userItem.getInventory_id(),
                            userItem.getStrengthValue(),
                            consumeStr);
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                    final PowerUpResultUI ui = (PowerUpResultUI) OnTheSpotLoadUIManager.get().getUI("powerUpResultUI");
                    if (ui != null) {
                        // The result screen gets the item plus the names of this screen and the
                        // selection screen.
                        ui.updateAndComeIn(userItem, "weaponPowerUpUI", "selectBaseWeaponUI");
                    }
                } else if (command.getResponseType() == WaitingAPCommand.ResponseType.TIMEOUT) {
                    // 通信がタイムアウトした
                    StandardDialogDisplayer.get().showInformationDialog("通信がタイムアウトしました。$インベントリ情報を再読み込みします。", true,
                            new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT result) {
                                    syncInventoryAndReload();
                                }
                            });
                } else if (DLAPCommandErrorCode.parse(command.getErrorCode()) == DLAPCommandErrorCode.InconsistencyError) {
                    StandardDialogDisplayer.get().showInformationDialog("データ不整合の為、インベントリ情報を再読み込みします。", true,
                            new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT result) {
                                    syncInventoryAndReload();
                                }
                            });
                } else {
                    StandardDialogDisplayer.get().showInformationDialog("強化合成に失敗しました。", true,
                            new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT result) {
                                    syncInventoryAndReload();
                                }
                            });
                }
            }
            // Set even when nothing was sent, so the run action always counts as handled.
            retBool = true;
        }
        else if (uiComponent.action.startsWith(DETAIL_ACTION)) {
            //素材の詳細を表示
            materialDetailAction(uiComponent.action);

            retBool = true;
        }
        return retBool;
    }

    @Override
    public void reconnectUpdate() {

    }
    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow window) {
    }

    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow window) {

    }

    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow window) {

    }

    @Override
    public void onWindowClosed(UIDynamicWindow uiDynamicWindow) {

    }

    @Override
    public void onChildAdded(UIComponent uiComponent) {

    }

    @Override
    public void onStateChanged(UIComponent uiComponent, StateChangedEvent stateChangedEvent) {

    }

    @Override
    public void onDrag(int dragX, int dragY, DragAndDroppable dragAndDroppable) {

    }

    @Override
    public void onEnterDragOver(int dragX, int dragY, DragAndDroppable dragAndDroppable) {

    }

    @Override
    public void onExitDragOver(int dragX, int dragY, DragAndDroppable dragAndDroppable) {

    }

    @Override
    public boolean onDrop(DragAndDroppable dragAndDroppable, UIComponent uiComponent, int dropX, int dropY) {
        return false;
    }

    /**
     * 子コンポーネントの外側をタッチしたら画面を閉じる
     * @param touchEvent
     */
    @Override
    public void onTouchEvent(BsMotionEventWrap touchEvent){
        if(DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())){
            if(UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this) == false){
                exitAction();
            }
        }
    }

    /**
     * Holds the state of one material slot. haveNum includes units bought with coins, and sumCoin
     * is the coins spent on this slot.
     */
    class MaterialData {
        private Item item;
        private int haveNum;
        private int needNum;
        private int needCoin;
        private int sumCoin;
        private int consumeNum;

        public MaterialData(Item item, int haveNum, int needNum, int needCoin) {
            this.item = item;
            this.haveNum = haveNum;
            this.needNum = needNum;
            this.needCoin = needCoin;
            this.sumCoin = 0;
            // Sets how many inventory units the command will consume to the smaller of held and
            // needed. For example, 7 held of 5 needed gives 5, and 2 of 5 gives 2.
            this.consumeNum = (haveNum <= needNum) ? haveNum : needNum;
        }

        public Item getItem() {
            return item;
        }

        public void setItem(Item item) {
            this.item = item;
        }

        public int getHaveNum() {
            return haveNum;
        }

        public void setHaveNum(int haveNum) {
            this.haveNum = haveNum;
        }

        public int getNeedNum() {
            return needNum;
        }

        public void setNeedNum(int needNum) {
            this.needNum = needNum;
        }

        public int getNeedCoin() {
            return needCoin;
        }

        public void setNeedCoin(int needCoin) {
            this.needCoin = needCoin;
        }

        public int getSumCoin() {
            return sumCoin;
        }

        public void setSumCoin(int sumCoin) {
            this.sumCoin = sumCoin;
        }

        public int getConsumeNum() {
            return consumeNum;
        }

        /**
         * True when haveNum is at least needNum, so a need of 0 always counts as full.
         */
        public boolean isItemFull(){
            if (haveNum >= needNum){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * 最新のアイテム情報で画面を更新する。<br>
     * インベントリの同期を取り、この画面を開き直す。
     */
    private void syncInventoryAndReload() {
        DeathLand.getContext().setScreenTouchable(false);
        
        final ItemGroup itemGroup = userItem.getItem_group();
        final int inventoryId = userItem.getInventory_id();
        
        InventoryUI.syncInventory(new Runnable() {
            @Override
            public void run() {
                // Touches are restored, and the return name is copied so the reopened screen goes
                // back to the same place. Reopening through updateAndComeIn rebuilds the slots and
                // totals from the refreshed item.
                DeathLand.getContext().setScreenTouchable(true);
                final String from = returnWindowName;
                final UserItem newUserItem = UserItemFacade.get().findByGroupAndIventoryId(itemGroup, inventoryId);
                getOutMoneyInfoUI();
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        WeaponPowerUpUI weaponPowerUpUI = (WeaponPowerUpUI) OnTheSpotLoadUIManager.get().getUI(
                                "weaponPowerUpUI");
                        if (weaponPowerUpUI != null) {
                            weaponPowerUpUI.updateAndComeIn(newUserItem, from);
                        }
                    }
                });
            }
        });
    }
}
