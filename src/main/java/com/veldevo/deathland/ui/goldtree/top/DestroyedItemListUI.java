/*
 * Shows a full-screen list of the player's destroyed equipment in two passes, weapons first and
 * then armor, over a rectangle drawn with the fader shader. A caller hands in the data with
 * setList and starts the flow with updateAndComeIn, which blurs the background and fills the table
 * through setupDestroyedItem. Each pass ends in nextCategory. It commits that category to
 * DestroyItemManager and puts default gear back in place of what was lost. It then either moves on
 * to armor or leaves the screen and runs the caller's callback. Repair choices open a web view
 * keyed by the player and character ids, and when the exit was not triggered by a button, onUpdate
 * waits for that web view to close before leaving.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlotBuilder;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.PlayerCharacterView;
import com.veldevo.deathland.character.player.StandardCharacterView;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.deathland.online.DLCharacterInfoBuilder;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogUI;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.DestroyItemData;
import com.veldevo.deathland.userdata.DestroyItemManager;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.mesh.Bo2SubMesh;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 破壊されたアイテムリストをUIで表示するクラスです。
 */
public class DestroyedItemListUI extends HideNShowUI
{
    //フェード用に、一度だけシェーダ取得する
    private static String faderShader = null;
    
    /**
     * Private copy of the pending destroyed items. Null means nothing is pending:
     * isDestroyListExist reports it, and updateAndComeIn then skips straight to the callback.
     * nextCategory resets it to null once armor is committed.
     */
    private List<DestroyItemData>                   destroyList     = null;
    /**
     * Callback stored by updateAndComeIn. It runs once the screen has been left after the last
     * category, or at once when no list is pending.
     */
    private Runnable                                runnable        = null;
    
    /**
     * Uniform entries handed to the fader shader on every draw, rebuilt in onLoad.
     */
    private List<Pair<Integer, Float>>              winUniforms     = new ArrayList<Pair<Integer, Float>>();
    /**
     * Category currently listed. It restarts at WEAPON on each updateAndComeIn, and nextCategory
     * moves it to ARMOR; the branches below handle only these two values.
     */
    private ItemType                                showItemType    = ItemType.WEAPON;
    
    /**
     * Child references cached by onLoad and dropped by onUnload. setupDestroyedItem does nothing
     * while the table reference is null.
     */
    private UILabel                                 refTitleLabel   = null;
    private DLUITableView                           refItemTableView = null;
    /**
     * Set when the armor pass finishes without a button press. onUpdate then waits for the web
     * view to close before leaving, and the flag is cleared inside that exit callback.
     */
    private boolean                                 repairEnd       = false;
    
    
    /**
     * Drops are never accepted by this screen.
     */
    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY)
    {
        return false;
    }
    
    
    @Override
    public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject)
    {
        
    }
    
    
    @Override
    public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject)
    {
        
    }
    
    
    @Override
    public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject)
    {
        
    }
    
    
    @Override
    public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event)
    {
        
    }
    
    
    @Override
    public void onWindowClosed(UIDynamicWindow window)
    {
        
    }
    
    
    @Override
    public void updateWithCurrentEntities()
    {
        
    }
    
    
    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow parentWindow)
    {
        
    }
    
    
    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow parentWindow)
    {
        
    }
    
    
    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow parentWindow)
    {
        
    }
    
    
    /**
     * Handles the two buttons of the screen and returns true for them. Any other action, including
     * the empty action given to list rows, is reported as unhandled.
     */
    @Override
    public boolean onActionPerformed(UIComponent actionComponent)
    {
        boolean handledAction = true;
        
        // Cancel first moves the screen out, then asks whether to skip repair for the category on
        // show. Skipping advances the flow as a button press; repairing brings the screen back and
        // opens the repair page.
        if (actionComponent.action.equals("cancelAction"))
        {
            // 元の画面に戻る
            getOutAndRun(new Runnable()
            {
                @Override
                public void run()
                {
                    // The weapon and armor branches differ only in the repair URL they open.
                    if (showItemType == ItemType.WEAPON)
                    {
                        TextQuestionDialogUI textQuestionDialog
                                = ((TextQuestionDialogUI) OnTheSpotLoadUIManager.get().getUI("textQuestionDialogUI"));
                        if (textQuestionDialog != null )
                        {
                            textQuestionDialog.showDialog(
                                    "よろしいですか？",
                                    "修理しない",
                                    "今すぐ修理",
                                    new TextQuestionDialogResult()
                                    {
                                        // Skipping counts as a button press, so if the armor pass
                                        // then finds nothing, nextCategory leaves at once instead
                                        // of waiting on the web view.
                                        @Override
                                        public void onLeftSelected()
                                        {
                                            // 左：修理しないボタン
                                            nextCategory(true);
                                        }
                                        
                                        
                                        @Override
                                        public void onRightSelected()
                                        {
                                            // The screen was moved out before the dialog appeared,
                                            // so it is brought back in to stay visible behind the
                                            // repair page.
                                            DestroyedItemListUI.this.comeIn();
                                            
                                            // The playing character's id is passed as the
                                            // transaction id of the repair request.
                                            int playerId = User.getLocalUser().getMmoPlayerID();
                                            long transactionId
                                                    = User.getLocalUser().getPlayingCharacter().getCharacterId();
                                            
                                            // 修理
                                            DeathLand.getContext().callDialogWebViewWithTransactionId(
                                                    playerId,
                                                    transactionId,
                                                    PersonalURL.REPAIR_WEAPON,
                                                    false,
                                                    true);
                                        }
                                    });
                        }
                    }
                    else if (showItemType == ItemType.ARMOR)
                    {
                        TextQuestionDialogUI textQuestionDialog
                                = ((TextQuestionDialogUI) OnTheSpotLoadUIManager.get().getUI("textQuestionDialogUI"));
                        if (textQuestionDialog != null )
                        {
                            textQuestionDialog.showDialog(
                                    "よろしいですか？",
                                    "修理しない",
                                    "今すぐ修理",
                                    new TextQuestionDialogResult()
                                    {
                                        @Override
                                        public void onLeftSelected()
                                        {
                                            // 左：修理しないボタン
                                            nextCategory(true);
                                        }
                                        
                                        
                                        @Override
                                        public void onRightSelected()
                                        {
                                            DestroyedItemListUI.this.comeIn();
                                            
                                            int playerId = User.getLocalUser().getMmoPlayerID();
                                            long transactionId
                                                    = User.getLocalUser().getPlayingCharacter().getCharacterId();
                                            
                                            // 修理
                                            DeathLand.getContext().callDialogWebViewWithTransactionId(
                                                    playerId,
                                                    transactionId,
                                                    PersonalURL.REPAIR_ARMOR,
                                                    false,
                                                    true);
                                        }
                                    });
                        }
                    }
                }
            });
        }
        else if (actionComponent.action.equals("repairAction"))
        {
            // Repair opens the web view for the category on show, without changing the list state
            // or leaving the screen.
            String url = "";
            if (showItemType == ItemType.WEAPON)
            {
                url = PersonalURL.REPAIR_WEAPON;
            }
            else if (showItemType == ItemType.ARMOR)
            {
                url = PersonalURL.REPAIR_ARMOR;
            }
            
            int playerId = User.getLocalUser().getMmoPlayerID();
            long transactionId = User.getLocalUser().getPlayingCharacter().getCharacterId();
            
            // 修理
            DeathLand.getContext().callDialogWebViewWithTransactionId(playerId, transactionId, url, false, true);
            
        }
        else
        {
            handledAction = false;
        }
        
        return handledAction;
    }
    
    
    @Override
    public void onChildAdded(UIComponent child)
    {
        
    }
    
    
    @Override
    protected void onUnload()
    {
        // The shader name is static and shared by all instances. Clearing it makes the next onLoad
        // fetch it again.
        faderShader = null;
        
        // Dropping the cached children lets onLoad look them up afresh after a reload.
        this.refTitleLabel      = null;
        this.refItemTableView   = null;
    }
    
    
    @Override
    protected void onLoad()
    {
        // Cleared first so repeated loads keep exactly four entries rather than appending more.
        this.winUniforms.clear();
        this.winUniforms.add(new Pair<Integer, Float>(0, 0.7f));
        this.winUniforms.add(new Pair<Integer, Float>(1, 0.0f));
        this.winUniforms.add(new Pair<Integer, Float>(2, 0.0f));
        this.winUniforms.add(new Pair<Integer, Float>(3, 0.0f));
        
        // The shader lookup happens at most once while loaded.
        if (faderShader == null)
        {
            faderShader = ShaderManager.getShaderName("fader", "fader");
        }
        
        if (this.refTitleLabel == null)
        {
            // The title label sits inside the titleWindow child, so both must exist in the loaded
            // layout.
            this.refTitleLabel = ((UILabel) getChildByName("titleWindow").getChildByName("titleLabel"));
        }
        
        if (this.refItemTableView == null)
        {
            this.refItemTableView = ((DLUITableView) getChildByName("itemTableView"));
        }
    }
    
    
    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode mode)
    {
        
    }
    
    
    @Override
    protected void onUpdate()
    {
        // Polled every frame. The deferred exit set up by nextCategory fires only once the web
        // view is no longer showing.
        if (this.repairEnd && !DeathLand.getContext().getWebView().isShowing())
        {
            getOutAndRun(new Runnable()
            {
                @Override
                public void run()
                {
                    if (runnable != null)
                    {
                        runnable.run();
                    }
                    // Cleared inside the exit callback, so the flag stays set until the screen has
                    // actually been left and the callback has run.
                    repairEnd = false;
                    // The tutorial check follows the caller's callback.
                    checkTutorialDialogShow();
                }
            });
        }
    }


    @Override
    protected void onDraw()
    {
        // Draws the fader over the full virtual screen size at a fixed depth, using the uniforms
        // prepared in onLoad.
        SpriteBatch.get().drawRect(faderShader, 0, 0, -149.0f
                , VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
    }
    
    
    @Override
    protected void onSetVisible(boolean visible)
    {
        
    }
    
    
    @Override
    protected void onReset()
    {
        
    }
    
    
    @Override
    protected void onXmlPropertiesSet(UIParser XMLParser)
    {
        
    }
    
    
    /**
     * 破壊されたアイテムリストをセットします。
     * @param list DestroyItemDataのリスト
     */
    public void setList(List<DestroyItemData> list)
    {
        // Copies the entries into a new list, so later changes to the caller's list do not reach
        // this screen. A null argument would throw NullPointerException in the loop.
        this.destroyList = new ArrayList<DestroyItemData>();
        
        for (DestroyItemData data : list)
        {
            this.destroyList.add(data);
        }
    }
    

    /**
     * 破壊されたアイテムリストが存在するか否かを返します。
     * @return 破壊されたアイテムリストが存在すればtrue
     */
    public boolean isDestroyListExist()
    {
        // Becomes false again once the armor pass has been committed in nextCategory.
        return (this.destroyList != null);
    }
    

    /**
     * 表示を更新後、画面を表示させます。
     * @param runnable 終了の際に呼ばれる Runnable
     */
    public void updateAndComeIn(Runnable runnable)
    {
        TextQuestionDialogUI textQuestionDialog
                = ((TextQuestionDialogUI) OnTheSpotLoadUIManager.get().getUI("textQuestionDialogUI"));
        // While the repair question dialog is shown or coming in, the call is ignored entirely:
        // the new callback is not stored and nothing is rebuilt.
        if (textQuestionDialog != null && (textQuestionDialog.isCameIn() || textQuestionDialog.isComingIn()))
        {
            // 修理するしないウィンドウが出ていたらそのまま
        }
        else
        {
            // Each accepted call restarts the flow at the weapon category.
            this.runnable = runnable;
            this.showItemType = ItemType.WEAPON;
    
            if (this.destroyList != null)
            {
                // The table is built only after the background blur has faded in. next is true so
                // empty categories are skipped, and buttonPress is false, so a fully empty result
                // ends through the deferred exit in onUpdate.
                UIBlurHelper.get().fadeIn(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setupDestroyedItem(true, false);
                    }
                });
            }
            else
            {
                // With nothing pending, the callback runs at once and the screen is never shown.
                if (this.runnable != null)
                {
                    runnable.run();
                }
            }
        }
    }
    
    
    @Override
    public void reconnectUpdate()
    {
        // Delegates to updateWithCurrentEntities, which does nothing here.
        updateWithCurrentEntities();
    }
    
    
    /**
     * TABLEのアイテムをクリア
     */
    private void tableItemsClear()
    {
        // Each button was loaded when it was added, so it is unloaded before the table drops it.
        for (UIComponent child : refItemTableView.getItems())
        {
            child.unload();
        }
        
        refItemTableView.clearItems();
    }

    /**
     * 破壊された装備をセット＋カテゴリチェック＋次へ
     * @param next  カテゴリチェックを行なうときはtrue
     * @param buttonPress   ボタン押下から呼ばれた場合はtrue
     */
    public void setupDestroyedItem(boolean next, boolean buttonPress)
    {
        // Before onLoad or after onUnload there is no table to fill, and the call does nothing.
        if (this.refItemTableView == null) return;
        
        // Old rows are cleared first, so repeated calls rebuild the table instead of adding to it.
        tableItemsClear();
        
        // TABLEのアイテムを設定
        for(DestroyItemData destroyItem : this.destroyList)
        {
            // Entries without an item, or of the other category, are skipped. The full list is
            // kept for the second pass and for the unequip checks.
            Item item = destroyItem.getItem();
            if (item == null)
            {
                continue;
            }
            
            // item_type is used as an ordinal of ItemType, so it must lie within the enum's range.
            ItemType itemType = ItemType.values()[(int) item.getItem_type()];
            if (this.showItemType != itemType)
            {
                continue;
            }
    
            // One button is loaded from the template for each matching item.
            UISelectableButton destroyItemButton = (UISelectableButton) OnTheSpotLoadUIManager.get()
                    .loadComponent("UIDestroyedItemListTemplate.gto");
            if (destroyItemButton != null)
            {
                // An empty action matches neither of the actions handled in onActionPerformed.
                destroyItemButton.name = "destroyItem";
                destroyItemButton.action = "";
    
                // 武器または防具？
                ((UILabel)destroyItemButton.getChildByName("durabilityLabel")).setText("使用回数");
                // Armor durability text comes from the item alone, while weapon text is computed
                // from the weapon master below.
                if (itemType == ItemType.ARMOR)
                {
                    // 防具の場合の耐久度UIの設定
                    InventoryUI.setArmorDurabilityTextWithRest(
                            ((UILabel)destroyItemButton.getChildByName("durabilityValue"))
                            , item, 0, "white");
                }
                else if (itemType == ItemType.WEAPON)
                {
                    //無限武器である場合は、"--"にする
                    ItemWeapon itemMst
                                = ItemWeaponFacade.get().findByItemMaster(item.getId());
                    // When no weapon master is found, the durability value label is left as the
                    // template set it.
                    if (itemMst != null)
                    {
                        // value stays -1 when the master durability is zero or less. Otherwise
                        // strength, truncated to an int, adds two per point. For example,
                        // durability 20 with strength 3 gives 26.
                        int value = -1;
                        if (itemMst.getDurability() > 0)
                        {
                            int strength = (int) destroyItem.getStrength();
                            value = itemMst.getDurability() + (strength * 2);
                        }
                        InventoryUI.setWeaponDurabilityTextWithRest(
                                ((UILabel)destroyItemButton.getChildByName("durabilityValue"))
                                , value, 0);
                    }
                }
    
                // アイコンと名前を設定
                ((UILabel) destroyItemButton.getChildByName("equipName")).textColor = "white";
                ((UILabel) destroyItemButton.getChildByName("equipName")).setText(item.getName());
                ((UIImage) destroyItemButton.getChildByName("equipIconBg")).imageDef
                        = item.getIconBgImageDef();
                ((UIImage) destroyItemButton.getChildByName("equipIconBg").
                        getChildByName("equipIcon")).imageDef = item.getIconImageDef();
    
                // Properties are applied and the button is loaded before it is added to the table.
                destroyItemButton.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                destroyItemButton.load();
    
                this.refItemTableView.addItem(destroyItemButton);
            }
        }
    
    
        // アイテム数が0の時、次のカテゴリのチェックに移行する。
        if (this.refItemTableView.getItems().size() == 0 && next)
        {
            // An empty table moves on to the next category, and buttonPress decides how
            // nextCategory finally ends the flow.
            nextCategory(buttonPress);
        }
        else
        {
            // Otherwise, including an empty table when next is false, the screen is shown with the
            // category title.
            if (this.showItemType == ItemType.WEAPON)
            {
                this.refTitleLabel.setText("壊れた武器");
            }
            else if (this.showItemType == ItemType.ARMOR)
            {
                this.refTitleLabel.setText("壊れた防具");
            }
        
            // Layout is recalculated and scrolling is reset to the top before the screen comes in.
            recalculatePosition();
            this.refItemTableView.resetScrollPointer();
            comeIn();
        }
    }
    
    /**
     * 次のカテゴリをチェックし、修理アイテムが存在しない場合継続する or 待っている。
     * @param buttonPress   修理するしないボタンを押して呼ばれた場合はtrue
     */
    private void nextCategory(boolean buttonPress)
    {
    
        // The weapon pass commits, restores the default weapon if needed, then reruns setup for
        // armor. That setup can call back here once more if armor is empty too.
        if (this.showItemType == ItemType.WEAPON)
        {
            // 武器のカテゴリをコミットして次へ
            DestroyItemManager.get().commitDestroyItem(ItemType.WEAPON);
            
            // 武器の装備チェック
            weaponUnequipCheck();
            
            // Debug dump of the manager's list, only in builds with standard logging.
            if (BuildManager.get().isStandard_log())
            {
                DestroyItemManager.get().dumpDestroyListInfo();
            }
    
            // Switching the category before setup makes the table show armor next.
            this.showItemType = ItemType.ARMOR;
            setupDestroyedItem(true, buttonPress);
        }
        else if (this.showItemType == ItemType.ARMOR)
        {
            // 防具のカテゴリをコミットして次へ
            DestroyItemManager.get().commitDestroyItem(ItemType.ARMOR);

            // 防具の装備チェック
            armorUnequipCheck();

            // 使用したデータ解放
            destroyList = null;
            // By this point the armor commit and unequip have run. destroyList was released only
            // after armorUnequipCheck, which reads it, and from here isDestroyListExist is false.
            if (BuildManager.get().isStandard_log())
            {
                DestroyItemManager.get().dumpDestroyListInfo();
            }

            // A button press leaves at once; otherwise the exit is deferred to onUpdate. For
            // example, updateAndComeIn with no weapons or armor reaches here with false, while
            // choosing not to repair reaches here with true.
            if (buttonPress)
            {
                getOutAndRun(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Same exit sequence as the deferred one in onUpdate.
                        if (runnable != null)
                        {
                            runnable.run();
                        }
                        repairEnd = false;
                        checkTutorialDialogShow();
                    }
                });
            }
            else
            {
                // WebViewが閉じるのを待ってから終了する
                this.repairEnd = true;
            }
        }
    }

    
    /**
     * 防具の装備チェック
     */
    private void armorUnequipCheck()
    {
        // Counts unequipped armor so the stored character data is updated only when at least one
        // piece changed.
        int unequipCnt = 0;
        //自身のリストにある防具を全て外して未装備とする
        for (DestroyItemData destroyItem : this.destroyList)
        {
            Item item = destroyItem.getItem();
            if (item == null) continue;
            // Every armor entry in the list is processed, whichever rows the table showed.
            ItemType itemType = ItemType.values()[(int) item.getItem_type()];
            // 防具？
            if (itemType == ItemType.ARMOR)
            {
                // The armor master's equip slot gives the mesh part name and the index into the
                // standard parts table.
                ItemArmor armorMst = ItemArmorFacade.get().findByItemMaster(item.getId());
                int place = armorMst.getEquip_slot();
                
                UserFacade.get().getLocalUser().getUsingCharacter().updateSystemTextureDetector();
                EquipSlot equipSlot = EquipSlot.fromInt(place);
                String partName = equipSlot.getAttachedPartName();
                int protocolIndex = equipSlot.getProtocolIndex();
                // Sex is stored as a string and parsed to select the standard part set.
                int sex = Integer.parseInt(UserFacade.get().getLocalUser().getUsingCharacter().getSex());
                
                // 標準パーツのメッシュに差し替える
                long stdParts
                        = DeathlandConstantResources.gameStandardCharaParts.getParts(sex)[protocolIndex];
                // A standard part mesh replaces the lost armor on the base armor view.
                Bo2SubMesh bo2Mesh = MeshFactory.get().createBo2PartMeshByGeneralModelId(stdParts);
                // The playing character is cast to both DLStandardCharacter and DLPlayerCharacter,
                // so it must be of a type that is both.
                DLStandardCharacter dlCharacter
                        = (DLStandardCharacter)User.getLocalUser().getPlayingCharacter();
                    
                ((DLPlayerCharacter)dlCharacter).getBaseArmorCharacterView()
                        .getCharacterMesh().changeSubMesh(partName, bo2Mesh);
    
                // このスロットに装備中のアイテムがまだあるかを参照
                UserItem userItem = UserItemFacade.get().findByGroupAndIventoryId
                        (ItemGroup.EQUIPPED, place + DLCharacterInfoBuilder.INVENTORY_ID_ADD_COSTUME);
                // The costume inventory id is the slot plus INVENTORY_ID_ADD_COSTUME. When nothing
                // is equipped there, the content view also shows the standard part; otherwise the
                // costume stays visible.
                if (userItem == null)
                {
                    // コンテントビューの表示も外す
                    dlCharacter.getContentView().getCharacterMesh()
                            .changeSubMesh(partName, bo2Mesh);
                }

                // Armor id 0 marks the slot as empty.
                dlCharacter.updateArmorId(equipSlot , 0l);
                unequipCnt++;
            }
        }
    
        // For example, two destroyed armor pieces give unequipCnt 2 and still trigger one update
        // of each store.
        if (unequipCnt != 0)
        {
            DLCharacterInfoBuilder.get().updateKvsARMORS();
            DLCharacterInfoBuilder.get().updateKvsCOSTUME();
        }
    
    }
    
    
    /**
     * 武器の装備チェック
     */
    private void weaponUnequipCheck()
    {
        // Reequips the default weapon when the equipped one is worn out at durability 0, or when
        // no weapon is equipped at all.
        boolean doUnequip = false;
        BagItem bagItem = ItemBag.get().getEquippedWeapon();
        if (bagItem != null)
        {
            UserItem useItem = bagItem.getUserItem();
            if (useItem.getDurability() == 0)
            {
                doUnequip = true;
            }
        }
        else
        {
            /*装備されていない場合も、無限ブキの再装備を行う*/
            doUnequip = true;
        }
        
        if (doUnequip)
        {
    
            // 未装備時の武器
            long itemMasterId = DeathlandConstantResources.DEFAULT_WEAPON;
            
            // The content view and the base armor view both get the same battle slot in WEAPON_A
            // and both make it current, so they stay in step.
            int battleSlotIndex = EquipSlot.WEAPON_A.toWeaponSlot();
            DLPlayerCharacter playerCharacter = ((DLPlayerCharacter) User.getLocalUser().getPlayingCharacter());
            DLCharacterView characterView =  playerCharacter.getContentView();

            PlayerCharacterView playerCharacterView = playerCharacter.getBaseArmorCharacterView();
    
            AnimationGroup animS = ((StandardCharacterView)characterView).getSex();
    
            // アイテムの情報をセット
            long[] itemMasterIds = new long[2];

            // Up to two belt consumables fill itemMasterIds in order. For example, three belt
            // items give the first two ids, and one item leaves the second entry 0.
            List<UserItem> beltItems
                    = UserItemFacade.get().findByGroupAndType(ItemGroup.BELT, ItemType.CONSUME);
            if (beltItems.size() > 0)
            {
                for (int i = 0, len = beltItems.size(); i < len && itemMasterIds.length > i; ++i)
                {
                    UserItem userItem = beltItems.get(i);
                    itemMasterIds[i] = userItem.getItem().getId();
                }
            }
    
            // The slot is built from the default weapon, the sex animation group, the belt ids and
            // the current armor ids.
            BattleSlot battleSlot
                    = BattleSlotBuilder.get().createBattleSlot(itemMasterId, animS, itemMasterIds,
                    true, playerCharacter.getArmorIds());
            // ログインキャラクタへ装着
            characterView.getBattleSlots().changeSlot(battleSlotIndex, battleSlot);
            playerCharacterView.getBattleSlots().changeSlot(battleSlotIndex, battleSlot);
    
            // 現在のスロットをセット
            characterView.getBattleSlots().setCurrentSlot(battleSlotIndex);
            playerCharacterView.getBattleSlots().setCurrentSlot(battleSlotIndex);
            // Records the default weapon id as the character's weapon.
            playerCharacter.updateWeaponId(itemMasterId);
        }
    }
    

    /**
     * チュートリアルダイアログの表示チェックを行います。
     */
    private void checkTutorialDialogShow()
    {
        // Runs after the destroyed-item flow ends, on both exit paths.
        SuggestionManager.get().checkAndAreaStartTutorialDialogShow(true);
        
    }

} // DestroyedItemListUI
