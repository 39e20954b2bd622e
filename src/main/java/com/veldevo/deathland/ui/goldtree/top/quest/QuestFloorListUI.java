/*
 * Shows the quests of one floor as up to six buttons and turns a button press into a quest start.
 * updateAndComeIn stores the FloorInfo and two return-path flags. setupFloorInfo then fills each
 * button with the quest's name, cost, clear icon, drop preview and equipment-limit marker, and
 * comeIn shows the screen. Each button's action carries its quest id. onActionPerformed parses
 * that id and checks, in order, equipment, active points and guild membership before it opens the
 * detail UI or creates a room. A touch outside every child leaves the screen and returns to the
 * screen chosen by fromQuestCounter and fromContinue.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.character.guild.GuildManager;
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
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.FloorInfo;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestActivityManager;
import com.veldevo.deathland.quest.QuestType;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.tutorial.QuestTutorialManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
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
import java.util.List;

public class QuestFloorListUI extends HideNShowUI {

    /**
     * Prefix of every floor button's action. setupFloorInfo appends the quest id in decimal, so
     * quest 1203 gives "questJoinAction1203", and onActionPerformed strips the prefix to parse
     * 1203 back.
     */
    private static final String QUEST_JOIN_ACTION = "questJoinAction";
    /**
     * Floor being shown. It stays null until updateAndComeIn, and setupFloorInfo does nothing
     * while it is null. The Runnable in onActionPerformed reads it again when it runs, not when
     * the button is pressed.
     */
    private FloorInfo m_floorInfo = null;
    /**
     * Picks the continue return path in onTouchEvent, unless fromQuestCounter is set. The Runnable
     * resets it to false after leaving.
     */
    private boolean fromContinue = false;
    /**
     * Takes priority over fromContinue when the screen is dismissed by an outside touch. Every
     * updateAndComeIn call reassigns it.
     */
    private boolean fromQuestCounter = false;
    /**
     * Number of button slots scanned: newFloorButton0 to newFloorButton5. A FloorInfo with more
     * than six quest ids gets no buttons for the extra ids.
     */
    private static final int FLOOR_MAX = 6;
    /**
     * Result of testing one equipment-condition slot. checkEquipCondition uses the ordinals as
     * indexes into a counting array that is sized from values().
     */
    private enum EquipConditionType {
        EQUIP_NONE,
        EQUIP_NG,
        EQUIP_OK
    }

    /**
     * Ordinals are compared with the integer drop_from_monster of each DropClearBox, so the
     * constant order must match the stored values. FIRST_CONFIRM is 4, PROBABILITY_NORMAL is 2 and
     * PROBABILITY_MONSTER is 3. The RATE_ constants are not compared here.
     */
    public enum DropConfig {
        RATE_NORMAL,
        RATE_MONSTER,
        PROBABILITY_NORMAL,
        PROBABILITY_MONSTER,
        FIRST_CONFIRM,
    }

    /**
     * Shader name built from a vertex and fragment shader path when the object is constructed. It
     * is applied to icon0 to icon2 when the quest has a non-zero new-clear count.
     */
    private String blackShaderName = ShaderManager.getShaderName("shaders/ui/spritealpha.vs", "shaders/ui/spritecolor.fs");
    /**
     * Uniform index and value pairs handed to that shader. The same list object is given to all
     * three icons, and onLoad fills it.
     */
    private List<Pair<Integer,Float>> blackUniform = new ArrayList<>();
    @Override
    protected void onLoad() {
        // Four pairs are added: indexes 0 to 2 with 0.3 and index 3 with 1.0.
        blackUniform.add(new Pair<>(0,0.3f));
        blackUniform.add(new Pair<>(1,0.3f));
        blackUniform.add(new Pair<>(2,0.3f));
        blackUniform.add(new Pair<>(3,1.0f));
    }

    @Override
    protected void onUpdate() {
        // Every update while the screen is in, a running quest tutorial is asked to place its
        // first-quest marker on this UI.
        if ( isCameIn() ) {
            if (QuestTutorialManager.get().isRunningTutorial())
                QuestTutorialManager.get().setFirstQuestMarker(this);
        }
    }

    @Override
    protected void onDraw() {
    }

    @Override
    protected void onUnload() {
    }

    @Override
    protected void onSetVisible(boolean visible) {
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onXmlPropertiesSet(UIParser uiParser) {
    }

    @Override
    public void onChildAdded(UIComponent uiComponent) {
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {
    }

    public QuestFloorListUI() {
        super();
    }

    /**
     * Both return flags default to false, so an outside touch goes back to the quest list.
     */
    public void updateAndComeIn(FloorInfo floorInfo) {
        updateAndComeIn(floorInfo, false, false);
    }

    /**
     * fromQuestCounter defaults to false.
     */
    public void updateAndComeIn(FloorInfo floorInfo, boolean fromContinue) {
        updateAndComeIn(floorInfo, fromContinue, false);
    }

    /**
     * The fields are set first because setupFloorInfo reads m_floorInfo and onTouchEvent later
     * reads the flags. comeIn runs last, so the screen appears already filled.
     */
    public void updateAndComeIn(FloorInfo floorInfo, boolean fromContinue, boolean fromQuestCounter) {
        m_floorInfo = floorInfo;
        this.fromContinue = fromContinue;
        this.fromQuestCounter = fromQuestCounter;
        setupFloorInfo();
        updateWithCurrentEntities();
        comeIn();
    }

    /**
     * Only delegates to the base class. All filling happens in updateAndComeIn before this call.
     */
    @Override
    public void comeIn()
    {
        super.comeIn();
    }

    /**
     * Returns true when the MultiQuest's flag is 0, without looking at items. Otherwise it
     * classifies all 13 slots. Flag 1 needs at least one EQUIP_OK. Flag 2 needs no EQUIP_NG, so
     * empty or unrelated slots (EQUIP_NONE) are ignored. Any other flag blocks. Example: flag 2,
     * slot 00 is the equipped weapon, slot 01 is armor that is not worn, and the rest are 0.
     * Counts are NONE 11, OK 1 and NG 1, so the result is false.
     */
    private boolean checkEquipCondition(long quest_id) {

        boolean isEquip = true;
        MultiQuest mq = MultiQuestFacade.get().findById(quest_id);
        int flag = mq.getEquip_condition_flag();

        if (flag != 0) {
            // One counter per EquipConditionType, indexed by ordinal.
            int[] equipCond = new int[EquipConditionType.values().length];
            for (int i=0; i<equipCond.length; i++) {
                equipCond[i] = 0;
            }

            // Each slot adds one to the bucket of its result, so the three counters always sum to
            // 13.
            equipCond[checkEquipItem(mq.getEquip_condition_00()).ordinal()]++;
            equipCond[checkEquipItem(mq.getEquip_condition_01()).ordinal()]++;
            equipCond[checkEquipItem(mq.getEquip_condition_02()).ordinal()]++;
            equipCond[checkEquipItem(mq.getEquip_condition_03()).ordinal()]++;
            equipCond[checkEquipItem(mq.getEquip_condition_04()).ordinal()]++;
            equipCond[checkEquipItem(mq.getEquip_condition_05()).ordinal()]++;
            equipCond[checkEquipItem(mq.getEquip_condition_06()).ordinal()]++;
            equipCond[checkEquipItem(mq.getEquip_condition_07()).ordinal()]++;
            equipCond[checkEquipItem(mq.getEquip_condition_08()).ordinal()]++;
            equipCond[checkEquipItem(mq.getEquip_condition_09()).ordinal()]++;
            equipCond[checkEquipItem(mq.getEquip_condition_10()).ordinal()]++;
            equipCond[checkEquipItem(mq.getEquip_condition_11()).ordinal()]++;
            equipCond[checkEquipItem(mq.getEquip_condition_12()).ordinal()]++;

            // Only flags 1 and 2 are understood. The default case rejects the quest instead of
            // letting it through.
            switch(flag)    {
                case 1:
                    if (equipCond[EquipConditionType.EQUIP_OK.ordinal()] > 0)
                        isEquip = true;
                    else
                        isEquip = false;
                    break;
                case 2:
                    if (equipCond[EquipConditionType.EQUIP_NG.ordinal()] == 0)
                        isEquip = true;
                    else
                        isEquip = false;
                    break;
                default:
                    isEquip = false;
                    break;
            }

        }

        return isEquip;
    }

    /**
     * Classifies one required item against the player's current gear. An id of 0 or less gives
     * EQUIP_NONE. Weapon, armor and consumable ids give EQUIP_OK or EQUIP_NG. Any other item type
     * stays EQUIP_NONE, so it never satisfies flag 1 and never blocks flag 2.
     */
    private EquipConditionType checkEquipItem(long item_id) {

        EquipConditionType flag = EquipConditionType.EQUIP_NONE;

        if (item_id > 0) {

            Item item = ItemFacade.get().findById(item_id);

            // For weapons only the first entry of the equipped-weapon list is compared. An empty
            // list counts as not equipped.
            if (ItemType.parse((int)item.getItem_type()) == ItemType.WEAPON) {

                List<UserItem> userItemList = UserItemFacade.get().findByGroupAndType(ItemGroup.EQUIPPED,ItemType.WEAPON);

                if (userItemList.size() > 0) {
                    UserItem userItem = userItemList.get(0);
                    long equip_id = userItem.getItem().getId();
                    if (equip_id == item_id) {
                        flag = EquipConditionType.EQUIP_OK;
                    }
                    else {
                        flag = EquipConditionType.EQUIP_NG;
                    }
                }
                else {
                    flag = EquipConditionType.EQUIP_NG;
                }
            }
            else if (ItemType.parse((int)item.getItem_type()) == ItemType.ARMOR) {

                List<UserItem> userItemList = UserItemFacade.get().findByGroupAndType(ItemGroup.EQUIPPED,ItemType.ARMOR);

                // Armor matches any equipped armor entry.
                for (UserItem userItem : userItemList) {
                    long equip_id =  userItem.getItem().getId();
                    if (equip_id == item_id) {
                        flag = EquipConditionType.EQUIP_OK;
                        break;
                    }
                }

                // The equipped AVATAR group is searched only when no equipped armor matched, so a
                // required armor piece also counts when it is worn as an avatar.
                if (flag == EquipConditionType.EQUIP_NONE) {

                    userItemList = UserItemFacade.get().findByGroupAndType(ItemGroup.EQUIPPED,ItemType.AVATAR);

                    for (UserItem userItem : userItemList) {
                        long equip_id =  userItem.getItem().getId();
                        if (equip_id == item_id) {
                            flag = EquipConditionType.EQUIP_OK;
                            break;
                        }
                    }
                }

                // No match in either group turns NONE into NG.
                if (flag != EquipConditionType.EQUIP_OK) {
                    flag = EquipConditionType.EQUIP_NG;
                }

            }
            else if (ItemType.parse((int)item.getItem_type()) == ItemType.CONSUME) {

                // Consumables count as equipped when they sit in the BELT group, not the EQUIPPED
                // group.
                List<UserItem> userItemList = UserItemFacade.get().findByGroupAndType(ItemGroup.BELT,ItemType.CONSUME);

                for (UserItem userItem : userItemList) {
                    long equip_id =  userItem.getItem().getId();
                    if (equip_id == item_id) {
                        flag = EquipConditionType.EQUIP_OK;
                        break;
                    }
                }

                // A consumable that is not on the belt is reported as NG.
                if (flag != EquipConditionType.EQUIP_OK) {
                    flag = EquipConditionType.EQUIP_NG;
                }
            }
        }

        return flag;
    }

    /**
     * Builds the toast text for a quest that failed checkEquipCondition. strItemList collects
     * every named required item. needEquipItem collects only the items whose check is EQUIP_NG.
     * Each name is wrapped in 【】, with a line break after every second name. Example, flag 2 with
     * items A (NG), B (OK) and C (NG): needEquipItem becomes "【A】【C】\n", needCount is 2 so no
     * padding is added, and the closing phrase follows.
     */
    private String needsEquipItemListToast(long quest_id) {

        StringBuilder strItemList = new StringBuilder();
        StringBuilder needEquipItem = new StringBuilder();
        int itemCount = 0;
        int needCount = 0;
        MultiQuest mq = MultiQuestFacade.get().findById(quest_id);

        // The same 13 slots, in the same order, that checkEquipCondition reads.
        long[] itemId = { mq.getEquip_condition_00()
                , mq.getEquip_condition_01()
                , mq.getEquip_condition_02()
                , mq.getEquip_condition_03()
                , mq.getEquip_condition_04()
                , mq.getEquip_condition_05()
                , mq.getEquip_condition_06()
                , mq.getEquip_condition_07()
                , mq.getEquip_condition_08()
                , mq.getEquip_condition_09()
                , mq.getEquip_condition_10()
                , mq.getEquip_condition_11()
                , mq.getEquip_condition_12()};

        for (int i=0; i<itemId.length; i++)
        {
            // needsEquipItemName returns null for empty slots and for types other than weapon,
            // armor or consumable. Those slots are left out of both texts and both counts.
            String strEquip = needsEquipItemName(itemId[i]);

            if (strEquip != null) {

                strItemList.append("【");
                strItemList.append(strEquip);
                strItemList.append("】");

                // checkEquipItem is called again here, so the listed missing items reflect the
                // gear at the moment the toast is built.
                if (checkEquipItem(itemId[i]) == EquipConditionType.EQUIP_NG) {
                    needEquipItem.append("【");
                    needEquipItem.append(strEquip);
                    needEquipItem.append("】");
                    needCount++;
                    // needCount and itemCount are counted separately, so each text breaks after
                    // its own second, fourth and later entries.
                    if (needCount % 2 == 0)
                        needEquipItem.append("\n");
                }

                itemCount++;
                if (itemCount % 2 == 0)
                    strItemList.append("\n");
            }
        }

        // The heading lines are inserted after the loop, so the per-item line breaks only count
        // names.
        strItemList.insert(0,"この作戦を開始するには、\n");
        needEquipItem.insert(0, "この作戦を開始するには残り、\n");

        // With exactly one named item, the full list is used whatever the flag is.
        if (itemCount == 1) {
            strItemList.append("を装備している必要があります。");
        }
        else {

            // Flag 1 is met by any one item, so the whole list is shown with the "any of" phrase.
            // Other flags show only the items still missing.
            if (mq.getEquip_condition_flag() == 1) {
                // An odd count has no trailing break yet, so one is added and the closing phrase
                // starts on its own line. Even counts already end with "\n".
                if (itemCount % 2 != 0) {
                    strItemList.append("\n");
                }

                strItemList.append("のいずれかを装備している必要があります。");

                return strItemList.toString();
            }
            else {
                if (needCount % 2 != 0) {
                    needEquipItem.append("\n");
                }

                needEquipItem.append("を装備している必要があります。");
                return needEquipItem.toString();
            }
        }

        return strItemList.toString();
    }

    /**
     * Returns the display name of a required weapon, armor or consumable item. It returns null for
     * ids of 0 or less and for every other type.
     */
    private String needsEquipItemName(long item_id) {

        if (item_id > 0) {

            Item item = ItemFacade.get().findById(item_id);

            if (ItemType.parse((int)item.getItem_type()) == ItemType.WEAPON ||
                ItemType.parse((int)item.getItem_type()) == ItemType.ARMOR ||
                ItemType.parse((int)item.getItem_type()) == ItemType.CONSUME) {
                return item.getName();
            }
        }

        return null;
    }

    /**
     * Rebuilds every part of the screen from m_floorInfo. unlockSize runs first and
     * recalculatePosition and lockSize run last, so the layout is measured again after buttons are
     * shown or hidden.
     */
    private void setupFloorInfo() {

        if (m_floorInfo != null)
        {
            unlockSize();
            final UIImage clearIcon = (UIImage) getChildByName("clearIcon");
            if (clearIcon != null) {
                // The clear icon tracks whether every quest on the floor is cleared.
                clearIcon.setVisible(m_floorInfo.isAllQuestClear());
            }

            // Fills the three star-condition text boxes starInfo0 to starInfo2, using indexes 0 to
            // 2.
            for (int i = 0, len = 3; i < len; i++) {
                UITextBox textBox = (UITextBox)getChildByName("starInfo" + i);
                if (textBox != null) {
                    textBox.setText(m_floorInfo.getStarConditionText(i));
                }
            }
            // Star info is shown by default for each setup. A type-6 quest further down hides it
            // for the whole screen.
            setVisibleStarInfo(true);

            final UIDynamicWindow topWindow = (UIDynamicWindow)getChildByName("topWindow");
            if(topWindow != null){
                final UIPanel topPanel = (UIPanel)topWindow.getChildByName("topWindowPanel");
                if(topPanel != null){
                    final UILabel labelFloorTopName = (UILabel)topPanel.getChildByName("floorTopName");
                    if (labelFloorTopName != null) {
                        labelFloorTopName.setText(m_floorInfo.getFloorName());
                    }
                    final UILabel labelQuestName = (UILabel)topPanel.getChildByName("questName");
                    if (labelQuestName != null) {
                        labelQuestName.setText(m_floorInfo.getFloorTitle());
                    }
                }
            }

            int floorNum = m_floorInfo.getQuestIdsCount();
            for (int i = 0; i < FLOOR_MAX; i++) {
                // The older floorButton slots are always hidden. Only the newFloorButton slots are
                // filled.
                UIButtonEx oldFloorButton = ((UIButtonEx)getChildByName("floorButton" + i));
                if (oldFloorButton != null) {
                    oldFloorButton.setVisible(false);
                }

                UIButtonEx floorButton = ((UIButtonEx)getChildByName("newFloorButton" + i));
                if (floorButton != null) {
                    if (i < floorNum) {
                        floorButton.setVisible(true);
                        // Slot i shows the i-th quest id of the floor, so the button order follows
                        // FloorInfo.getQuestIds().
                        long questId = m_floorInfo.getQuestIds().get(i);
                        Quest quest = QuestFacade.get().findById(questId);
                        // A quest id with no Quest row leaves the button visible but skips its
                        // texture, labels, action and setActive for this pass.
                        if (quest == null) {
                            if (LogUtil.isEnable()) {
                                LogUtil.logi("QuestFloorListUI","setupFloorInfo " + i + " id=" + questId + " is null.");
                            }
                            continue;
                        }
                        if (LogUtil.isEnable()) {
                            LogUtil.logi("QuestFloorListUI", "setupFloorInfo " + i + " quest.name=" + quest.getShortName() + ", id=" + questId);
                        }
                        // A non-zero difficulty uses the red button texture for both the normal
                        // and the selected state.
                        if (quest.getDifficulity() != 0) {
                            floorButton.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT08_RED));
                            floorButton.setSelectTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT08_RED));
                        } else {
                            floorButton.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT08));
                            floorButton.setSelectTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT08));
                        }
                        UIImage newIcon = (UIImage)floorButton.getChildByName("newIcon");
                        if (newIcon != null) {
                            // Icon precedence: a quest never cleared shows NEW. A cleared special
                            // quest shows the plain clear icon. Otherwise the bonus star count 0
                            // to 3 picks one of four clear icons, and any other count leaves the
                            // previous texture in place.
                            if (MultiplayerQuestManager.get().getClearCount(questId) == 0) {
                                newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_NEW));
                            } else if (quest.isSpecialQuest()) {
                                newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR));
                            } else {
                                int bonusStar = MultiplayerQuestManager.get().getBonusStar(questId);
                                if (bonusStar == 0) newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR));
                                else if (bonusStar == 1) newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR01));
                                else if (bonusStar == 2) newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR02));
                                else if (bonusStar == 3) newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR03));
                            }
                        }
                        UILabel floorName = (UILabel)floorButton.getChildByName("floorName");
                        if (floorName != null) {
                            floorName.setText(quest.getShortName());
                            // The name label sits lower on equipment-item floors: offset -6
                            // instead of -16.
                            if (m_floorInfo.isEquipItemQuestFloor()) {
                                floorName.setOffsetY(-6);
                            } else {
                                floorName.setOffsetY(-16);
                            }
                        }
                        int activeCost = quest.getActive_cost();
                        UIPanel activePointInfo = (UIPanel)floorButton.getChildByName("activePointInfo");
                        if (activePointInfo != null) {
                            UILabel label = (UILabel)activePointInfo.getChildByName("value");
                            if (label != null) {
                                // Shows "0" when the quest costs nothing or active points are not
                                // consumed. Example: cost 30 with consumption on shows "30", and
                                // with consumption off shows "0".
                                if (activeCost == 0 || MultiplayerQuestManager.get().isConsumeActivePoint() == false ) label.setText("0");
                                else label.setText(activeCost+"");
                            }
                        }
                        // All drop boxes of the quest, split below into the first-clear row (icon0
                        // to icon2) and the probability row (icon3 to icon5).
                        List<DropClearBox> dropClearBoxes = DropClearBoxFacade.get().findByQuestId(questId);
                        UIPanel dropItemInfo = (UIPanel) floorButton.getChildByName("dropItemInfo");
                        if (dropItemInfo != null) {
                            UILabel title0 = (UILabel) dropItemInfo.getChildByName("title0");
                            UIImage icon0 = (UIImage) dropItemInfo.getChildByName("icon0");
                            UIImage icon1 = (UIImage) dropItemInfo.getChildByName("icon1");
                            UIImage icon2 = (UIImage) dropItemInfo.getChildByName("icon2");
                            UILabel title1 = (UILabel) dropItemInfo.getChildByName("title1");
                            UIImage icon3 = (UIImage) dropItemInfo.getChildByName("icon3");
                            UIImage icon4 = (UIImage) dropItemInfo.getChildByName("icon4");
                            UIImage icon5 = (UIImage) dropItemInfo.getChildByName("icon5");
                            // With no drop boxes the whole drop panel is hidden, and the per-icon
                            // shader setup below is skipped.
                            if (dropClearBoxes.size() < 1) {
                                dropItemInfo.setVisible(false);
                            } else {
                                boolean isTitle = false;
                                dropItemInfo.setVisible(true);
                                // FIRST_CONFIRM のドロップを icon0〜icon2 に表示
                                title0.setVisible(false);
                                icon0.setVisible(false);
                                icon1.setVisible(false);
                                icon2.setVisible(false);

                                String imgDef;
                                // Only FIRST_CONFIRM boxes fill this row. isTitle is reset for
                                // each such box that has possibilities, so the row's title
                                // reflects the last such box.
                                for (DropClearBox dropClearBox : dropClearBoxes) {
                                    if (dropClearBox.getDrop_from_monster() == DropConfig.FIRST_CONFIRM.ordinal()) {
                                        List<DropClearPossibility> dropClearPossibilities = DropCleaPossibilityFacade.get().findByDropClearBoxId(dropClearBox.getId());
                                        if (dropClearPossibilities.size() > 0) {
                                            isTitle = false;
                                            // Icon positions 1 to 3 map to icon0 to icon2 through
                                            // position minus one. A possibility at any other
                                            // position is not drawn in this row.
                                            for (int icon_position = 1; icon_position < 4; icon_position++) {
                                                for (DropClearPossibility dropPossibility : dropClearPossibilities) {
                                                    if (dropPossibility.getIcon_position() == icon_position) {
                                                        // Possibilities whose item id has no Item row are
                                                        // skipped and do not show the title.
                                                        Item item = ItemFacade.get().findById(dropPossibility.getItem_master_id());
                                                        if (item != null) {
                                                            isTitle = true;
                                                            dropItemInfo.getChildByName("icon" + (icon_position - 1)).setVisible(true);
                                                            // The icon is chosen by item type: weapon, armor,
                                                            // skill item, event item, or the coin icon for any
                                                            // other type. When two possibilities share a
                                                            // position, the later one decides the icon.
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
                                                            ((UIImage) dropItemInfo.getChildByName("icon" + (icon_position - 1))).imageDef = imgDef;
                                                            // The new imageDef is only a field assignment. The
                                                            // panel's XML-properties hook is then run with the
                                                            // standard parser after each change.
                                                            dropItemInfo.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Quests with a non-zero new-clear count draw the first-clear
                                // icons with the named shader and the shared uniforms. Other
                                // quests pass an empty shader name.
                                if (MultiplayerQuestManager.get().getNewClearCount(questId) > 0) {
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

                                // Icons made visible by earlier boxes are hidden again when the
                                // last box with entries matched nothing.
                                title0.setVisible(isTitle);
                                if (!isTitle) {
                                    icon0.setVisible(false);
                                    icon1.setVisible(false);
                                    icon2.setVisible(false);
                                }

                                // 確率ドロップを icon3〜icon5 に表示
                                isTitle = false;
                                title1.setVisible(false);
                                icon3.setVisible(false);
                                icon4.setVisible(false);
                                icon5.setVisible(false);

                                // Both probability kinds, normal and monster, share this row.
                                for (DropClearBox dropClearBox : dropClearBoxes) {
                                    if (dropClearBox.getDrop_from_monster() == DropConfig.PROBABILITY_MONSTER.ordinal() ||
                                            dropClearBox.getDrop_from_monster() == DropConfig.PROBABILITY_NORMAL.ordinal()) {
                                        List<DropClearPossibility> dropClearPossibilities = DropCleaPossibilityFacade.get().findByDropClearBoxId(dropClearBox.getId());
                                        if (dropClearPossibilities.size() > 0) {
                                            isTitle = false;
                                            // Positions 4 to 6 map to icon3 to icon5 through
                                            // position minus one.
                                            for (int icon_position = 4; icon_position < 7; icon_position++) {
                                                for (DropClearPossibility dropPossibility : dropClearPossibilities) {
                                                    if (dropPossibility.getIcon_position() == icon_position) {
                                                        Item item = ItemFacade.get().findById(dropPossibility.getItem_master_id());
                                                        if (item != null) {
                                                            isTitle = true;
                                                            dropItemInfo.getChildByName("icon" + (icon_position - 1)).setVisible(true);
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
                                                            ((UIImage) dropItemInfo.getChildByName("icon" + (icon_position - 1))).imageDef = imgDef;
                                                            dropItemInfo.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Same rule as the first row: without a title, all three
                                // probability icons are hidden.
                                title1.setVisible(isTitle);
                                if (!isTitle) {
                                    icon3.setVisible(false);
                                    icon4.setVisible(false);
                                    icon5.setVisible(false);
                                }

                            }
                        }

                        // Encodes the quest id for onActionPerformed.
                        floorButton.action = QUEST_JOIN_ACTION + questId;
                        // Quest type 6 is also the type that onActionPerformed sends to the guild
                        // check. Once any such quest is on the floor, the star info stays hidden
                        // until the next setup.
                        if(quest.getQuest_type() == 6) {
                            setVisibleStarInfo(false);
                        }
                        // The equipment-limit label appears only when a MultiQuest row exists with
                        // a non-zero condition flag. That is the same flag that makes
                        // checkEquipCondition test items.
                        UILabel equipLimit = (UILabel) floorButton.getChildByName("equipLimit");
                        if (equipLimit != null) {
                            equipLimit.setVisible(false);
                            MultiQuest multi = MultiQuestFacade.get().findById(questId);
                            if (multi != null && multi.getEquip_condition_flag() != 0) {
                                equipLimit.setVisible(true);
                            }
                        }
                        floorButton.setActive(true);
                    } else {
                        // Slots at or beyond the quest count are hidden. Example: four quests hide
                        // slots 4 and 5.
                        floorButton.setVisible(false);
                    }
                }
            }
            recalculatePosition();
            lockSize();
        }
    }

    /**
     * Handles floor button presses only. It returns true for any join action, even a rejected one,
     * and false for every other action.
     */
    @Override
    public boolean onActionPerformed(final UIComponent component) {
        boolean retval = true;

        if (component.action.startsWith(QUEST_JOIN_ACTION)) {
            // Example: the action "questJoinAction1203" yields questId 1203.
            final long questId = Long.parseLong(component.action.substring(QUEST_JOIN_ACTION.length()));
            // Rental data is cleared before any check, so even a rejected attempt drops it.
            QuestActivityManager.get().clearRentalData();
            if (LogUtil.isEnable()) {
                LogUtil.logi("QuestFloorListUI","QuestFloorListUI questId = " + questId);
            }
            // An id of 0 is ignored without a message.
            if (questId != 0) {
                final Quest quest = QuestFacade.get().findById(questId);
                if (quest != null) {
                    // The equipment check comes first. A failing quest shows the missing-item
                    // toast and never reaches the active-point checks.
                    if(!checkEquipCondition(questId)) {
                        DeathLand.getContext();
                        DeathLand.showToastLong(needsEquipItemListToast(questId));
                    } else {
                        int activeCost = quest.getActive_cost();
                        // A cost above the player's maximum active points means the quest can
                        // never be started yet, so an information dialog is shown. A cost above
                        // only the current points shows the "no active points" dialog. Example:
                        // cost 30 with a maximum of 25 gives the first dialog, and a maximum of 50
                        // with 20 current gives the second.
                        if ( activeCost != 0 && OverdoseManager.get().getActivePointMax() < activeCost ) {
                            StandardDialogDisplayer.get().showInformationDialog("作戦を受けるには" + activeCost + "以上の気力が必要です。$まだ作戦を受けることができません。", true, new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT dialog_result) {
                                }
                            }, -96);
                        } else if ( activeCost != 0 && OverdoseManager.get().getActivePoint() < activeCost ) {
                            OverdoseManager.get().showActivePointNoneDialog(null, null);
                        } else {
                            // Special quests go to the detail UI after this screen has left. They
                            // skip the guild check and room creation here.
                            if (quest.isSpecialQuest()) {
                                QuestActivityManager.get().clearRentalData();
                                getOutAndRun(new Runnable() {
                                    @Override
                                    public void run() {
                                        QuestDetailUI questDetailUI = (QuestDetailUI) OnTheSpotLoadUIManager.get().getUI("questDetailUI");
                                        if (questDetailUI != null) {
                                            questDetailUI.setup(quest, false, true);
                                            questDetailUI.comeIn();
                                        }
                                    }
                                });
                            } else if (quest.getQuest_type() == 6 && (!GuildManager.get().isGuildJoin() || GuildManager.get().isWaitingJoin())) {
                                StandardDialogDisplayer.get().showInformationDialog("レイドボスに参加するには、部隊に所属する必要があります。$MENU内の「部隊」より入隊もしくは結成を行ってください。", true, new DialogResult() {
                                    @Override
                                    public void onDialogClosed(DIALOG_RESULT dialog_result) {
                                    }
                                });
                            } else {
                                // Every other quest creates a room once this screen has left.
                                // Floors of type RAID or MULTI pass isRaid as true.
                                getOutAndRun(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean isRaid =
                                                m_floorInfo.getQuestType() == QuestType.RAID ||
                                                m_floorInfo.getQuestType() == QuestType.MULTI;
                                        MultiplayerQuestManager.get().newRoom(questId, "questFloorListUI", isRaid);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    if (LogUtil.isEnable()) {
                        LogUtil.loge("QuestFloorListUI", "QuestFloorListUI.onActionPerformed() quest == null. questId = " + questId);
                    }
                }
            }
        }
        else {
            retval = false;
        }

        return retval;
    }

    /**
     * Only delegates. Return navigation is handled by the Runnable in onTouchEvent.
     */
    @Override
    public void getOut() {
        super.getOut();
    }

    /**
     * Shows or hides the three star-condition text boxes and the six star images together.
     */
    private void setVisibleStarInfo(boolean visible) {
        getChildByName("star1").setVisible(visible);
        getChildByName("starInfo0").setVisible(visible);
        getChildByName("star2").setVisible(visible);
        getChildByName("star3").setVisible(visible);
        getChildByName("starInfo1").setVisible(visible);
        getChildByName("star4").setVisible(visible);
        getChildByName("star5").setVisible(visible);
        getChildByName("star6").setVisible(visible);
        getChildByName("starInfo2").setVisible(visible);
    }

    /**
     * Drops are never accepted here, and the drag and window callbacks below are left empty.
     */
    @Override
    public boolean onDrop(DragAndDroppable uiDragAndDroppable, UIComponent uiComponent, int x, int y) {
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
    public void onStateChanged(UIComponent uiComponent, StateChangedEvent stateChangedEvent) {
    }

    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow uiDynamicWindow) {
    }

    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow uiDynamicWindow) {
    }

    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow uiDynamicWindow) {
    }

    @Override
    public void onWindowClosed(UIDynamicWindow uiDynamicWindow) {
    }

    @Override
    public void reconnectUpdate() {
    }

    /**
     * level10Label is shown exactly when active points are not consumed. That is the same
     * condition under which every cost label shows "0".
     */
    @Override
    public void updateWithCurrentEntities() {
        getChildByName("level10Label").setVisible(!MultiplayerQuestManager.get().isConsumeActivePoint());
    }

    /**
     * A down event outside every child leaves this screen. Touches inside children are ignored
     * here.
     */
    @Override
    public void onTouchEvent(BsMotionEventWrap event)
    {
        if(DLBsTouchSynchronizer.isDownEvent(event.getAction())){
            if (!UITouchHelper.isTouchInsideOfChildsComponentArea(event, this)) {
                getOutAndRun(new Runnable() { @Override
                            public void run() {
                    // Return order: the quest counter if it opened this screen, otherwise the
                    // quest list shown without an update, otherwise the continue path.
                    if (fromQuestCounter) {
                        QuestCounterUI questCounterUI = (QuestCounterUI)OnTheSpotLoadUIManager.get().getUI("questCounterUI");
                        if (questCounterUI != null) {
                            questCounterUI.updateAndComeIn(questCounterUI.isFromMainMenuUI());
                        }
                    } else if(!fromContinue) {
                        QuestListUI questListUI = (QuestListUI)OnTheSpotLoadUIManager.get().getUI("questlistUI");
                        if (questListUI != null)
                            questListUI.comeInWithoutUpdate();
                    } else {
                        // The continue path moves the next world info to current, fades out the
                        // blur, and brings the game UI and the main menu back in.
                        LoginManager.get().setNextWorldInfoIdToCurrent();
                        UIBlurHelper.get().fadeOut(null);
                        GameUIManager.get().comeIn();
                        OnTheSpotLoadUIManager.get().getUI("mainmenuUI").comeIn();
                    }
                    // Runs after leaving on every path, so a later plain updateAndComeIn does not
                    // inherit the continue path.
                    fromContinue = false;
                }});
            }
        }
    }

}
