/*
 * Shows the quests of the expedition floor currently chosen in ExpeditionManager and lets the
 * player pick one. updateAndComeIn fills up to six quest buttons from the selected FloorInfo,
 * showing only quests in the available set, and stores each quest id in its button's action
 * string. When a button is pressed, onActionPerformed reads that id back and checks the
 * multi-quest equipment conditions against the player's equipped weapon, armour, avatar and belt
 * items. It then either shows a toast naming the needed items or stores the quest in
 * ExpeditionManager and opens the plan UI. A touch-down outside every child component leaves this
 * screen and returns to the floor selection UI.
 */
package com.veldevo.deathland.ui.goldtree.top.quest.expedition;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.quest.DropClearBox;
import com.veldevo.deathland.entity.entity.quest.DropClearPossibility;
import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.quest.DropCleaPossibilityFacade;
import com.veldevo.deathland.entity.facade.quest.DropClearBoxFacade;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.quest.FloorInfo;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.expedition.ExpeditionManager;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 遠征のクエスト選択UI
 */
public class ExpeditionSelectQuestUI extends HideNShowUI {
    /**
     * Prefix of every quest button's action. setupFloorInfo appends the quest id, and
     * onActionPerformed strips this prefix and parses the rest as a long, so the two must stay in
     * step.
     */
    private static final String QUEST_JOIN_ACTION = "questJoinAction";
    /**
     * Number of quest buttons expected in the layout, named newFloorButton0 to newFloorButton5.
     * setupFloorInfo hides all of them before filling any.
     */
    private static final int FLOOR_MAX = 6;
    /**
     * Shader name set on the first-kill drop icons once the quest has a new clear. An empty shader
     * name is set instead when it has none.
     */
    private String blackShaderName = ShaderManager.getShaderName("shaders/ui/spritealpha.vs", "shaders/ui/spritecolor.fs");
    /**
     * Uniform list passed along with blackShaderName. It is filled in onLoad with four index/value
     * pairs for indices 0 to 3.
     */
    private List<com.veldevo.utils.Pair<Integer, Float>> blackUniform = new ArrayList<com.veldevo.utils.Pair<Integer, Float>>();

    /**
     * UIComponentのOnDropイベント
     *
     * @param itemDropped
     * @param droppedOn
     * @return
     */
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
        // Drops are never accepted here; returning false leaves the drop unhandled.
        return false;
    }

    /**
     * UIComponentのOnDragイベント
     *
     * @param dragX
     * @param dragY
     * @param dragndroppedItem
     */
    public void onDrag(int dragX, int dragY, DragAndDroppable dragndroppedItem) {

    }

    /**
     * UIComponentのOnEnterDragOverイベント
     *
     * @param dragX
     * @param dragY
     * @param item
     */
    public void onEnterDragOver(int dragX, int dragY, DragAndDroppable item) {

    }

    /**
     * UIComponentのOnExitDragOverイベント
     *
     * @param dragX
     * @param dragY
     * @param item
     */
    public void onExitDragOver(int dragX, int dragY, DragAndDroppable item) {

    }

    /**
     * UIComponent.setStateのイベント
     *
     * @param component
     * @param stateEvent 状態変化の種類を指し示す列挙型。
     */
    public void onStateChanged(UIComponent component, StateChangedEvent stateEvent) {
    }

    public void onWindowClosed(UIDynamicWindow window) {

    }

    /**
     * 再接続時に呼び出されるメソッド
     */
    public void reconnectUpdate() {

    }

    /**
     * 最新のエンティティでUIを更新する
     */
    @Override
    public void updateWithCurrentEntities() {

    }

    /**
     * UIComponentのアクションイベント
     *
     */
    @Override
    public boolean onActionPerformed(UIComponent component) {
        // Only actions built by setupFloorInfo start with this prefix. Any other action falls
        // through to return false, so it is reported as not handled.
        if (component.action.startsWith(QUEST_JOIN_ACTION)) {
            // The suffix after the prefix is the quest id, so "questJoinAction42" gives 42. A
            // non-numeric suffix makes Long.parseLong throw NumberFormatException.
            long questId = Long.parseLong(component.action.substring(QUEST_JOIN_ACTION.length()));
            if (LogUtil.isEnable()) {
                LogUtil.logi(ExpeditionSelectQuestUI.class.getSimpleName(), "ExpeditionSelectQuestUI questId = " + questId);
            }

            // An id of 0 is ignored, but the action is still reported as handled below.
            if (questId == 0) {
                // 何もしない
            } else {
                // The quest row must exist here. The equipment check below reads the MultiQuest
                // row with the same id.
                final Quest quest = QuestFacade.get().findById(questId);
                // If the equipment check fails, a toast lists the items. If it passes, a special
                // quest gets no further action here, and any other quest moves on to the plan UI.
                if (quest != null) {
                    // 装備条件チェック
                    if (!checkEquipCondition(questId)) {
                        // 装備チェックNGのトースト表示
                        DeathLand.getContext().showToastLong(needsEquipItemListToast(questId));

                    } else if (!quest.isSpecialQuest()) {
                        if (LogUtil.isEnable()) {
                            LogUtil.logi(ExpeditionSelectQuestUI.class.getSimpleName(), "item:" + ExpeditionManager.get().getSelectedItem());
                            LogUtil.logi(ExpeditionSelectQuestUI.class.getSimpleName(), "floorInfo:" + ExpeditionManager.get().getSelectedFloorInfo());
                            LogUtil.logi(ExpeditionSelectQuestUI.class.getSimpleName(), "questId:" + quest.getId());
                        }

                        // 作戦プランへ移行
                        getOutAndRun(new Runnable() {
                            @Override
                            public void run() {
                                // Looked up inside the callback given to getOutAndRun. The name
                                // must match the plan UI's registration in OnTheSpotLoadUIManager,
                                // or nothing happens.
                                final ExpeditionPlanQuestUI expeditionPlanQuestUI = (ExpeditionPlanQuestUI) OnTheSpotLoadUIManager.get().getUI("expeditionPlanQuestUI");

                                if (expeditionPlanQuestUI != null) {
                                    // The selected quest is stored on ExpeditionManager before the
                                    // plan UI's updateAndComeIn runs. This happens only when that
                                    // UI is found; otherwise the previous selection stays in
                                    // place.
                                    ExpeditionManager.get().setSelectedQuest(quest);
                                    expeditionPlanQuestUI.updateAndComeIn();
                                }
                            }
                        });

                    }
                } else {
                    // A missing quest row is only logged; the user sees no message.
                    if (LogUtil.isEnable()) {
                        LogUtil.loge(ExpeditionSelectQuestUI.class.getSimpleName(), "ExpeditionSelectQuestUI.onActionPerformed() quest == null. questId = " + questId);
                    }
                }
            }
            // Returned for every prefixed action, including id 0, a missing quest or a failed
            // check, so the event always counts as consumed.
            return true;
        }
        return false;
    }

    @Override
    public void onChildAdded(UIComponent child) {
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
    protected void onUnload() {
    }

    @Override
    protected void onLoad() {
        // Indices 0 to 2 get 0.3 and index 3 gets 1.0. setupFloorInfo hands this list unchanged to
        // each darkened first-kill icon.
        blackUniform.add(new com.veldevo.utils.Pair<Integer, Float>(Integer.valueOf(0), Float.valueOf(0.3f)));
        blackUniform.add(new com.veldevo.utils.Pair<Integer, Float>(Integer.valueOf(1), Float.valueOf(0.3f)));
        blackUniform.add(new com.veldevo.utils.Pair<Integer, Float>(Integer.valueOf(2), Float.valueOf(0.3f)));
        blackUniform.add(new com.veldevo.utils.Pair<Integer, Float>(Integer.valueOf(3), Float.valueOf(1.0f)));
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

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {
    }

    /**
     * フロアデータの更新と同時にUIを表示
     */
    public void updateAndComeIn() {
        // Order matters here. The floor data fills the children first, then the entity callback
        // runs (it is empty in this class), then comeIn shows the UI with the new contents.
        setupFloorInfo();

        // コールバック
        updateWithCurrentEntities();

        // 表示
        comeIn();
    }

    @Override
    public void comeIn() {
        // Delegates to HideNShowUI with no extra work.
        super.comeIn();
    }

    /**
     * クエストに装備条件が付いた時の装備チェック
     *
     * @param questId
     * @return
     */
    private boolean checkEquipCondition(final long questId) {
        boolean bResult = true;
        // The MultiQuest row shares the quest id. Its equip_condition_flag selects the rule, and
        // its thirteen equip_condition slots hold item ids, with 0 meaning an empty slot.
        final MultiQuest multi = MultiQuestFacade.get().findById(questId);
        // equipCount below is indexed by EquipConditionType ordinal and has three entries, one per
        // constant. Adding a constant would need a larger array.
        final int nEquipConditionFlag = multi.getEquip_condition_flag();

        // Flag 0 means the quest has no equipment condition, so it is allowed.
        if (nEquipConditionFlag == 0) {
            // 装備条件なし
            bResult = true;

        } else {
            // EquipConditionTypeごとの件数
            int[] equipCount = new int[]{0, 0, 0};

            //  0番目
            equipCount[checkEquipItem(multi.getEquip_condition_00()).ordinal()]++;
            //  1番目
            equipCount[checkEquipItem(multi.getEquip_condition_01()).ordinal()]++;
            //  2番目
            equipCount[checkEquipItem(multi.getEquip_condition_02()).ordinal()]++;
            //  3番目
            equipCount[checkEquipItem(multi.getEquip_condition_03()).ordinal()]++;
            //  4番目
            equipCount[checkEquipItem(multi.getEquip_condition_04()).ordinal()]++;
            //  5番目
            equipCount[checkEquipItem(multi.getEquip_condition_05()).ordinal()]++;
            //  6番目
            equipCount[checkEquipItem(multi.getEquip_condition_06()).ordinal()]++;
            //  7番目
            equipCount[checkEquipItem(multi.getEquip_condition_07()).ordinal()]++;
            //  8番目
            equipCount[checkEquipItem(multi.getEquip_condition_08()).ordinal()]++;
            //  9番目
            equipCount[checkEquipItem(multi.getEquip_condition_09()).ordinal()]++;
            //  10番目
            equipCount[checkEquipItem(multi.getEquip_condition_10()).ordinal()]++;
            //  11番目
            equipCount[checkEquipItem(multi.getEquip_condition_11()).ordinal()]++;
            //  12番目
            equipCount[checkEquipItem(multi.getEquip_condition_12()).ordinal()]++;

            // フラグ評価
            if ((1 == nEquipConditionFlag && 0 < equipCount[EquipConditionType.EQUIP_OK.ordinal()]) ||	// いずれかが装備されている
                    (2 == nEquipConditionFlag && 0 == equipCount[EquipConditionType.EQUIP_NG.ordinal()])) {    // すべて装備されている
                // Flag 1 passes when at least one slot is EQUIP_OK. Flag 2 passes when no slot is
                // EQUIP_NG, so EQUIP_NONE slots are ignored. For example, three set slots with one
                // equipped give NONE 10, NG 2, OK 1: flag 1 passes and flag 2 fails.
                bResult = true;

            } else {
                // Any flag value other than 0, 1 or 2 also ends here and blocks the quest.
                bResult = false;
            }
        }

        return bResult;
    }

    /**
     * 装備品のチェック
     *
     * @param equipId
     * @return
     */
    private EquipConditionType checkEquipItem(final long equipId) {
        // Stays EQUIP_NONE for ids of 0 or less and for item types other than weapon, armour and
        // consume. Such slots then count toward neither rule in checkEquipCondition.
        EquipConditionType conditionType= EquipConditionType.EQUIP_NONE;

        // 装備品が設定されているかどうか
        if (0 < equipId) {
            // The master item's type decides which list of the player's items is searched.
            final Item item = ItemFacade.get().findById(equipId);

            if (ItemType.parse((int) item.getItem_type()) == ItemType.WEAPON) {

                // 武器のチェック
                conditionType= EquipConditionType.EQUIP_NG;
                // Only the first equipped weapon in the returned list is compared, so a match
                // later in the list is not seen.
                final List<UserItem> weapon = UserItemFacade.get().findByGroupAndType(ItemGroup.EQUIPPED, ItemType.WEAPON);
                if (0 < weapon.size()) {
                    UserItem userItem = weapon.get(0);
                    if (userItem.getItem().getId() == equipId) {
                        // 装備済み
                        conditionType= EquipConditionType.EQUIP_OK;
                    }
                }
            } else if (ItemType.parse((int) item.getItem_type()) == ItemType.ARMOR) {
                // 防具のチェック
                conditionType= EquipConditionType.EQUIP_NG;
                // Armour counts as equipped if its id is in the equipped armour list or, failing
                // that, in the equipped avatar list.
                final List<UserItem> equippedItems = UserItemFacade.get().findByGroupAndType(ItemGroup.EQUIPPED, ItemType.ARMOR);
                for (UserItem armor : equippedItems) {
                    if (armor.getItem().getId() == equipId) {
                        // 装備済み
                        conditionType= EquipConditionType.EQUIP_OK;
                        break;
                    }
                }
                // The avatar query runs only when no armour matched.
                if (conditionType != EquipConditionType.EQUIP_OK) {
                    // アバター装備もチェックする
                    final List<UserItem> avatarItems = UserItemFacade.get().findByGroupAndType(ItemGroup.EQUIPPED, ItemType.AVATAR);
                    for (UserItem item2 : avatarItems) {
                        if (item2.getItem().getId() == equipId) {
                            // 装備済み
                            conditionType= EquipConditionType.EQUIP_OK;
                            break;
                        }
                    }
                }
            } else if (ItemType.parse((int) item.getItem_type()) == ItemType.CONSUME) {
                // 消費アイテムのチェック
                conditionType= EquipConditionType.EQUIP_NG;
                // Consumables are looked up in the BELT group rather than EQUIPPED, so an item
                // counts when it is on the belt.
                final List<UserItem> consumeItems = UserItemFacade.get().findByGroupAndType(ItemGroup.BELT, ItemType.CONSUME);
                for (UserItem item2 : consumeItems) {
                    if (item2.getItem().getId() == equipId) {
                        // 装備済み
                        conditionType= EquipConditionType.EQUIP_OK;
                        break;
                    }
                }
            }
        }

        return conditionType;
    }

    /**
     * 装備条件のある装備品の名前をリスト化して返す
     *
     * @param questId
     * @return
     */
    private String needsEquipItemListToast(final long questId) {
        // Two messages are built side by side. strItemList names every set item and needEquipItem
        // names only the unequipped ones; the count and flag decide which is returned.
        StringBuilder strItemList = new StringBuilder();    // 装備品が設定されているもの
        StringBuilder needEquipItem = new StringBuilder();  // 装備していないもの
        int itemCount = 0;          // 装備品が設定されている数
        // needCount counts unequipped items and drives line breaks in needEquipItem, the same way
        // itemCount does for strItemList.
        int needCount = 0;

        final MultiQuest multi = MultiQuestFacade.get().findById(questId);
        // The slots are read in the same order as in checkEquipCondition.
        final long[] itemId =              // 装備ID。0の場合は装備なし
                new long[]{
                        multi.getEquip_condition_00(),
                        multi.getEquip_condition_01(),
                        multi.getEquip_condition_02(),
                        multi.getEquip_condition_03(),
                        multi.getEquip_condition_04(),
                        multi.getEquip_condition_05(),
                        multi.getEquip_condition_06(),
                        multi.getEquip_condition_07(),
                        multi.getEquip_condition_08(),
                        multi.getEquip_condition_09(),
                        multi.getEquip_condition_10(),
                        multi.getEquip_condition_11(),
                        multi.getEquip_condition_12()
                };

        // 各種
        for (int i = 0; i < itemId.length; i++) {
            // needsEquipItemName returns null for empty slots and for item types it does not name,
            // so such slots add nothing to either message.
            final String strEquip = needsEquipItemName(itemId[i]);

            if (strEquip != null) {
                strItemList.append("【");

                strItemList.append(strEquip);
                strItemList.append("】");

                // Only items that are set but not equipped join the remaining-items list. Equipped
                // items appear only in the full list.
                if( checkEquipItem(itemId[i])== EquipConditionType.EQUIP_NG) {
                    // 装備していない
                    needEquipItem.append("【");
                    needEquipItem.append(strEquip);
                    needEquipItem.append("】");

                    needCount++;
                    // A newline follows every second entry, so two names share each line.
                    if (0 == needCount % 2) {
                        // 2つごとに改行を入れる
                        needEquipItem.append("\n");
                    }
                }

                // itemCount counts every named slot, equipped or not.
                itemCount++;

                if (0 == itemCount % 2) {
                    // 2つごとに改行を入れる
                    strItemList.append("\n");
                }
            }
        }
        // メッセージの整形
        strItemList.insert(0, "この作戦を開始するには、\n");
        // The prefixes are inserted at position 0 after the loop, so the entry layout and counts
        // are untouched.
        needEquipItem.insert(0, "この作戦を開始するには残り、\n");

        // With exactly one named item, the full list is returned with a single-item wording,
        // whatever the flag.
        if (1 == itemCount) {
            strItemList.append("を装備している必要があります。");
        } else {
            // Flag 1 returns the full list as an any-of message; any other flag returns only the
            // unequipped items. For example, flag 2 with items A, B and C where only B is missing
            // gives the prefix, "【B】", a newline (needCount is 1), then the closing sentence.
            if (1 == multi.getEquip_condition_flag()) {
                // With an odd count the last line has no newline yet, so one is added before the
                // closing sentence. Three items give "【A】【B】", a newline, "【C】", then a newline.
                if (0 != itemCount % 2) {
                    // 2つずつじゃなかったら改行が入らないので入れる
                    strItemList.append("\n");
                }
                strItemList.append("のいずれかを装備している必要があります。");
            } else {
                if (0 != needCount % 2) {
                    // 2つずつじゃなかったら改行が入らないので入れる
                    needEquipItem.append("\n");
                }
                needEquipItem.append("を装備している必要があります。");
                return needEquipItem.toString();
            }
        }

        // Reached when itemCount is 1 or when the flag is 1.
        return strItemList.toString();
    }

    /**
     * 装備品の名前を返す
     *
     * @param equipId
     * @return
     */
    private String needsEquipItemName(final long equipId) {
        // Returns null unless the id is positive and the item is a weapon, armour or consume item.
        // Those are the same three types checkEquipItem checks, and each branch gives the item's
        // name.
        String strName = null;

        if (0 < equipId) {
            final Item item = ItemFacade.get().findById(equipId);

            if (ItemType.parse((int) item.getItem_type()) == ItemType.WEAPON) {
                // 武器
                strName = item.getName();
            } else if (ItemType.parse((int) item.getItem_type()) == ItemType.ARMOR) {
                // 防具
                strName = item.getName();
            } else if (ItemType.parse((int) item.getItem_type()) == ItemType.CONSUME) {
                // 消費アイテム
                strName = item.getName();
            }
        }
        return strName;
    }

    /**
     * Result of checking one condition slot. Its ordinal indexes equipCount in
     * checkEquipCondition, so the number and order of constants matter.
     */
    private static enum EquipConditionType {
        EQUIP_NONE, // 条件なし
        EQUIP_NG,   // 未装備
        EQUIP_OK,   // 装備済み
    }

    /**
     * 選択中のフロア情報でUIを設定する
     */
    private void setupFloorInfo() {
        // When no floor is selected, nothing here changes and the children keep what they showed
        // before; updateAndComeIn still calls comeIn.
        final FloorInfo floorInfo = ExpeditionManager.get().getSelectedFloorInfo();

        if (floorInfo != null) {
            // unlockSize here and lockSize at the end bracket all child changes, with
            // recalculatePosition run just before the lock.
            unlockSize();

            // クリア済アイコン
            final UIImage clearIcon = (UIImage) getChildByName("clearIcon");
            if (clearIcon != null) {
                // The clear icon is shown only when every quest on the floor is cleared.
                clearIcon.setVisible(floorInfo.isAllQuestClear());
            }

            // 星獲得条件
            for (int i = 0; i < 3; i++) {
                // The three star condition texts fill starInfo0 to starInfo2 by index.
                final UITextBox starInfo = (UITextBox) getChildByName("starInfo" + i);
                if (starInfo != null) {
                    starInfo.setText(floorInfo.getStarConditionText(i));
                }
            }

            // 名前系
            final UIDynamicWindow topWindow = (UIDynamicWindow) getChildByName("topWindow");
            if (topWindow != null) {
                final UIPanel topWindowPanel = (UIPanel) topWindow.getChildByName("topWindowPanel");
                if (topWindowPanel != null) {
                    final UILabel floorName = (UILabel) topWindowPanel.getChildByName("floorTopName");
                    if (floorName != null) {
                        floorName.setText(floorInfo.getFloorName());
                    }
                    final UILabel questName = (UILabel) topWindowPanel.getChildByName("questName");
                    if (questName != null) {
                        questName.setText(floorInfo.getFloorTitle());
                    }
                }
            }

            // 各種クエスト情報生成
            final int floorNum = floorInfo.getQuestIdsCount();

            // 表示するクエストだけを先頭のボタンから詰めて割り当てるため、インデックスを別途持つ
            int buttonIndex = 0;

            //表示をすべて消す
            for (int j = 0; j < FLOOR_MAX; j++) {
                // Every button is hidden first, so buttons left over from a previous floor do not
                // stay visible.
                final UIButtonEx floorButton = (UIButtonEx) getChildByName("newFloorButton" + j);
                if (floorButton != null) {
                    floorButton.setVisible(false);
                }
            }

            //動的に表示内容を設定.
            //該当するボタンを表示
            for (int i = 0; i < floorNum; i++) {
                // Uses buttonIndex rather than i, so hidden quests leave no gaps. Quest ids [10,
                // 11, 12] with 11 not available put 10 on newFloorButton0 and 12 on
                // newFloorButton1. If no child has the computed name, the quest is skipped.
                final UIButtonEx floorButton = (UIButtonEx) getChildByName("newFloorButton" + buttonIndex);
                if (floorButton != null) {
                    long questId = floorInfo.getQuestIds().get(i);

                    // 発見されたクエストのみ表示
                    final HashSet<Long> availableQuests = ExpeditionManager.get().getAvailableQuests();
                    // Only quests in the available set are shown, and a null set hides every
                    // quest.
                    if (availableQuests != null && availableQuests.contains(questId)) {
                        // The button is made visible before the quest row is read. If the row is
                        // missing, buttonIndex does not advance and the next available quest
                        // reuses the same button.
                        floorButton.setVisible(true);

                        // The quest row supplies the short name, difficulty, AP cost and special
                        // flag used below.
                        final Quest quest = QuestFacade.get().findById(questId);

                        if (quest != null) {
                            if (LogUtil.isEnable()) {
                                LogUtil.logi(ExpeditionSelectQuestUI.class.getSimpleName(), "setupFloorInfo " + i + " quest.name=" + quest.getShortName() + ", id=" + questId);
                            }

                            // 赤
                            if (quest.getDifficulity() != 0) {
                                // A non-zero difficulty selects the red button texture for both
                                // the normal and the selected state.
                                floorButton.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT08_RED));
                                floorButton.setSelectTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT08_RED));
                            } else {
                                floorButton.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT08));
                                floorButton.setSelectTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT08));
                            }
                            // NEW+クリアアイコン
                            final UIImage newIcon = (UIImage) floorButton.getChildByName("newIcon");
                            if (newIcon != null) {
                                // A quest that was never cleared shows the NEW icon, and a cleared
                                // special quest shows the plain clear icon. Other cleared quests
                                // pick a clear icon by bonus stars 0 to 3; any other star value
                                // leaves the icon's previous texture.
                                if (0 == MultiplayerQuestManager.get().getClearCount(questId)) {
                                    newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_NEW));
                                } else {
                                    if (quest.isSpecialQuest()) {
                                        newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR));
                                    } else {
                                        // ボーナス星の数でアイコンを切り替える
                                        int star = MultiplayerQuestManager.get().getBonusStar(questId);
                                        if (star == 0) {
                                            newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR));
                                        } else if (star == 1) {
                                            newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR01));
                                        } else if (star == 2) {
                                            newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR02));
                                        } else if (star == 3) {
                                            newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR03));
                                        }

                                    }

                                }


                            }

                            // クエスト名
                            final UILabel qstName = (UILabel) floorButton.getChildByName("floorName");
                            if (qstName != null) {
                                qstName.setText(quest.getShortName());

                                // OFFSET 位置調整
                                if (floorInfo.isEquipItemQuestFloor()) {
                                    // The quest name goes to offset -6 on floors flagged as
                                    // equipment-item floors, and to -16 otherwise.
                                    qstName.setOffsetY(-6);
                                } else {
                                    qstName.setOffsetY(-16);
                                }
                            }

                            // AP
                            int activePoint = quest.getActive_cost();
                            final UIPanel activePointInfo = (UIPanel) floorButton.getChildByName("activePointInfo");
                            if (activePointInfo != null) {
                                final UILabel value = (UILabel) activePointInfo.getChildByName("value");
                                if (value != null) {
                                    // The AP cost is shown only when it is non-zero and active
                                    // points are being consumed; otherwise the label reads 0.
                                    if ((activePoint != 0) && MultiplayerQuestManager.get().isConsumeActivePoint()) {
                                        value.setText("" + activePoint);
                                    } else {
                                        value.setText("0");
                                    }
                                }
                            }

                            // ドロップ品
                            final List<DropClearBox> dropClearBoxes = DropClearBoxFacade.get().findByQuestId(questId);
                            final UIPanel dropItemInfo = (UIPanel) floorButton.getChildByName("dropItemInfo");

                            if (dropItemInfo != null) {
                                final UILabel title0 = (UILabel) dropItemInfo.getChildByName("title0");
                                final UIImage icon0 = (UIImage) dropItemInfo.getChildByName("icon0");
                                final UIImage icon1 = (UIImage) dropItemInfo.getChildByName("icon1");
                                final UIImage icon2 = (UIImage) dropItemInfo.getChildByName("icon2");

                                final UILabel title1 = (UILabel) dropItemInfo.getChildByName("title1");
                                final UIImage icon3 = (UIImage) dropItemInfo.getChildByName("icon3");
                                final UIImage icon4 = (UIImage) dropItemInfo.getChildByName("icon4");
                                final UIImage icon5 = (UIImage) dropItemInfo.getChildByName("icon5");

                                // A quest with no drop boxes hides the whole drop panel. Otherwise
                                // the first-kill row (title0, icon0 to icon2) and the regular row
                                // (title1, icon3 to icon5) are rebuilt, starting from hidden.
                                if (dropClearBoxes.size() < 1) {
                                    dropItemInfo.setVisible(false);
                                } else {
                                    boolean hit = false;

                                    dropItemInfo.setVisible(true);

                                    title0.setVisible(false);
                                    icon0.setVisible(false);
                                    icon1.setVisible(false);
                                    icon2.setVisible(false);

                                    for (DropClearBox drop : dropClearBoxes) {
                                        // drop_from_monster is compared with DropConfig ordinals,
                                        // so FIRST_CONFIRM matches the stored value 4. Reordering
                                        // DropConfig changes what matches.
                                        if (drop.getDrop_from_monster() == DropConfig.FIRST_CONFIRM.ordinal()) {
                                            // 初回撃破
                                            final List<DropClearPossibility> dropClearPossibilities = DropCleaPossibilityFacade.get().findByDropClearBoxId(drop.getId());

                                            if (dropClearPossibilities.size() > 0) {
                                                // hit is reset for each box that has possibilities,
                                                // so title0 follows the last such box. Icons shown
                                                // by earlier boxes stay visible only if that last
                                                // box also hit.
                                                hit = false;
                                                // Positions 1 to 3 map to icon0 to icon2 through j -
                                                // 1, so icon_position 2 shows icon1. Possibilities
                                                // at other positions are ignored in this row.
                                                for (int j = 1; j < 4; j++) {
                                                    for (DropClearPossibility dropPossibility : dropClearPossibilities) {
                                                        if (dropPossibility.getIcon_position() == j) {
                                                            final Item item = ItemFacade.get().findById(dropPossibility.getItem_master_id());

                                                            if (item != null) {
                                                                hit = true;

                                                                dropItemInfo.getChildByName("icon" + (j - 1)).setVisible(true);

                                                                String imgDef;
                                                                // item_type is compared with ItemType ordinals to
                                                                // pick the icon definition. Any type other than the
                                                                // four listed gets the coin icon.
                                                                if (item.getItem_type() == ItemType.WEAPON.ordinal()) {
                                                                    imgDef = "InterfaceBase.IMG_ID_WEAPON_ICON";

                                                                } else if (item.getItem_type() == ItemType.ARMOR.ordinal()) {
                                                                    imgDef = "InterfaceBase.IMG_ID_ARMOR_ICON";

                                                                } else if (item.getItem_type() == ItemType.SKILLITEM.ordinal()) {
                                                                    imgDef = "InterfaceBase.IMG_ID_KUSARI_ICON";

                                                                } else if (item.getItem_type() == ItemType.EVENTITEM.ordinal()) {
                                                                    imgDef = "InterfaceBase.IMG_ID_TICKET_ICON";

                                                                } else {
                                                                    imgDef = "InterfaceBase.IMG_ID_COIN_ICON02";
                                                                }
                                                                ((UIImage) dropItemInfo.getChildByName("icon" + (j - 1))).imageDef = imgDef;

                                                                // Called after each imageDef change, so the panel's
                                                                // properties are set again through the standard
                                                                // parser.
                                                                dropItemInfo.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // クリア済みなら初回撃破アイコンを暗くする
                                    if (0 < MultiplayerQuestManager.get().getNewClearCount(questId)) {
                                        icon0.setUseShader(blackShaderName);
                                        icon0.setMyUniforms(blackUniform);
                                        icon1.setUseShader(blackShaderName);
                                        icon1.setMyUniforms(blackUniform);
                                        icon2.setUseShader(blackShaderName);
                                        icon2.setMyUniforms(blackUniform);
                                    } else {
                                        icon0.setUseShader("");
                                        icon1.setUseShader("");
                                        icon2.setUseShader("");
                                    }

                                    title0.setVisible(hit);
                                    if (!hit) {
                                        icon0.setVisible(false);
                                        icon1.setVisible(false);
                                        icon2.setVisible(false);
                                    }

                                    // The regular row repeats the same steps, with its own hit
                                    // flag, for both normal and monster probability drops.
                                    hit = false;
                                    title1.setVisible(false);
                                    icon3.setVisible(false);
                                    icon4.setVisible(false);
                                    icon5.setVisible(false);

                                    for (DropClearBox drop : dropClearBoxes) {
                                        if (drop.getDrop_from_monster() == DropConfig.PROBABILITY_MONSTER.ordinal() ||
                                                drop.getDrop_from_monster() == DropConfig.PROBABILITY_NORMAL.ordinal()) {
                                            // 通常ドロップ　or 敵ドロップ
                                            final List<DropClearPossibility> dropClearPossibilities = DropCleaPossibilityFacade.get().findByDropClearBoxId(drop.getId());

                                            if (dropClearPossibilities.size() > 0) {
                                                hit = false;
                                                // Positions 4 to 6 map to icon3 to icon5, so
                                                // icon_position 6 shows icon5.
                                                for (int j = 4; j < 7; j++) {
                                                    for (DropClearPossibility dropPossibility : dropClearPossibilities) {
                                                        if (dropPossibility.getIcon_position() == j) {
                                                            final Item item = ItemFacade.get().findById(dropPossibility.getItem_master_id());

                                                            if (item != null) {
                                                                hit = true;

                                                                dropItemInfo.getChildByName("icon" + (j - 1)).setVisible(true);

                                                                String imgDef;
                                                                if (item.getItem_type() == ItemType.WEAPON.ordinal()) {
                                                                    imgDef = "InterfaceBase.IMG_ID_WEAPON_ICON";

                                                                } else if (item.getItem_type() == ItemType.ARMOR.ordinal()) {
                                                                    imgDef = "InterfaceBase.IMG_ID_ARMOR_ICON";

                                                                } else if (item.getItem_type() == ItemType.SKILLITEM.ordinal()) {
                                                                    imgDef = "InterfaceBase.IMG_ID_KUSARI_ICON";

                                                                } else if (item.getItem_type() == ItemType.EVENTITEM.ordinal()) {
                                                                    imgDef = "InterfaceBase.IMG_ID_TICKET_ICON";

                                                                } else {
                                                                    imgDef = "InterfaceBase.IMG_ID_COIN_ICON02";
                                                                }
                                                                ((UIImage) dropItemInfo.getChildByName("icon" + (j - 1))).imageDef = imgDef;

                                                                dropItemInfo.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    title1.setVisible(hit);
                                    if (!hit) {
                                        icon3.setVisible(false);
                                        icon4.setVisible(false);
                                        icon5.setVisible(false);
                                    }
                                }
                            }

                            // イベント
                            floorButton.action = QUEST_JOIN_ACTION + questId;

                            //装備情報ALTの表示設定
                            UILabel equipLimit = (UILabel) floorButton.getChildByName("equipLimit");
                            if (equipLimit != null) {
                                equipLimit.setVisible(false);

                                MultiQuest multi = MultiQuestFacade.get().findById(questId);
                                // The equipment-limit label shows for any non-zero equip condition
                                // flag, the same test checkEquipCondition uses to apply a
                                // condition.
                                if (multi.getEquip_condition_flag() != 0) {
                                    equipLimit.setVisible(true);
                                }
                            }
                            floorButton.setActive(true);

                            // 次のボタンへ
                            buttonIndex++;
                        } else {
                            if (LogUtil.isEnable()) {
                                LogUtil.logi(ExpeditionSelectQuestUI.class.getSimpleName(), "setupFloorInfo " + i + " id=" + questId + " is null.");
                            }
                        }
                    }
                }
            }

            // 位置を再計算しておく
            recalculatePosition();
            lockSize();
        }
    }

    @Override
    public void getOut() {
        // Delegates to HideNShowUI with no extra work.
        super.getOut();
    }

    @Override
    public void onTouchEvent(BsMotionEventWrap e) {
        // Only touch-down events are handled; all other actions are ignored.
        if (DLBsTouchSynchronizer.isDownEvent(e.getAction())) {
            // A touch outside every child leaves this screen. The callback then shows the floor
            // selection UI through comeInWithoutUpdate, so its contents are not refreshed.
            if (!UITouchHelper.isTouchInsideOfChildsComponentArea(e, this)) {
                // 子Componentの外側がタッチされた
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        // フロア選択画面へ移行
                        final ExpeditionSelectFloorUI expeditionSelectFloorUI = (ExpeditionSelectFloorUI) OnTheSpotLoadUIManager.get().getUI("expeditionSelectFloorUI");
                        if( expeditionSelectFloorUI != null ) {
                            expeditionSelectFloorUI.comeInWithoutUpdate();
                        }
                    }
                });
            }
        }
    }

    /**
     * Source kind of a drop box. Only its ordinals (0 to 4) are used, compared with
     * DropClearBox.drop_from_monster, so the constant order must match the stored values; here
     * only PROBABILITY_NORMAL, PROBABILITY_MONSTER and FIRST_CONFIRM are checked.
     */
    private enum DropConfig {
        RATE_NORMAL,            // DROP_RATE_NORMAL
        RATE_MONSTER,           // DROP_RATE_MONSTER
        PROBABILITY_NORMAL,   // DROP_PROVABILITY_NORMAL
        PROBABILITY_MONSTER,  // DROP_PROVABILITY_MONSTER
        FIRST_CONFIRM,        // DROP_FIRST_CONFIRM
    }
}
