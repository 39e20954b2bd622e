/*
 * Shows one guild's header and member list and lets the local player apply to join it, withdraw a
 * pending request, open a member's details or pick a member as a guild-battle opponent. Callers
 * enter through an updateAndComeIn overload or updateAndComeInWithBattleButton, which store the
 * GuildInformation and mode flags and call show(); updateAndComeInAfter then reads GuildManager
 * state, rebuilds the header and rows in updateMemberLocal and brings the UI in. The
 * battleStartButtonEnable flag is shared state that picks the row template, the visible buttons
 * and the subtitle, so it must be set before updateMemberLocal runs. Taps arrive in
 * onActionPerformed as action strings, and server requests go out blocking through MMO1Manager
 * before a result dialog is shown. On exit, backScene names the screen to restore.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.character.guild.LoginStatus;
import com.veldevo.deathland.entity.entity.level.GuildLevel;
import com.veldevo.deathland.entity.facade.level.GuildLevelFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.guild.GetGuildMemberInfoAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildJoinCancelRequestAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildJoinRequestAPCommand;
import com.veldevo.deathland.online.apcommands.guild.SetBattleGuildAPCommand;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.RookieListUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestListUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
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
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.List;

public class GuildDetailUI extends HideNShowUI {

    /**
     * Prefix of each row's action string; onActionPerformed reads the digits after it as an index
     * into guildInfo's member list, so "memberAction3" selects member 3.
     */
    public static final String MEMBER_ACTION = "memberAction";
    /**
     * Prefix of each row's component name; updateMemberLocal looks up "member0" to mark the first
     * row as the table's current selection.
     */
    public static final String MEMBER_NAME = "member";

    /**
     * An empty value means the screen was opened over the game UI, which show() answers with a
     * blur fade-in and exitAction with a fade-out back to GameUIManager.
     */
    private String backScene = "";
    private GuildInformation guildInfo = new GuildInformation();
    private boolean isGuildLeader = false;
    /**
     * Set in updateAndComeInAfter to the negation of GuildManager.isGuildJoin(), and it is what
     * shows the join button in setGuildDetal.
     */
    private boolean isGuildJoin = false;
    /**
     * True when the displayed guild's id equals the id GuildManager holds for the player.
     */
    private boolean isMineGuild = false;
    private boolean isWaitingJoin = false;
    private boolean updateBackSceneFlg = false;
    /**
     * Prototype rows loaded by checkTemplateLoad and copied once per member; they are unloaded and
     * reloaded when the screen orientation changes.
     */
    private UISelectableButton loadedTemplate = null;
    private UISelectableButton loadedBattleTemplate = null;
    /**
     * Battle-selection mode. Only updateAndComeInWithBattleButton sets it; the other entry points,
     * exitAction and setGetOutStatus clear it.
     */
    private boolean battleStartButtonEnable = false;
    /**
     * Quest id passed to SetBattleGuildAPCommand when an opponent is confirmed.
     */
    private long guildQuestId = 0;
    /**
     * Index of the highlighted row, or -1 when updateMemberLocal finds no selectable first row. A
     * first tap on a row selects it and a second tap on the same row acts on it.
     */
    private int selectedMemberIndex = 0;
    /**
     * Battle button reference looked up on first use in selectMemberAction and reused afterwards.
     */
    private UILabelButtonEx refBattleButton = null;
    /**
     * Web-view URL reopened after returning to the game UI via the "return_ranking" scene; it is
     * cleared once shown.
     */
    private String rankingUrl;

    @Override
    public boolean onActionPerformed(final UIComponent actionComponent) {
        // Stays true for every recognised action; unrecognised action strings return false.
        boolean res = true;
        if (actionComponent.action.equals("exitAction")) {
            exitAction();
        } else if (actionComponent.action.startsWith(MEMBER_ACTION)) {
            // Parses the row index from the suffix, e.g. "memberAction2" minus the 12-character
            // prefix gives 2; a non-numeric suffix would throw NumberFormatException.
            int memberIndex = Integer.parseInt(actionComponent.action.substring(MEMBER_ACTION.length()));
            // Only a repeat tap on the already selected row fetches that member's details; any
            // other row goes to the selection branch below.
            if (selectedMemberIndex == memberIndex) {
                // The null check covers null list entries only; an index outside the list makes
                // get() throw.
                GuildMember selectedMember = guildInfo.getGuildMembers().get(memberIndex);
                if (selectedMember != null) {
                    GetGuildMemberInfoAPCommand command = new GetGuildMemberInfoAPCommand(
                                selectedMember.getUserId(),
                                selectedMember.getMemberflag().toInteger());
                    if (command != null) {
                        // Blocks until the server answers before the response type is read.
                        MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                        if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                            // On success the screen only leaves; the runnable passed to
                            // getOutAndRun is empty.
                            getOutAndRun(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        } else {
                            if (LogUtil.isEnable()) {
                                LogUtil.logw("PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
                            }
                            // On failure an information dialog is shown and its close callback
                            // takes no further step.
                            StandardDialogDisplayer.get().showInformationDialog("詳細情報の取得に失敗しました", true, new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT dr) {
                                    if (dr == DIALOG_RESULT.DIALOG_OK) {
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                // Selecting a new row with showCheckDialog true opens the battle confirmation when
                // the battle button is visible; the index is stored afterwards so the next tap on
                // this row takes the details branch.
                selectMemberAction(memberIndex, true);
                selectedMemberIndex = memberIndex;
            }
        } else if (actionComponent.action.equals("guildJoinAction")) {
            guildJoinAction();
        } else if (actionComponent.action.equals("joinCancelAction")) {
            joinCancelAction();
        } else if (actionComponent.action.equals("battleAction")) {
            // Uses the stored selection, so a row must be selected; with selectedMemberIndex at
            // -1, get() throws.
            GuildMember selectedMember = guildInfo.getGuildMembers().get(selectedMemberIndex);
            if (selectedMember != null) {
                // The name argument is passed, but showBattleStartCheckDialog looks the member up
                // again by selectedMemberIndex.
                showBattleStartCheckDialog(selectedMember.getUserName());
            }
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Leaves this screen, then restores the one named by backScene. Each known scene uses its own
     * re-entry call (without reload, without update, or update and come in), and any other name
     * falls back to updateWithCurrentEntities plus comeIn.
     */
    private void exitAction() {
        // Cleared first so a later plain entry does not start in battle mode.
        battleStartButtonEnable = false;
        getOutAndRun(new Runnable() {
            @Override
            public void run() {
                if (backScene.equals("")) {
                    UIBlurHelper.get().fadeOut(new Runnable() {
                        @Override
                        public void run() {
                            GameUIManager.get().comeIn();
                        }
                    });
                } else {
                    if (backScene.equals("rookieListUI")) {
                        RookieListUI comp = (RookieListUI) OnTheSpotLoadUIManager.get().getUI(backScene);
                        if (comp != null) {
                            comp.comeInWithoutLoad();
                        }
                    } else if (backScene.equals("guildListUI")) {
                        GuildListUI comp = (GuildListUI) OnTheSpotLoadUIManager.get().getUI("guildListUI");
                        if (comp != null) {
                            comp.comeInWithoutUpdate();
                        }
                    } else if (backScene.equals("guildEditUI")) {
                        GuildEditUI comp = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
                        if (comp != null) {
                            comp.updateAndComeIn();
                        }
                    } else if (backScene.equals("guildMemberCommand")) {
                        GuildMemberCommand comp = (GuildMemberCommand) OnTheSpotLoadUIManager.get().getUI("guildMemberCommand");
                        if (comp != null) {
                            comp.updateAndComeIn();
                        }
                    } else if (backScene.equals("return_ranking") && rankingUrl != null) {
                        // The blur is removed at once, the game UI comes in, and only then is the
                        // web view opened over it.
                        UIBlurHelper.get().fadeOutInstant(new Runnable() {
                            @Override
                            public void run() {
                                GameUIManager.get().comeIn(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDialogWebView(rankingUrl);
                                        // Cleared after opening so a later return through this
                                        // scene does not reopen the page.
                                        rankingUrl = null;
                                    }
                                });
                            }
                        });
                    } else if (backScene.equals("questlistUI")) {
                        QuestListUI comp = (QuestListUI) OnTheSpotLoadUIManager.get().getUI("questlistUI");
                        if (comp != null) {
                            comp.comeInWithoutUpdate();
                        }
                    } else {
                        // Generic return for any other scene name: refresh from current entities,
                        // then show; a name the manager cannot resolve yields null and nothing is
                        // shown.
                        HideNShowUI comp = OnTheSpotLoadUIManager.get().getUI(backScene);
                        if (comp != null) {
                            comp.updateWithCurrentEntities();
                            comp.comeIn();
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation, sends a join request for the displayed guild and, on success, records
     * the pending request in GuildManager and exits once the player closes the notice.
     */
    private void guildJoinAction() {
        if (guildInfo != null) {
            StandardDialogDisplayer.get().showQuestionDialog("この部隊への参加を申請します。$よろしいですか？$", true, new DialogResult() {
                @Override
                public void onDialogClosed(DIALOG_RESULT dr) {
                    if (dr == DIALOG_RESULT.DIALOG_YES) {
                        GuildJoinRequestAPCommand command = new GuildJoinRequestAPCommand(guildInfo.getGuildId());
                        if (command != null) {
                            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                                // Recording the pending request is what makes isWaitingJoin true
                                // the next time this screen is built, which switches the button to
                                // "cancel".
                                GuildManager.get().setWaitingGuildJoinStatus(guildInfo.getGuildId());
                                StandardDialogDisplayer.get().showInformationDialog("参加を申請しました$", true, new DialogResult() {
                                    @Override
                                    public void onDialogClosed(DIALOG_RESULT dr) {
                                        if (dr == DIALOG_RESULT.DIALOG_OK) {
                                            exitAction();
                                        }
                                    }
                                });
                            } else {
                                if (LogUtil.isEnable()) {
                                    LogUtil.logw("PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
                                }
                                // The failure message is chosen locally from the joined count and
                                // the level's member limit. With a limit of 20 and 20 joined it
                                // reports the guild as full; with 19 joined it reports an existing
                                // request to another guild. If the level is not found, the limit
                                // stays 0, so only a guild with 0 members is reported as full.
                                int currentPlayer = guildInfo.getJoinMembersNum();
                                int limitMember = 0;
                                GuildLevel level = GuildLevelFacade.get().findById(guildInfo.getGuildLevel());
                                if (level != null) {
                                    limitMember = level.getLimit_guild_member();
                                }
                                String message;
                                if (currentPlayer == limitMember) {
                                    message = "すでに部隊メンバーが満員です。";
                                } else {
                                    message = "すでに他の部隊へ参加申請されています。";
                                }
                                StandardDialogDisplayer.get().showInformationDialog(message, true, new DialogResult() {
                                    @Override
                                    public void onDialogClosed(DIALOG_RESULT dr) {
                                        if (dr == DIALOG_RESULT.DIALOG_OK) {
                                        }
                                    }
                                });
                            }
                        }
                    } else if (dr == DIALOG_RESULT.DIALOG_NO) {
                        // Do nothing
                    }
                }
            });
        }
    }

    /**
     * Asks for confirmation and, on YES, hands over to joinCancelRequest; NO leaves the screen as
     * it is.
     */
    private void joinCancelAction() {
        StandardDialogDisplayer.get().showQuestionDialog("参加申請を取り止めます。$他の部隊への参加は、再度部隊一覧から$選択してください。$", true, new DialogResult() {
            @Override
            public void onDialogClosed(DIALOG_RESULT dr) {
                if (dr == DIALOG_RESULT.DIALOG_YES) {
                    joinCancelRequest();
                } else if (dr == DIALOG_RESULT.DIALOG_NO) {
                    // Do nothing
                }
            }
        });
    }

    private void joinCancelRequest() {
        // Cancels by the request id that GuildManager keeps for the pending join.
        GuildJoinCancelRequestAPCommand command = new GuildJoinCancelRequestAPCommand(GuildManager.get().getRequestId());
        if (command != null) {
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                StandardDialogDisplayer.get().showInformationDialog("部隊への参加申請を取り止めました。", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dr) {
                        if (dr == DIALOG_RESULT.DIALOG_OK) {
                            // After the player closes the success notice, the screen leaves and
                            // then runs exitAction, which itself leaves again before restoring
                            // backScene.
                            getOutAndRun(new Runnable() {
                                @Override
                                public void run() {
                                    exitAction();
                                }
                            });
                        }
                    }
                });
            } else {
                // On failure only a notice is shown; the pending state and the screen are left
                // unchanged.
                StandardDialogDisplayer.get().showInformationDialog("参加申請の取り止めに失敗しました。", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dr) {
                        if (dr == DIALOG_RESULT.DIALOG_OK) {
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void setGetOutStatus() {
        // Also drops battle mode whenever this screen is sent out, so the next entry starts in
        // normal mode unless updateAndComeInWithBattleButton sets it again.
        super.setGetOutStatus();
        battleStartButtonEnable = false;
    }

    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
        // Returns false for every drop; this screen accepts no dragged items.
        return false;
    }

    @Override
    public void onDrag(int x, int y, DragAndDroppable draggingObject) {
    }

    @Override
    public void onEnterDragOver(int x, int y, DragAndDroppable draggingObject) {
    }

    @Override
    public void onExitDragOver(int x, int y, DragAndDroppable draggingObject) {
    }

    @Override
    public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
    }

    @Override
    public void onWindowClosed(UIDynamicWindow window) {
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
    public void onChildAdded(UIComponent child) {
    }

    @Override
    protected void onUnload() {
    }

    @Override
    protected void onLoad() {
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode oldOrientationMode) {
        // The loaded templates are laid out for the old orientation; nulling them makes
        // checkTemplateLoad load fresh ones. Only the template for the current mode is loaded now,
        // and the other is loaded when first needed.
        if (loadedTemplate != null) {
            loadedTemplate.unload();
            loadedTemplate = null;
        }
        if (loadedBattleTemplate != null) {
            loadedBattleTemplate.unload();
            loadedBattleTemplate = null;
        }
        checkTemplateLoad();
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

    /**
     * Returns the same guildInfo field as getGuildInformation.
     */
    private GuildInformation getGuildInfo() {
        return guildInfo;
    }

    public GuildInformation getGuildInformation() {
        return guildInfo;
    }

    /**
     * @param info 部隊情報
     */
    public void updateAndComeIn(GuildInformation info, String scene, boolean update) {
        // With update false, the backScene from the previous showing is kept.
        this.guildInfo = info;
        updateBackSceneFlg = update;
        battleStartButtonEnable = false;
        if (update) {
            setBackScene(scene);
        }

        show();
    }

    private void show() {
        // The progress dialog stays up until updateAndComeInAfter has rebuilt the content and
        // hides it.
        VirtualManager.get().getDialogDisplayer().showProgressDialog("getGuildDetailDialog", "Loading", "Please wait...");
        // Empty backScene means the screen was opened over the game UI: the blur fades in and the
        // game UI is sent out before the content is built.
        if (getBackScene().equals("")) {
            UIBlurHelper.get().fadeIn(new Runnable() {
                @Override
                public void run() {
                    GameUIManager.get().getOut(null);
                    updateAndComeInAfter();
                }
            });
        } else {
            updateAndComeInAfter();
        }
    }

    private void updateAndComeInAfter() {
        // The four flags are read from GuildManager before updateMemberLocal, because
        // setGuildDetal uses them to choose which buttons to show.
        isGuildLeader = GuildManager.get().isGuildLeader();
        isGuildJoin = !GuildManager.get().isGuildJoin();
        isMineGuild = getGuildInfo().getGuildId() == GuildManager.get().getGuildId();
        isWaitingJoin = GuildManager.get().isWaitingJoin();
        updateMemberLocal();
        VirtualManager.get().getDialogDisplayer().hideProgressDialog("getGuildDetailDialog");
        // When the player has a pending request and the displayed guild has the id GuildManager
        // holds for the player, the screen comes in and then shows a notice on how to cancel the
        // request.
        if (isMineGuild && isWaitingJoin) {
            comeInAndRun(new Runnable() {
                @Override
                public void run() {
                    StandardDialogDisplayer.get().showInformationDialog("すでに参加申請をしています。$参加申請を取りやめる場合は、上部ウインドウより$「参加をやめる」を押してください。", true, new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dr) {
                            if (dr == DIALOG_RESULT.DIALOG_OK) {
                            }
                        }
                    });
                }
            });
        } else if (battleStartButtonEnable) {
            comeIn();
        } else {
            comeIn();
        }
    }

    /**
     * @param info 部隊情報
     */
    public void updateAndComeIn(GuildInformation info, String scene) {
        // Same as the three-argument form with update true, so backScene is always replaced.
        updateAndComeIn(info, scene, true);
    }

    /**
     * @param info 部隊情報
     */
    public void updateAndComeInWithBattleButton(GuildInformation info, String scene, long questId) {
        // Battle-mode entry: stores the quest id used later by checkAndStartBattle and sets
        // backScene before show().
        this.guildInfo = info;
        updateBackSceneFlg = true;
        battleStartButtonEnable = true;
        guildQuestId = questId;
        if (updateBackSceneFlg) {
            setBackScene(scene);
        }
        show();
    }

    /**
     * @param info 部隊情報
     */
    public void updateAndComeIn(GuildInformation info) {
        // Keeps the current backScene and leaves updateBackSceneFlg as it was; only battle mode is
        // cleared.
        this.guildInfo = info;
        battleStartButtonEnable = false;
        show();
    }

    /**
     * Rebuilds the header and the member table from guildInfo. Old rows are unloaded and cleared,
     * the template for the current mode is ensured, each member gets a copied row, and the first
     * row is selected without any dialog. Size is unlocked for the rebuild and locked again after
     * the positions are recalculated.
     */
    public void updateMemberLocal() {
        if (guildInfo != null) {
            unlockSize();
            setGuildDetal(guildInfo);

            DLUITableView memberListTable = (DLUITableView) getChildByName("memberListTable");
            if (memberListTable != null) {
                List<UIComponent> items = memberListTable.getItems();
                // Old rows are unloaded before clearItems so their loaded resources are released,
                // not just detached.
                for (UIComponent ui : items) {
                    ui.unload();
                }
                memberListTable.clearItems();

                checkTemplateLoad();

                // The local level and the two system properties are read once here, not once per
                // row.
                final int myHunterLevel = UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level();
                int tmpDifferenceLevel = (int) SystemPropertyFacade.get().getProperty("guild_quest_zero_point_level");
                final int differenceLevel = tmpDifferenceLevel;

                int tmpLockPoint = (int) SystemPropertyFacade.get().getProperty("prize_point_lock_level");
                final int lockPoint = tmpLockPoint;

                int i = 0;
                List<GuildMember> lists = guildInfo.getGuildMembers();
                for (GuildMember member : lists) {
                    UISelectableButton template;
                    if (battleStartButtonEnable) {
                        // Every row is a fresh copy of the loaded template, so changing one row's
                        // labels does not affect the prototype or other rows.
                        template = CopyConstructorUtil.createNewInstance(
                                loadedBattleTemplate);
                    } else {
                        template = CopyConstructorUtil.createNewInstance(
                                loadedTemplate);
                    }
                    if (battleStartButtonEnable) {
                        boolean isGrayColor = false;
                        boolean isPointLock = false;
                        // A member is grayed when the player's level exceeds theirs by at least
                        // the configured gap, e.g. with a gap of 10, player level 50 against
                        // member level 40 grays the row and against 41 does not. A locked prize
                        // point grays the row as well and also marks it locked.
                        if (myHunterLevel - member.getLevel() >= differenceLevel) {
                            isGrayColor = true;
                        }
                        if (isPrizePointLock(member.getPrizePoint(), lockPoint)) {
                            isGrayColor = true;
                            isPointLock = true;
                        }
                        setMembersForBattle(template, member, i, isGrayColor, isPointLock);
                    } else {
                        setMembers(template, member, i);
                    }
                    memberListTable.addItem(template);
                    i++;
                }
                memberListTable.resetScrollPointer();
                // Reset to -1 so a table without a selectable first row has no selection.
                selectedMemberIndex = -1;
                // The first row is preselected only when it has a non-empty action;
                // selectMemberAction is called with false so no dialog opens on build.
                if (memberListTable.getItems().size() != 0 && !memberListTable.getItems().get(0).action.equals("")) {
                    selectedMemberIndex = 0;
                    selectMemberAction(0, false);
                    UISelectableButton sel = (UISelectableButton) memberListTable.getItemByName("member0");
                    ((TableTouchListener) memberListTable.getTouchListener()).setCurrentSelection(sel);
                }
            }
            // Positions are recalculated after all rows are added and before lockSize fixes the
            // size.
            recalculatePosition();

            lockSize();
        }
    }

    /**
     * Unpacks the GuildInformation into the field-by-field overload.
     */
    private void setGuildDetal(GuildInformation info) {
        setGuildDetal(info.getGuildName(), info.getGuildLevel(), info.getGuildNowPoint(), info.getGuildMaxPoint(),
                info.getDescription(), info.getPrizePoint());
    }

    /**
     * Fills the hint text, the header labels and buttons, the description and the subtitle. Each
     * depends on battleStartButtonEnable and on the flags set in updateAndComeInAfter.
     */
    private void setGuildDetal(String guildName, int guildLevel, int guildNowPoint, int guildMaxPoint,
            String descript, long prizePoint) {
        UITextBox hintText = (UITextBox) getChildByName("hintText");
        if (hintText != null) {
            // The hint is visible only in battle mode, and its text includes the configured bonus
            // for beating a higher-point opponent.
            hintText.setVisible(battleStartButtonEnable);
            if (battleStartButtonEnable) {
                String message = "対戦する相手を選択してください。";
                message += "$自分より所持ポイントが高い相手からは" + UITextFormatUtil.getPrizePointString(SystemPropertyFacade.get().getProperty("guild_quest_win_high_point")) + "ゲット！";
                hintText.setText(message);
                hintText.recalculatePosition();
            }
        }
        UIDynamicWindow baseInfoWindow = (UIDynamicWindow) getChildByName("baseInfoWindow");
        if (baseInfoWindow != null) {
            UIPanel parametersList = (UIPanel) baseInfoWindow.getChildByName("parametersList");
            UIPanel detailPan = (UIPanel) parametersList.getChildByName("detailPan");
            if (detailPan != null) {
                UILabel guildNameLbl = (UILabel) detailPan.getChildByName("guildName");
                guildNameLbl.setText(guildName);

                UILabelButtonEx guildCommandButton = (UILabelButtonEx) detailPan.getChildByName("guildCommandButton");
                UILabelButtonEx infoBoardButton = (UILabelButtonEx) detailPan.getChildByName("infoBoardButton");
                UILabelButtonEx battleButton = (UILabelButtonEx) detailPan.getChildByName("battleButton");
                if (LogUtil.isEnable()) {
                    LogUtil.logi("GuildDetailUI", "GuildDetailUI isGuildLeader=" + isGuildLeader + ", isGuildJoin=" + isGuildJoin + ", isMineGuild=" + isMineGuild + ", isWaitingJoin=" + isWaitingJoin);
                }
                // In battle mode only the flashing battle button is shown. Otherwise the command
                // button becomes "cancel request" for a non-leader with a pending request to this
                // guild, then "join" when isGuildJoin is true, and is hidden in every other case;
                // the info board button is hidden in every branch.
                if (guildCommandButton != null && infoBoardButton != null && battleButton != null) {
                    if (battleStartButtonEnable) {
                        guildCommandButton.setVisible(false);
                        infoBoardButton.setVisible(false);
                        battleButton.setVisible(true);
                        battleButton.setFlashEnable(true);
                    } else {
                        battleButton.setVisible(false);
                        battleButton.setFlashEnable(false);
                        if (!isGuildLeader && isMineGuild && isWaitingJoin) {
                            guildCommandButton.setCaption("参加を止める");
                            guildCommandButton.action = "joinCancelAction";
                            guildCommandButton.setVisible(true);
                            infoBoardButton.setVisible(false);
                        } else if (isGuildJoin) {
                            guildCommandButton.setCaption("部隊に参加する");
                            guildCommandButton.action = "guildJoinAction";
                            guildCommandButton.setVisible(true);
                            infoBoardButton.setVisible(false);
                        } else {
                            // Clears any join or cancel action left from a previous showing along
                            // with hiding the button.
                            guildCommandButton.action = "";
                            guildCommandButton.setVisible(false);
                            infoBoardButton.setVisible(false);
                        }
                    }
                }

                UILabel guildLevelLbl = (UILabel) detailPan.getChildByName("levelLbl");
                if (guildLevelLbl != null) {
                    guildLevelLbl.setText("【部隊レベル】 Lv." + guildLevel);
                }
                UILabel prizePointLbl = (UILabel) detailPan.getChildByName("prizeLbl");
                if (prizePointLbl != null) {
                    prizePointLbl.setText("【部隊プライズ】　" + UITextFormatUtil.getPrizePointString(prizePoint));
                }
                UILabel guildPointLbl = (UILabel) detailPan.getChildByName("pointLbl");
                if (guildPointLbl != null) {
                    String pointString = "【部隊ポイント】 " + guildNowPoint + "/" + guildMaxPoint;
                    guildPointLbl.setText(pointString);
                }
            }
            UITextBox description = (UITextBox) parametersList.getChildByName("description");
            if (description != null) {
                description.setText(descript);
            }
        }
        // Battle mode shows a centered title without the member count. Normal mode shows joined
        // members against the level's limit, left-aligned, and sets the maximum only when the
        // level is found.
        UIDynamicWindow subTitleWindow = (UIDynamicWindow) getChildByName("subTitleWindow");
        if (subTitleWindow != null) {
            UILabel subTitleLabel = (UILabel) subTitleWindow.getChildByName("subTitleLabel");
            UISlashParameter value = (UISlashParameter) subTitleWindow.getChildByName("value");
            if (subTitleLabel != null && value != null) {
                if (battleStartButtonEnable) {
                    subTitleLabel.setText("対戦部隊情報");
                    value.setVisible(false);
                    subTitleLabel.gravity = Gravity.CENTER;
                    subTitleLabel.align = Align.CENTER;
                } else {
                    subTitleLabel.setText("部隊メンバー");
                    value.setValue(guildInfo.getJoinMembersNum());
                    GuildLevel level = GuildLevelFacade.get().findById(guildLevel);
                    if (level != null) {
                        value.setMaxValue(level.getLimit_guild_member());
                    }
                    subTitleLabel.gravity = Gravity.WEST;
                    subTitleLabel.align = Align.LEFT;
                    value.setVisible(true);
                }
            }
            subTitleWindow.recalculatePosition();
        }
    }

    /**
     * @param template テンプレート
     * @param info 情報
     * @param num メンバーのインデックス
     */
    public static void setMembers(UISelectableButton template, GuildMember info, int num) {
        if (template != null) {
            template.name = MEMBER_NAME + num;
            template.action = MEMBER_ACTION + num;
            String netColor = "#FF7005";
            if (BlackListManager.get().isExistInBlackedList(info.getCharacterId())) {
                netColor = "gray";
            } else if (info.getLoginStatus() == LoginStatus.OFF_LINE) {
                netColor = "gray";
            }

            UIImage statusIcon = (UIImage) template.getChildByName("statusIcon");
            if (statusIcon != null) {
                setStatusIcon(statusIcon, info);
            }

            UILabel nameLbl = (UILabel) template.getChildByName("nameLbl");
            if (nameLbl != null) {
                if (BlackListManager.get().isExistInBlackeList(info.getCharacterId())) {
                    nameLbl.textColor = "#FF0000";
                } else {
                    nameLbl.textColor = "white";
                }
                nameLbl.setText(info.getUserName());
            }
            UILabel levelLbl = (UILabel) template.getChildByName("levelLbl");
            if (levelLbl != null) {
                levelLbl.textColor = "white";
                levelLbl.setText(UITextFormatUtil.getLevelString(info.getLevel()));
            }
            UILabel typeLbl = (UILabel) template.getChildByName("typeLbl");
            if (typeLbl != null) {
                typeLbl.textColor = "white";
                typeLbl.setText(info.getMemberflag().toString());
            }
            UILabel pointLbl = (UILabel) template.getChildByName("pointLbl");
            if (pointLbl != null) {
                pointLbl.textColor = "white";
                // The lock level is read from system properties for each row because this static
                // method keeps no cached value.
                int tmpLockPoint = (int) SystemPropertyFacade.get().getProperty("prize_point_lock_level");
                int lockPoint = tmpLockPoint;
                pointLbl.setText(UITextFormatUtil.getPrizePointString(info.getPrizePoint()) + ( isPrizePointLock(info.getPrizePoint(), lockPoint) ? "(ロック)" : "所持"));
            }
            UILabel netLbl = (UILabel) template.getChildByName("netLbl");
            if (netLbl != null) {
                netLbl.textColor = netColor;
                netLbl.setText(info.getLoginStatus().toShortString());
            }
        }
    }

    /**
     * Maps each of the four member flags to its icon; any other flag leaves the current texture.
     * load() is called in every case.
     */
    private static void setStatusIcon(UIImage statusIcon, GuildMember info) {
        if (info.getMemberflag() == GuildMemberFlag.MEMBER) {
            statusIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(
                    TxtInterfaceBase.IMGID.IMG_ID_GUILD_ICON_MEMBER));
        } else if (info.getMemberflag() == GuildMemberFlag.LEADER) {
            statusIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(
                    TxtInterfaceBase.IMGID.IMG_ID_GUILD_ICON_LEADER));
        } else if (info.getMemberflag() == GuildMemberFlag.SUB_LEADER) {
            statusIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(
                    TxtInterfaceBase.IMGID.IMG_ID_GUILD_ICON_SUBLEADER));
        } else if (info.getMemberflag() == GuildMemberFlag.WAITING_APPROVAL) {
            statusIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(
                    TxtInterfaceBase.IMGID.IMG_ID_GUILD_ICON_NOMEMBER));
        }
        statusIcon.load();
    }

    /**
     * Fills one battle-mode row with the same name, action and icon as setMembers, but one shared
     * text color (gray when isGray) and no online label. The lock marker comes from the caller's
     * isLock.
     */
    private void setMembersForBattle(UISelectableButton template, GuildMember info, int num, boolean isGray, boolean isLock) {
        if (template != null) {
            template.name = MEMBER_NAME + num;
            template.action = MEMBER_ACTION + num;

            UIImage statusIcon = (UIImage) template.getChildByName("statusIcon");
            if (statusIcon != null) {
                setStatusIcon(statusIcon, info);
            }

            String tmpTextColor = "white";
            if (isGray) {
                tmpTextColor = "gray";
            }

            UILabel nameLbl = (UILabel) template.getChildByName("nameLbl");
            if (nameLbl != null) {
                nameLbl.textColor = tmpTextColor;
                nameLbl.setText(info.getUserName());
            }
            UILabel levelLbl = (UILabel) template.getChildByName("levelLbl");
            if (levelLbl != null) {
                levelLbl.textColor = tmpTextColor;
                levelLbl.setText(UITextFormatUtil.getLevelString(info.getLevel()));
            }
            UILabel typeLbl = (UILabel) template.getChildByName("typeLbl");
            if (typeLbl != null) {
                typeLbl.textColor = tmpTextColor;
                typeLbl.setText(info.getMemberflag().toString());
            }
            UILabel prizeLbl = (UILabel) template.getChildByName("prizeLbl");
            if (prizeLbl != null) {
                prizeLbl.textColor = tmpTextColor;
                prizeLbl.setText(UITextFormatUtil.getPrizePointString(info.getPrizePoint()) + (isLock ? "(ロック)" : "所持"));
            }
        }
    }

    /**
     * @param backScene シーン
     */
    public void setBackScene(String backScene) {
        if (LogUtil.isEnable()) {
            LogUtil.logi("GuildDetailUI", "GuildDetailUI.setBackScene(" + backScene + ");");
        }
        // Takes effect on the next exitAction; it does not move the screen.
        this.backScene = backScene;
    }

    /**
     * @return シーン
     */
    public String getBackScene() {
        return this.backScene;
    }

    /**
     * Rewrites only the description text from guildInfo, without rebuilding the header or member
     * table.
     */
    public void updateDescription() {
        UIDynamicWindow baseInfoWindow = (UIDynamicWindow) getChildByName("baseInfoWindow");
        UIPanel parametersList = (UIPanel) baseInfoWindow.getChildByName("parametersList");
        UITextBox description = (UITextBox) parametersList.getChildByName("description");
        if (description != null) {
            description.setText(guildInfo.getDescription());
        }
    }

    @Override
    public void reconnectUpdate() {
        // Delegates to updateWithCurrentEntities, whose body here is empty.
        updateWithCurrentEntities();
    }

    @Override
    public void updateWithCurrentEntities() {
    }

    /**
     * @param info 部隊情報
     */
    public void setGuildInformation(GuildInformation info) {
        // Only stores the info; the screen is not redrawn until an update path such as
        // updateMemberLocal runs.
        this.guildInfo = info;
    }

    public void setRankingUrl(String url) {
        rankingUrl = url;
    }

    /**
     * Opens the ranking web view for the local character unless a web view is already showing. The
     * character id is set as an extra header before the call, and the block is synchronized on
     * this screen.
     */
    private void showDialogWebView(String url) {
        synchronized (this) {
            if (!DeathLand.getContext().getWebView().isShowing()) {
                // - 画面表示中はリクエストを発行しない
                Long charId = User.getLocalUser().getPlayingCharacter().getCharacterId();
                DeathLand.getContext().setExtraHeadersForDialogWebView(
                        null,
                        charId.toString()
                );
                int mmoId = User.getLocalUser().getMmoPlayerID();
                long cId = User.getLocalUser().getPlayingCharacter().getCharacterId();
                DeathLand.getContext().callDialogWebViewWithTransactionId(
                            mmoId,
                            cId,
                            url,
                            false,
                            true
                );
            }
        }
    }

    /**
     * Loads the row template for the current mode only if it is not already loaded. Its status
     * icon is told not to parse its image definition because setStatusIcon assigns the texture per
     * row; XML properties are then applied and the template is loaded.
     */
    private void checkTemplateLoad() {
        if (battleStartButtonEnable) {
            if (loadedBattleTemplate == null) {
                loadedBattleTemplate =
                        (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent("UIGuildMemberListForBattleTemplate.gto");
                UIImage statusIcon = (UIImage) loadedBattleTemplate.getChildByName("statusIcon");
                if (statusIcon != null) {
                    statusIcon.setDontParseImageDef(true);
                }
                loadedBattleTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                loadedBattleTemplate.load();
            }
        } else {
            if (loadedTemplate == null) {
                loadedTemplate =
                        (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent("UIGuildMemberListTemplate.gto");
                UIImage statusIcon = (UIImage) loadedTemplate.getChildByName("statusIcon");
                if (statusIcon != null) {
                    statusIcon.setDontParseImageDef(true);
                }
                loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                loadedTemplate.load();
            }
        }
    }

    /**
     * Looks up and caches the battle button on first use. A confirmation dialog opens only when
     * that button is visible (battle mode) and showCheckDialog is true, so selecting a row in
     * normal mode shows no dialog.
     */
    private void selectMemberAction(int num, boolean showCheckDialog) {
        if (refBattleButton == null) {
            UIDynamicWindow baseInfoWindow = (UIDynamicWindow) getChildByName("baseInfoWindow");
            if (baseInfoWindow != null) {
                UIPanel parametersList = (UIPanel) baseInfoWindow.getChildByName("parametersList");
                if (parametersList != null) {
                    UIPanel detailPan = (UIPanel) parametersList.getChildByName("detailPan");
                    refBattleButton = (UILabelButtonEx) detailPan.getChildByName("battleButton");
                }
            }
        }
        if (refBattleButton.isVisible()) {
            GuildMember selectedMember = guildInfo.getGuildMembers().get(num);
            if (selectedMember != null && showCheckDialog) {
                dialogCheck(selectedMember);
            }
        }
    }

    /**
     * Resolves the member from selectedMemberIndex; the name argument is not read.
     */
    private void showBattleStartCheckDialog(String selectName) {
        GuildMember selectedMember = guildInfo.getGuildMembers().get(selectedMemberIndex);
        if (selectedMember != null) {
            dialogCheck(selectedMember);
        }
    }

    /**
     * Picks one of three confirmations in priority order: locked prize point first, then a level
     * gap of at least the configured value, then a plain opponent confirmation. Each YES resolves
     * the member again from selectedMemberIndex when the dialog closes instead of using the member
     * passed in.
     */
    private void dialogCheck(final GuildMember data) {
        if (data != null) {
            final int myHunterLevel = UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level();
            int tmpDifferenceLevel = (int) SystemPropertyFacade.get().getProperty("guild_quest_zero_point_level");
            final int differenceLevel = tmpDifferenceLevel;

            int tmpLockPoint = (int) SystemPropertyFacade.get().getProperty("prize_point_lock_level");
            final int lockPoint = tmpLockPoint;

            if (isPrizePointLock(data.getPrizePoint(), lockPoint)) {
                StandardDialogDisplayer.get().showQuestionDialog("ポイントがロック("  + lockPoint + "の倍数)されているため、相手に$勝ってもポイントはもらえません。対戦しますか？", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dr) {
                        if (dr == DIALOG_RESULT.DIALOG_YES) {
                            checkAndStartBattle(GuildDetailUI.this, guildQuestId, guildInfo.getGuildMembers().get(selectedMemberIndex));
                        } else if (dr == DIALOG_RESULT.DIALOG_NO) {
                            // nothing to do.
                        }
                    }
                });
            } else {
                // E.g. with a gap of 10 and player level 50, an opponent at level 40 gets the
                // no-points warning and one at level 41 gets the plain confirmation.
                if (myHunterLevel - data.getLevel() >= differenceLevel) {
                    StandardDialogDisplayer.get().showQuestionDialog("自分のレベルより、" + differenceLevel + "以上低い対戦相手に勝っても$ポイントはもらえません。対戦しますか？", true, new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dr) {
                            if (dr == DIALOG_RESULT.DIALOG_YES) {
                                checkAndStartBattle(GuildDetailUI.this, guildQuestId, guildInfo.getGuildMembers().get(selectedMemberIndex));
                            } else if (dr == DIALOG_RESULT.DIALOG_NO) {
                                // nothing to do.
                            }
                        }
                    });
                } else {
                    StandardDialogDisplayer.get().showQuestionDialog("対戦相手は「" + data.getUserName() + "」でよろしいですか？$決定後、対戦相手は変更できなくなります。", true, new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dr) {
                            if (dr == DIALOG_RESULT.DIALOG_YES) {
                                checkAndStartBattle(GuildDetailUI.this, guildQuestId, guildInfo.getGuildMembers().get(selectedMemberIndex));
                            } else if (dr == DIALOG_RESULT.DIALOG_NO) {
                                // nothing to do.
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * @param topUi トップウィンドウ
     * @param guidQuestId クエストID
     * @param selectedMember 選択メンバー
     */
    public static void checkAndStartBattle(final HideNShowUI topUi, final long guidQuestId, GuildMember selectedMember) {
        if (selectedMember != null) {
            SetBattleGuildAPCommand command = new SetBattleGuildAPCommand(GuildManager.get().getGuildId(), selectedMember.getGuildId(), selectedMember.getCharacterId(), guidQuestId);
            if (command != null) {
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                    if (command.isBattleEnable()) {
                        topUi.getOutAndRun(new Runnable() {
                            @Override
                            public void run() {
                                MultiplayerQuestManager.get().newGuildQuestRoom(guidQuestId, "questlistUI");
                            }
                        });
                    } else {
                        StandardDialogDisplayer.get().showInformationDialog(command.getErrorMessage(), true, new DialogResult() {
                            @Override
                            public void onDialogClosed(DIALOG_RESULT dr) {
                            }
                        });
                    }
                } else {
                    StandardDialogDisplayer.get().showInformationDialog("部隊戦の準備に失敗しました。", true, new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dr) {
                        }
                    });
                }
            }
        }
    }

    // ポイントがロック値の倍数ならロック扱い
    private static boolean isPrizePointLock(long point, int lockPoint) {
        // The point counts as locked when it is an exact multiple of lockPoint, zero included;
        // with lockPoint 1000, 3000 is locked and 3500 is not. A lockPoint of 0 makes the modulo
        // throw ArithmeticException.
        long remain = point % lockPoint;
        if (remain == 0) {
            return true;
        }
        return false;
    }
}
