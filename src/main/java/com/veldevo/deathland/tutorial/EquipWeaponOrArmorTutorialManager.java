/*
 * Grants the player a body item and a weapon, then guides equipping each in turn, weapon first, as
 * one singleton whose isEquippingWeapon flag picks the slot, item and dialog at every step.
 * startTutorial records the tutorial achievement and grants both items through blocking server
 * commands, then opens the main menu behind dialogs and points at the equip entry. The public
 * hooks follow the equip screens in order: comeInPlayerEquipUI opens the equipment UI,
 * comeInEquipItemUI lists the granted item for the marked slot, comeInItemInfoUI points at the
 * equip button, and showDialog either loops back for the body slot or shows the closing dialog.
 * Each step replaces the GoldTree action filter and the named ArrowDisplayer markers.
 */
package com.veldevo.deathland.tutorial;

import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.item.SetItemAPCommand;
import com.veldevo.deathland.online.apcommands.tutorial.SetTutorialAchievementAPCommand;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.ui.goldtree.DLActionFilter;
import com.veldevo.deathland.ui.goldtree.DLTutorailActionFilter;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UIEquipItem;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.EquipItemUI;
import com.veldevo.deathland.ui.goldtree.top.EquipUI;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuContextUI;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.ItemInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.deathland.ui.marker.CircumdatorMarker2D;
import com.veldevo.deathland.ui.marker.LittleTrainMarker2D;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.userdata.UserAchievementManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.ArrayList;
import java.util.List;

public class EquipWeaponOrArmorTutorialManager extends TutorialManagerBase {

    /**
     * Single instance handed out by get(); isEquippingWeapon persists on it between hook calls.
     */
    private static EquipWeaponOrArmorTutorialManager self = new EquipWeaponOrArmorTutorialManager();

    /**
     * Marker keys in ArrowDisplayer; MARKER_NAME_EQ_BODY marks the weapon slot as well as the body
     * slot, depending on the pass.
     */
    private static final String MARKER_NAME_EQ_BODY         = "marker_name_eq_body";
    private static final String MARKER_NAME_EQUIP           = "marker_name_equip";
    private static final String MARKER_NAME_WINDOW          = "marker_name_window";
    private static final String MARKER_NAME_OK              = "marker_name_ok";

    /**
     * ITEM_ID is the item offered for the body slot and ITEM_ID_2 the one offered for the weapon
     * slot, per comeInEquipItemUI; both are granted in setAchievement.
     */
    private static final long ITEM_ID = 102_30_215_1299L;
    private static final long ITEM_ID_2 = 101_31_110_1002L;

    /**
     * Compared with the current quest room's quest in immediatelyAfterQuestClear.
     */
    private static final long QUEST_ID = 27_0_1_000_1_04_00L;

    /**
     * True during the weapon pass; showDialog sets it false for the body pass and startTutorial
     * sets it true again on OK.
     */
    private boolean isEquippingWeapon = true;

    public static EquipWeaponOrArmorTutorialManager get()
    {
        return self;
    }

    @Override
    public boolean isPossibleStart() {
        // All four conditions must hold: hunter level at most 10, the quest room matches QUEST_ID,
        // the first-equip achievement is 0 and this tutorial's achievement is 0. A level of 11
        // fails at once and skips the remaining checks.
        return  UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level() <= 10 &&
                immediatelyAfterQuestClear() &&
                UserAchievementManager.get().getFirstEquipWeaponOrArmor() == 0 &&
                TutorialManager.get().getAchievement(TutorialAchievement.EquipWeaponOrArmor) == 0;
    }

    @Override
    public void startTutorial() {
        willStartTutorial = true;
        // Runs before the first dialog and blocks on the server, so the achievement and items are
        // recorded whatever the player answers to that dialog.
        setAchievement();

        showTutorialDialog(10701, new DialogResult() {
            @Override
            public void onDialogClosed(DIALOG_RESULT result) {
                if (result == DIALOG_RESULT.DIALOG_OK) {
                    running = true;
                    willStartTutorial = false;
                    isEquippingWeapon = true;

                    GameUIManager.get().getOut(new Runnable() {
                        @Override
                        public void run() {
                            UIBlurHelper.get().fadeIn(new Runnable() {
                                @Override
                                public void run() {
                                    GameMainMenuUI mainMenuUI = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
                                    if(mainMenuUI != null){

                                        // Dialog and marker appear only after the menu has
                                        // finished coming in; with no menu loaded the chain stops
                                        // here.
                                        mainMenuUI.updateAndComeInAndRun(new Runnable() {
                                            @Override
                                            public void run() {
                                                showTutorialDialog(10702, new DialogResult() {
                                                    @Override
                                                    public void onDialogClosed(DIALOG_RESULT doesntMatter) {
                                                        List<String> actions = new ArrayList<>();
                                                        actions.add("equipAction");
                                                        GoldTree.get().setActionFilter(new DLTutorailActionFilter(actions));
                                                        UITouchHelper.setDisableTouchOutside();

                                                        // Marker at half width minus scaled 38, half height
                                                        // minus scaled 30, e.g. (602, 330) on a 1280x720
                                                        // screen at scale 1.
                                                        ArrowDisplayer.get().setMarker2D(MARKER_NAME_EQUIP,
                                                                new LittleTrainMarker2D((int) VirtualManager.get().getScreenWidthHalf() - VirtualManager.get().getScaleInt(38), (int) VirtualManager.get().getScreenHeightHalf() - VirtualManager.get().getScaleInt(30)));
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }


    /**
     * Sends the achievement command and waits for its answer; only on OK does it grant ITEM_ID,
     * then ITEM_ID_2, each through its own blocking command. A grant that does not answer OK
     * simply leaves that item out. If the achievement command fails, a notice is shown whose OK
     * calls this method again, repeating until success or a non-OK close.
     */
    private void setAchievement() {
        SetTutorialAchievementAPCommand command = new SetTutorialAchievementAPCommand(TutorialAchievement.EquipWeaponOrArmor);
        if (command != null) {

            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {

                SetItemAPCommand setItemCommand = new SetItemAPCommand(ITEM_ID, 1);
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(setItemCommand);
                if(setItemCommand.getResponseType() == WaitingAPCommand.ResponseType.OK){
                    ItemBag.get().gainNewItem(setItemCommand.getReceivedItem());
                    // Each granted item raises the saved new-item count by one and saves options,
                    // e.g. 3 becomes 5 when both grants succeed.
                    OptionsManager.get().getOptions().setNewItems(OptionsManager.get().getOptions().getNewItems() + 1);
                    OptionsManager.get().save();
                }

                SetItemAPCommand setWeaponsCommand = new SetItemAPCommand(ITEM_ID_2, 1);
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(setWeaponsCommand);
                if(setWeaponsCommand.getResponseType() == WaitingAPCommand.ResponseType.OK){
                    ItemBag.get().gainNewItem(setWeaponsCommand.getReceivedItem());
                    OptionsManager.get().getOptions().setNewItems(OptionsManager.get().getOptions().getNewItems() + 1);
                    OptionsManager.get().save();
                }

            } else {
                // Notice says communication failed and a retry will follow; only OK triggers that
                // retry.
                StandardDialogDisplayer.get().showInformationDialog("通信に失敗しました。リトライします。", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT result) {
                        if (result == DIALOG_RESULT.DIALOG_OK) {
                            setAchievement();
                        }
                    }
                });

            }
        }
    }



    /**
     * Clears the equip marker, takes out the main menu and its context UI, then brings in the
     * equipment UI flagged as opened from the main menu. Once it is in, the plain filter lets the
     * dialog be answered, the dialog chosen by isEquippingWeapon is shown, and any close leads to
     * disableItemAndAction. showDialog calls this again for the body pass.
     */
    public void comeInPlayerEquipUI() {
        ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_EQUIP);
        final GameMainMenuContextUI mainMenuContext = (GameMainMenuContextUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuContextUI");
        if(mainMenuContext != null){
            mainMenuContext.getOutGameMainMenuUI();
            mainMenuContext.getOutAndRun(new Runnable(){
                @Override
                public void run() {
                    final EquipUI equipUI = (EquipUI) OnTheSpotLoadUIManager.get().getUI("equipUI");
                    if(equipUI != null) {
                        equipUI.setFormMainMenu(true);
                        equipUI.comeInAndRun(new Runnable() {
                            @Override
                            public void run() {

                                GoldTree.get().setActionFilter(new DLActionFilter());

                                showTutorialDialog((isEquippingWeapon) ? 10705 : 10706, new DialogResult() {
                                    @Override
                                    public void onDialogClosed(DIALOG_RESULT result) {
                                        disableItemAndAction(equipUI, isEquippingWeapon);
                                    }
                                });

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Narrows the filter to display_item_info and marks the weapon or body slot found under
     * leftpanel/col2, chosen by the flag passed in; a missing panel or slot leaves no marker.
     */
    private void disableItemAndAction(EquipUI equipUI, boolean isPlayingWeaponEquip) {

        List<String> actions = new ArrayList<>();
        actions.add("display_item_info");
        GoldTree.get().setActionFilter(new DLTutorailActionFilter(actions));

        UIPanel leftPanel = (UIPanel) equipUI.getChildByName("leftpanel");
        UIPanel panel = (UIPanel) leftPanel.getChildByName("col2");
        if(panel != null){
            UIEquipItem component = (UIEquipItem)panel.getChildByName((isPlayingWeaponEquip) ? "eq_weapon" : "eq_body");
            if(component != null) {
                ArrowDisplayer.get().setMarker2D(MARKER_NAME_EQ_BODY, new LittleTrainMarker2D(component));
            }
        }

    }

    /**
     * Acts only when the tapped slot matches the current pass; tapping the weapon slot during the
     * body pass, for example, does nothing. The item UI is loaded with that slot and the pass's
     * granted item ID, then the filter is narrowed to equipitem0 and the item table is marked once
     * the UI is in.
     */
    public void comeInEquipItemUI(UIComponent uiComponent) {
        final EquipItemUI equipItemUI = (EquipItemUI) OnTheSpotLoadUIManager.get().getUI("equipitemUI");
        if(equipItemUI != null){
            UIEquipItem item = (UIEquipItem)uiComponent;
            // && binds tighter than ||, so this reads as (BODY and body pass) or (WEAPON_A and
            // weapon pass).
            if(item != null && (item.getSlotItemType() == EquipSlot.BODY && isEquippingWeapon == false || item.getSlotItemType() == EquipSlot.WEAPON_A && isEquippingWeapon == true)){
                ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_EQ_BODY);
                equipItemUI.setItemListForTutorial((UIEquipItem)uiComponent, (isEquippingWeapon) ? ITEM_ID_2 : ITEM_ID);
                equipItemUI.comeInAndRun(new Runnable() {
                    @Override
                    public void run() {
                        List<String> actions = new ArrayList<>();
                        actions.add("equipitem0");
                        GoldTree.get().setActionFilter(new DLTutorailActionFilter(actions));

                        //list表示
                        UIDynamicWindow window = (UIDynamicWindow)equipItemUI.getChildByName("itemTableView");
                        if(window != null) {
                            ArrowDisplayer.get().setMarker2D(MARKER_NAME_WINDOW, new CircumdatorMarker2D(window));
                        }
                    }
                });
            }
        }

    }

    /**
     * A null item does nothing. Otherwise the info UI opens in EQUIP mode with the current pass
     * flag and slot, and once in, the filter is narrowed to equipAction and the window's equip
     * button is marked.
     */
    public void comeInItemInfoUI(UserItem item, EquipSlot slot){
        if(item != null) {
            ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_WINDOW);
            final ItemInfoUI iteminfo = (ItemInfoUI) OnTheSpotLoadUIManager.get().getUI("iteminfoUI");
            iteminfo.setItemInfoFor(item, ItemInfoUI.MODE.EQUIP, isEquippingWeapon, false, null, slot);
            iteminfo.comeInAndRun(new Runnable() {
                @Override
                public void run() {
                    List<String> actions = new ArrayList<>();
                    actions.add("equipAction");

                    //ok表示
                    GoldTree.get().setActionFilter(new DLTutorailActionFilter(actions));

                    final UILabelButtonEx equipButton = (UILabelButtonEx) ((UIDynamicWindow) iteminfo.getChildByName("window")).getChildByName("equipButton");
                    if(equipButton != null){
                        ArrowDisplayer.get().setMarker2D(MARKER_NAME_OK, new LittleTrainMarker2D(equipButton));
                    }
                }
            });
        }
    }

    /**
     * Advances past the equip-button step: restores the plain filter and clears the OK marker.
     * After the weapon pass it flips the flag and reruns comeInPlayerEquipUI for the body slot;
     * after the body pass it shows the closing dialog, and any close ends the tutorial.
     */
    public void showDialog() {
        GoldTree.get().setActionFilter(new DLActionFilter());
        ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_OK);

        if(isEquippingWeapon) {
            isEquippingWeapon = false;
            comeInPlayerEquipUI();
        } else {//終了メッセージ
            showTutorialDialog(10704, new DialogResult() {
                @Override
                public void onDialogClosed(DIALOG_RESULT result) {
                    endTutorial();
                }
            });
        }
    }


    @Override
    public void endTutorial() {
        super.endTutorial();
        // Clears every marker and running; isEquippingWeapon is left as is until the next start
        // resets it.
        ArrowDisplayer.get().unsetAll();
        running = false;
    }


    /**
     * True only when the continue manager holds a quest room whose quest ID equals QUEST_ID; a
     * null room or quest gives false.
     */
    private boolean immediatelyAfterQuestClear() {
        boolean immediatelyAfterQuestClear = false;
        QuestRoomInfo roomInfo = QuestContinueManager.get().getQuestRoomInfo();
        if (roomInfo != null) {
            Quest quest = roomInfo.getQuest();
            if (quest != null) {
                if (quest.getId() == QUEST_ID) {
                    immediatelyAfterQuestClear = true;
                }
            }
        }
        return immediatelyAfterQuestClear;
    }
}
