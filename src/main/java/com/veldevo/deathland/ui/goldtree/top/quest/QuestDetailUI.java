/*
 * Shows the details of a chosen quest (a title with its level, a description, the target, the
 * money and up to four reward items, the party size and a caption on the next button) and starts a
 * special quest when that button is pressed. setup must run first, because it stores the quest and
 * the multiPlay and specialQuest flags that the action handler, startSpecialQuest, setReplayState
 * and sendConsumeActivePoint read later. Starting a special quest sends server commands one after
 * another, each blocking until answered, and changes the local QuestState only after an OK reply.
 * It then wipes the screen and requests entry to the start map. A touch outside every child
 * component hides this UI and brings the quest floor list back in.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.entity.map.MapExit;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.entity.quest.SpecialQuest;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.quest.SpecialQuestFacade;
import com.veldevo.deathland.online.apcommands.quest.SetFlagMqStepAPCommand;
import com.veldevo.deathland.online.apcommands.quest.SetQuestReplayFlagAPCommand;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.QuestState;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationButtonManager;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.List;

/**
 * クエスト詳細UI
 * 選択したクエストの詳細を表示するUI
 */
public class QuestDetailUI extends HideNShowUI {

    /**
     * Shown in an information dialog whenever startSpecialQuest returns false.
     */
    private static final String MSG_FAILED_STARTSPECIALQUEST = "特別任務が開始できませんでした。";

    /**
     * Null until setup runs; while null, getQuestId returns 0 and sendConsumeActivePoint sends
     * nothing.
     */
    private Quest quest = null;
    /**
     * In the regular branch of setup this picks the shown member count: 3 when true, 1 when false.
     */
    private boolean multiPlay = false;
    /**
     * Chooses the branch of setup and decides whether goNextAction starts a special quest.
     */
    private boolean specialQuest = false;


    /**
     * Returns 0 as a sentinel when no quest has been set up.
     */
    public long getQuestId() {
        return quest != null ? quest.getId() : 0;
    }


    /**
     * UIにクエストをセットアップ
     */
    public void setup(final Quest quest, final boolean multiPlay, boolean specialQuest) {
        this.quest = quest;
        this.multiPlay = multiPlay;
        this.specialQuest = specialQuest;

        // Called on every setup, before either branch fills in the panels.
        QuestManager.get().resetCurrentSpecialQuestClear();

        if (specialQuest) {
            // The special quest record supplies the level shown in the title, in place of the
            // quest quality used for regular quests.
            SpecialQuest sQuest = SpecialQuestFacade.get().findById(quest.getSpecial_quest_id());

            if (quest != null) {
                UILabel questTitle = (UILabel) getChildByName("titleWindow").getChildByName("questTitle");
                if (questTitle != null) {
                    // The title is the level text, then a full-width space, then the quest name.
                    questTitle.setText(QuestTextUtil.createQuestLevelText(sQuest.getLevel()) + "　" + quest.getName());
                }

                UIDynamicWindow detailWindow = (UIDynamicWindow) getChildByName("detailWindow");

                UITextBox description = (UITextBox) detailWindow.getChildByName("listPanel").getChildByName("description");
                if (description != null) {
                    description.setText(quest.getMessage());
                }

                // Special quests hide the target and money rows, and they clear all four reward
                // rows by passing id 0, which setRewardItem treats as no item.
                setInfoTextInvisible("targetPanel");
                setInfoTextInvisible("moneyPanel");
                setRewardItem("rewardPanel_0", 0, 0);
                setRewardItem("rewardPanel_1", 0, 0);
                setRewardItem("rewardPanel_2", 0, 0);
                setRewardItem("rewardPanel_3", 0, 0);

                // The member count is fixed at 1 for special quests, whatever multiPlay holds.
                int num = 1;
                UILabel memberNum = (UILabel) getChildByName("titleWindow").getChildByName("memberNum");
                if (memberNum != null) {
                    memberNum.setText(QuestTextUtil.createPartyJoinNumText(num));
                }

                UILabelButtonEx button = (UILabelButtonEx) getChildByName("goNextButton");
                if (button != null) {
                    button.setCaption("任務を始める");
                }

                // Recalculated after the rows are shown or hidden so that the layout matches them,
                // and the scroll goes back to the top for the new quest.
                detailWindow.recalculatePosition();
                detailWindow.resetScrollPointer();
                this.recalculatePosition();
            }
        } else {
            if (quest != null) {
                UILabel questTitle = (UILabel) getChildByName("titleWindow").getChildByName("questTitle");
                if (questTitle != null) {
                    questTitle.setText(QuestTextUtil.createQuestLevelText(quest.getQuest_quality()) + "　" + quest.getName());
                }

                UIDynamicWindow detailWindow = (UIDynamicWindow) getChildByName("detailWindow");

                UITextBox description = (UITextBox) detailWindow.getChildByName("listPanel").getChildByName("description");
                if (description != null) {
                    description.setText(quest.getMessage());
                }

                // Regular quests fill the target text box, the formatted reward money and one row
                // for each of the four reward id and count pairs.
                setInfoTextForTextBox("targetPanel", QuestTextUtil.createQuestPurposeText(quest.getId(), false));
                setInfoText("moneyPanel", UITextFormatUtil.getMoneyString(quest.getReward_money()));
                setRewardItem("rewardPanel_0", quest.getReward_item_id_00(), quest.getReward_item_num_00());
                setRewardItem("rewardPanel_1", quest.getReward_item_id_01(), quest.getReward_item_num_01());
                setRewardItem("rewardPanel_2", quest.getReward_item_id_02(), quest.getReward_item_num_02());
                setRewardItem("rewardPanel_3", quest.getReward_item_id_03(), quest.getReward_item_num_03());

                int num = 1;
                // For example, multiPlay true gives createPartyJoinNumText(3), and false gives
                // createPartyJoinNumText(1).
                if (multiPlay) {
                    num = 3;
                }
                UILabel memberNum = (UILabel) getChildByName("titleWindow").getChildByName("memberNum");
                if (memberNum != null) {
                    memberNum.setText(QuestTextUtil.createPartyJoinNumText(num));
                }

                UILabelButtonEx button = (UILabelButtonEx) getChildByName("goNextButton");
                if (button != null) {
                    // onActionPerformed acts on goNextAction only when specialQuest is set; in
                    // this branch the action is reported as handled and nothing more happens.
                    button.setCaption("パーティ作成へ");
                }

                detailWindow.recalculatePosition();
                detailWindow.resetScrollPointer();
                this.recalculatePosition();
            }
        }
    }


    /**
     * Walks detailWindow, listPanel, target, rightPanel and rightLabel, makes the row visible and
     * includes it in the size calculation; if the target panel is missing, nothing changes.
     */
    private void setInfoText(String target, String text) {
        UIPanel targetPanel = (UIPanel) getChildByName("detailWindow").getChildByName("listPanel").getChildByName(target);
        if (targetPanel != null) {
            targetPanel.setVisible(true);
            targetPanel.setCalculateSize(true);
            UILabel rightLabel = (UILabel) targetPanel.getChildByName("rightPanel").getChildByName("rightLabel");
            if (rightLabel != null) {
                rightLabel.setText(text);
            }
        }
    }


    /**
     * Same path as setInfoText, but it writes to a text box named description so that the text can
     * span several lines.
     */
    private void setInfoTextForTextBox(String target, String text) {
        UIPanel targetPanel = (UIPanel) getChildByName("detailWindow").getChildByName("listPanel").getChildByName(target);
        if (targetPanel != null) {
            targetPanel.setVisible(true);
            targetPanel.setCalculateSize(true);
            UITextBox description = (UITextBox) targetPanel.getChildByName("rightPanel").getChildByName("description");
            if (description != null) {
                description.setText(text);
            }
        }
    }


    /**
     * Hides the row and takes it out of the size calculation, so the next recalculatePosition
     * leaves it out of the layout.
     */
    private void setInfoTextInvisible(String target) {
        UIPanel targetPanel = (UIPanel) getChildByName("detailWindow").getChildByName("listPanel").getChildByName(target);
        if (targetPanel != null) {
            targetPanel.setVisible(false);
            targetPanel.setCalculateSize(false);
        }
    }


    /**
     * An id of 0 hides the row. A non-zero id whose item is not found leaves the row exactly as a
     * previous setup left it. Otherwise the row shows the item name together with num.
     */
    private void setRewardItem(String target, long id, long num) {
        if (id != 0) {
            Item item = ItemFacade.get().findById(id);
            if (item != null) {
                setInfoText(target, QuestTextUtil.createRewardItemText(item.getName(), num));
            }
        } else {
            setInfoTextInvisible(target);
        }
    }


    @Override
    public boolean onActionPerformed(UIComponent actionComponent) {
        // Returns true only for goNextAction, so that any other action goes on to other handlers.
        boolean processed = true;

        if (actionComponent.action.equals("goNextAction")) {
            if (specialQuest) {
                // On failure the dialog's close callback does nothing, and the UI stays open.
                if (!startSpecialQuest()) {
                    StandardDialogDisplayer.get().showInformationDialog(
                            MSG_FAILED_STARTSPECIALQUEST,
                            true, new DialogResult() {
                        public void onDialogClosed(DIALOG_RESULT result) {}
                    });
                }
            }
        } else {
            processed = false;
        }

        return processed;
    }

    /**
     * Returns true once every server command has been answered OK and the wipe has started; any
     * non-OK reply returns false.
     */
    private boolean startSpecialQuest() {
        boolean result = false;

        SpecialQuest sQuest = SpecialQuestFacade.get().findById(quest.getSpecial_quest_id());

        // スペシャルクエストの既クリア数を取得。0以外ならば再戦の準備を
        boolean replay = QuestManager.get().getClearCount((int) sQuest.getId()) != 0;
        // A replay works on the separate replay state, and a first play works on the main quest
        // state.
        QuestState state;
        if (replay) {
            state = QuestManager.get().getReplayState();
        } else {
            state = QuestManager.get().getMainQuestState();
        }
        // The label L lets each failed reply jump past the remaining steps, so result stays false.
        L:
        if (!replay || setReplayState()) {
            // Step slot 10 is set to the special quest id for the current quest id of the chosen
            // state, and the local state copies the value only after an OK reply.
            SetFlagMqStepAPCommand setStepFlagCommand = new SetFlagMqStepAPCommand(replay, state.getQuestID(), 10, (int) sQuest.getId());
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(setStepFlagCommand);
            if (setStepFlagCommand.getResponseType() != WaitingAPCommand.ResponseType.OK) {
                break L;
            }
            if (LogUtil.isEnable()) {
                LogUtil.logi(getClass().getSimpleName(), "setting mq_step[10] to " + sQuest.getId());
            }
            state.setStep(10, (int) sQuest.getId());
            state.setSpecialQuestID((int) sQuest.getId());

            // Slot 9 is set to 1 only after slot 10 succeeded, so the two server updates always
            // happen in this order.
            setStepFlagCommand = new SetFlagMqStepAPCommand(replay, state.getQuestID(), 9, 1);
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(setStepFlagCommand);
            if (setStepFlagCommand.getResponseType() != WaitingAPCommand.ResponseType.OK) {
                break L;
            }

            if (LogUtil.isEnable()) {
                LogUtil.logi(getClass().getSimpleName(), "setting mq_step[9] to 1");
            }
            state.setStep(9, 1);
            // Temporary state is reset only after both step slots are stored.
            state.resetTemp();

            // The replay flag is sent only when it differs from the flag QuestManager already
            // holds, which avoids a needless blocking round trip.
            if (replay != QuestManager.get().isReplay()) {
                SetQuestReplayFlagAPCommand setQuestReplayFlagAPCommand = new SetQuestReplayFlagAPCommand(replay);
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(setQuestReplayFlagAPCommand);
                if (setQuestReplayFlagAPCommand.getResponseType() != WaitingAPCommand.ResponseType.OK) {
                    break L;
                }
                if (LogUtil.isEnable()) {
                    LogUtil.logi(getClass().getSimpleName(), "setting replay flag to " + replay);
                }
                QuestManager.get().setReplay(replay);
            }

            // アクティブポイントを消費する
            if (MultiplayerQuestManager.get().isConsumeActivePoint()) {
                // Spent only when MultiplayerQuestManager reports that this start should consume
                // active points.
                sendConsumeActivePoint();
            }
            // The listener runs once the wipe has covered the screen, and the transition starts
            // from inside it.
            WipeManager.get().start(new WipeInListener() {
                @Override
                public void onWipeIn() {
                    // The destination map is always the start map from SystemProperties. Only the
                    // position and angle depend on the special quest.
                    long mapID = SystemProperties.get().getStartMapMasterId();
                    MapExit exit = sQuest.getMapExit();
                    Vector3F exitPos;
                    float angle;
                    // If the special quest has a map exit, its destination position and angle_x
                    // are used; otherwise the start map's default position and angle are used.
                    if (exit != null) {
                        exitPos = new Vector3F(exit.getTo_pos_x(), exit.getTo_pos_y(), exit.getTo_pos_z());
                        angle = exit.getAngle_x();
                    } else {
                        Map map = MapFacade.get().findById(mapID);
                        exitPos = new Vector3F(map.getDefault_x(), map.getDefault_y(), map.getDefault_z());
                        angle = map.getDefault_a();
                    }

                    // 移動時に情報ボタンを非表示にする。
                    InformationButtonManager.get().getOut();

                    // reserveGB is called before the area entry request.
                    AreaTransitionManager.get().reserveGB();
                    AreaTransitionManager.get().requestAreaEnter(mapID, exitPos, angle, 0L);
                    // Records in the options that a special quest is being played.
                    OptionsManager.get().getOptions().setSpecialQuest(true);
                }
            }, null, true);
            // Set as soon as the wipe is started, before the area transition itself has finished.
            result = true;
        }

        return result;
    }

    /**
     * Resets the replay state to the special quest's start quest id and starting steps with three
     * blocking commands. Returns false at the first reply that is not OK.
     */
    private boolean setReplayState() {
        boolean result = false;
        SpecialQuest quest = SpecialQuestFacade.get().findById(this.quest.getSpecial_quest_id());
        QuestState state = QuestManager.get().getReplayState();

        // The first command writes step 0 as 0 under the start id; only if that succeeds is the
        // local quest id switched and every step cleared.
        SetFlagMqStepAPCommand setStepFlagCommand = new SetFlagMqStepAPCommand(true, (int) quest.getStart_id(), 0, 0);
        MMO1Manager.get().sendCommandAndBlockUntilAnswer(setStepFlagCommand);
        L:
        if (setStepFlagCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
            state.setQuestID((int) quest.getStart_id());
            state.resetSteps();

            // Step 0 then gets start_step and step 1 gets start_step_01, each mirrored locally
            // only after an OK reply.
            setStepFlagCommand = new SetFlagMqStepAPCommand(true, state.getQuestID(), 0, quest.getStart_step());
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(setStepFlagCommand);
            if (setStepFlagCommand.getResponseType() != WaitingAPCommand.ResponseType.OK) {
                break L;
            }
            state.setStep(0, quest.getStart_step());

            setStepFlagCommand = new SetFlagMqStepAPCommand(true, state.getQuestID(), 1, quest.getStart_step_01());
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(setStepFlagCommand);
            if (setStepFlagCommand.getResponseType() != WaitingAPCommand.ResponseType.OK) {
                break L;
            }
            state.setStep(1, quest.getStart_step_01());

            // Reached only when all three commands were answered OK.
            result = true;
        }

        return result;
    }


    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
        // Refuses every drop, so nothing can be dragged onto this UI.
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
    public void onStateChanged(UIComponent comp, StateChangedEvent event) {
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
    public void onChildAdded(UIComponent added) {
    }


    @Override
    protected void onUnload() {
    }


    @Override
    protected void onLoad() {
    }


    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode orientation) {
    }


    @Override
    protected void onUpdate() {
    }

    @Override
    protected void onDraw() {
    }

    @Override
    protected void onSetVisible(boolean set) {
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
    }


    @Override
    public void reconnectUpdate() {
        // updateWithCurrentEntities is empty in this class, so a reconnect leaves the shown
        // details unchanged.
        updateWithCurrentEntities();
    }


    /**
     * Sends the quest's active cost to the AP id as its only destination. For example, player 12,
     * character 34 and cost 5 give the prefix followed by "12,34&5".
     */
    private void sendConsumeActivePoint() {
        if (quest != null) {
            int point = quest.getActive_cost();

            List<Long> destinations = new ArrayList<Long>();
            destinations.add(MMO1Manager.get().getAPid());

            MMO1Manager.get().sendUParamCommand(
                    "UPCH#CNSMAP#" +
                            User.getLocalUser().getMmoPlayerID()
                            + "," +
                            User.getLocalUser().getPlayingCharacter().getCharacterId()
                            + "&" +
                            point, destinations);
        }
    }


    @Override
    public void onTouchEvent(BsMotionEventWrap e) {
        // Only down events count, and a touch that lands inside any child component is ignored.
        if (DLBsTouchSynchronizer.isDownEvent(e.getAction())) {
            if (!UITouchHelper.isTouchInsideOfChildsComponentArea(e, this)) {
                // getOutAndRun hides this UI and then runs the block, which brings the quest floor
                // list in again if that UI is loaded.
                this.getOutAndRun(new Runnable() {

                    @Override
                    public void run() {
                        QuestFloorListUI questFloorListUI = (QuestFloorListUI) OnTheSpotLoadUIManager.get().getUI("questFloorListUI");
                        if (questFloorListUI != null) {
                            questFloorListUI.comeIn();
                        }
                    }
                });
            }
        }
    }


}
