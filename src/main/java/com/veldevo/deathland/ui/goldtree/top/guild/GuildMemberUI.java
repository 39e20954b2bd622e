/*
 * Shows one guild's members as rows in a table and sets up three action buttons (left, centre,
 * right) for whichever row is selected. updateAndComeIn stores the guild, works out four flags
 * from GuildManager (viewer is leader, may join, guild is the viewer's own, viewer's application
 * is pending), rebuilds the rows through updateMemberLocal and shows the screen. Tapping a row
 * stores its index in selectedMemberIndex, re-labels the buttons through selectMemberAction and
 * passes the member's character id to OtherGuildUI or GuildEditUI. Button actions open a
 * confirmation dialog, send a server command and wait for its reply, and usually end in
 * updateGuildInfo. updateGuildInfo fetches the guild again, recomputes the flags, rebuilds the
 * list and runs a callback that refreshes the companion screen. guildInfo, the flags and
 * selectedMemberIndex are shared by every handler and must stay in step, because the handlers
 * index guildInfo's member list with selectedMemberIndex.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.character.guild.LoginStatus;
import com.veldevo.deathland.entity.entity.level.GuildLevel;
import com.veldevo.deathland.entity.facade.level.GuildLevelFacade;
import com.veldevo.deathland.online.apcommands.guild.GetGuildAllAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildDissolutionAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildJoinApprovalAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildJoinCancelRequestAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildJoinRequestAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildWithdrawalAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuileMemberRemoveAPCommand;
import com.veldevo.deathland.online.apcommands.guild.SubLeaderAppointedAPCommand;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.ui.goldtree.window.StandardWindowDisplayer;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.util.List;

/**
 * 部隊メンバーリストUI
 */
public class GuildMemberUI extends HideNShowUI {
    /**
     * Prefix of every row's action: setMembers writes the same literal followed by the row index,
     * and onActionPerformed strips this prefix to recover which member was tapped.
     */
    public static final String MEMBER_ACTION = "memberAction";
    /**
     * Private action names for the three buttons; selectMemberAction assigns them to buttons and
     * onActionPerformed dispatches on them by exact match. None of them starts with the row
     * prefix, so the startsWith test cannot catch them by mistake.
     */
    private static final String GUILD_JOIN_ACTION = "guildJoinAction";
    private static final String JOIN_CANCEL_ACTION = "joinCancelAction";
    private static final String REMOVE_MEMBER_ACTION = "removeMemberAction";
    private static final String WITHDRAWAL_ACTION = "withdrawalAction";
    private static final String GUILD_DISBANDED_ACTION = "guildDisbandedAction";
    private static final String SUBLEADER_APPOINTMENT_ACTION = "subleaderAppointmentAction";
    private static final String APPROVE_ACTION = "approveAction";
    private static final String DISAGREE_ACTION = "disagreeAction";
    /**
     * Looked up again by name on every updateMemberLocal and stays null until the first rebuild;
     * updateGuildInfo checks for null before it uses it.
     */
    private DLUITableView memberListTable;
    /**
     * Starts as an empty GuildInformation from the constructor and is then replaced, by reference,
     * through updateAndComeIn or by the server copy in updateGuildInfo. Every action handler
     * indexes its member list with selectedMemberIndex.
     */
    private GuildInformation guildInfo;
    /**
     * isGuildLeader, isGuildJoin, isMineGuild and isWaitingJoin are always recomputed together
     * (updateAndComeInAfter, updateGuildInfo), each time before the list is rebuilt, because
     * selectMemberAction reads them to choose the buttons.
     */
    private boolean isGuildLeader;
    /**
     * Holds the negation of GuildManager's isGuildJoin; when it is true on another guild's list
     * and no application is pending, the centre button becomes the join button.
     */
    private boolean isGuildJoin;
    private boolean isMineGuild;
    private boolean isWaitingJoin;

    /**
     * Prototype row that checkTemplateLoad loads lazily and updateMemberLocal copies once per
     * member; onScreenOrientationChanged discards it so the next load uses the layout for the new
     * orientation.
     */
    private UISelectableButton loadedTemplate;
    private UISelectableButton loadedBattleTemplate;

    /**
     * Fetched by name in onLoad; any of them may be null, and every caller here checks for that
     * before it changes caption, action or visibility.
     */
    private UILabelButtonEx leftButton;
    private UILabelButtonEx centerButton;
    private UILabelButtonEx rightButton;

    /**
     * Position in guildInfo's member list of the selected row. It is -1 after a rebuild that
     * leaves no selectable first row and 0 after a normal rebuild, and handlers read it without
     * bounds checks.
     */
    private int selectedMemberIndex;

    /**
     * Row names are this prefix plus the index, so getItemByName(MEMBER_NAME + 0) finds the first
     * row written by setMembers.
     */
    public static final String MEMBER_NAME = "member";

    /**
     * Sets every flag to false and selection to 0, and gives guildInfo a non-null empty value, so
     * the getters return an object even before updateAndComeIn is first called.
     */
    public GuildMemberUI() {
        super();
        this.guildInfo = new GuildInformation();
        this.isGuildLeader = false;
        this.isGuildJoin = false;
        this.isMineGuild = false;
        this.isWaitingJoin = false;
        this.loadedTemplate = null;
        this.loadedBattleTemplate = null;
        this.selectedMemberIndex = 0;
    }

    /**
     * Returns the live field, not a copy; a caller that changes its member list changes what this
     * screen indexes.
     */
    public GuildInformation getGuildInformation() {
        return guildInfo;
    }


    @Override
    public boolean onActionPerformed(UIComponent theComponent) {
        // Only row taps, join and join-cancel set this to true; the other recognised actions still
        // run but the method reports false for them.
        boolean isAction = false;
        // Example: action "memberAction3" leaves the suffix "3", so member 3 becomes the
        // selection. A suffix that is not a number makes parseInt throw NumberFormatException.
        if (theComponent.action.startsWith(MEMBER_ACTION)) {
            String index = theComponent.action.substring(MEMBER_ACTION.length());
            selectedMemberIndex = Integer.parseInt(index);
            // Buttons are set up for the new row before the companion screen is told, so both show
            // the same member.
            selectMemberAction(selectedMemberIndex);
            // A viewer browsing another guild, or one whose application is still pending, sees
            // member details in OtherGuildUI; a full member of this guild sees them in
            // GuildEditUI.
            if (!isMineGuild || isWaitingJoin) {
                OtherGuildUI otherGuildUI = (OtherGuildUI) OnTheSpotLoadUIManager.get().getUI("otherGuildUI");
                if (otherGuildUI != null) {
                    // Looks up the member by the just-parsed index, so a row index must match its
                    // list position, as updateMemberLocal guarantees when it numbers rows.
                    otherGuildUI.setGuildMemberInfo(guildInfo.getGuildMembers().get(selectedMemberIndex).getCharacterId());
                }
            } else {
                GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
                if (guildEditUI != null) {
                    guildEditUI.setGuildMemberInfo(guildInfo.getGuildMembers().get(selectedMemberIndex).getCharacterId());
                }
            }
            isAction = true;
        } else if (theComponent.action.equals(GUILD_JOIN_ACTION)) {//入隊ボタン
            guildJoinAction();
            isAction = true;
        } else if (theComponent.action.equals(JOIN_CANCEL_ACTION)) {//入隊申請中止
            joinCancelAction();
            isAction = true;
        } else if (theComponent.action.equals(GUILD_DISBANDED_ACTION)) {//解散ボタン
            guildDisbandedAction();
        } else if (theComponent.action.equals(SUBLEADER_APPOINTMENT_ACTION)) {//サブリーダー任命ボタン
            subLeaderAppointmentAction();
        } else if (theComponent.action.equals(REMOVE_MEMBER_ACTION)) {//脱退させるボタン
            removeMember();
        } else if (theComponent.action.equals(APPROVE_ACTION)) {//承認ボタン
            approveAction();
        } else if (theComponent.action.equals(DISAGREE_ACTION)) {//承認しないボタン
            disagreeAction();
        } else if (theComponent.action.equals(WITHDRAWAL_ACTION)) {//脱退ボタン
            if (isGuildLeader) {
                // A leader's withdrawal: this list goes, then the guild screen has the next leader chosen
                // from the sub-leaders.
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        ((GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI")).retirementLeader();
                    }
                });
            } else {
                // Non-leaders confirm and withdraw directly; only the leader path above leaves
                // this screen first.
                guildWithdrawalAction();
            }
        }
        // Callers may take false as "not handled" even for the disband, appoint, remove, approve,
        // reject and withdraw branches.
        return isAction;
    }

    /**
     * 部隊入隊申請処理
     */
    private void guildJoinAction() {

        // Asks for confirmation, then on Yes sends a join request for the guild whose id is in
        // guildInfo when Yes is pressed; No and other results do nothing.
        if (guildInfo != null) {
            StandardDialogDisplayer.get().showQuestionDialog("この部隊への参加を申請します。$よろしいですか？$", true, new DialogResult() {

                @Override
                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                    if (dialogResult == DIALOG_RESULT.DIALOG_YES) {//"はい"をクリックした時の処理
                        GuildJoinRequestAPCommand guildJoinRequestAPCommand = new GuildJoinRequestAPCommand(guildInfo.getGuildId());
                        if (guildJoinRequestAPCommand != null) {
                            /**APサーバーへコマンド送信*/
                            MMO1Manager.get().sendCommandAndBlockUntilAnswer(guildJoinRequestAPCommand);
                            if (guildJoinRequestAPCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                                StandardDialogDisplayer.get().showInformationDialog("参加を申請しました$", true, new DialogResult() {
                                    @Override
                                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {//OKをしたときの処理
                                            // After the user acknowledges, the guild is fetched
                                            // again so the new pending member appears in the list
                                            // before OtherGuildUI is refreshed.
                                            updateGuildInfo(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //更新処理
                                                    OtherGuildUI otherGuildUI = (OtherGuildUI) OnTheSpotLoadUIManager.get().getUI("otherGuildUI");
                                                    if (otherGuildUI != null) {
                                                        otherGuildUI.updateGuildInfo(GuildManager.get().getGuildInfo());
                                                        // By now updateMemberLocal inside updateGuildInfo
                                                        // has reset selectedMemberIndex, normally to 0, so
                                                        // OtherGuildUI shows the first listed member, not
                                                        // the row tapped earlier.
                                                        otherGuildUI.setGuildMemberInfo(guildInfo.getGuildMembers().get(selectedMemberIndex).getCharacterId());
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                if (LogUtil.isEnable()) {
                                    LogUtil.logw("PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
                                }
                                //部隊一覧の時に解散されたか
                                if (guildJoinRequestAPCommand.isDissolutionedGuild()) {
                                    // The server reported the guild as dissolved; once the user
                                    // presses OK, OtherGuildUI is closed through exitAction
                                    // because there is nothing left to show.
                                    StandardDialogDisplayer.get().showInformationDialog("その部隊は既に存在しません。", true, new DialogResult() {
                                        @Override
                                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                            if (dialogResult == DIALOG_RESULT.DIALOG_OK) {//OKをしたときの処理
                                                OtherGuildUI otherGuildUI = (OtherGuildUI) OnTheSpotLoadUIManager.get().getUI("otherGuildUI");
                                                if (otherGuildUI != null) {
                                                    otherGuildUI.exitAction();
                                                }
                                            }
                                        }
                                    });
                                } else {//満員かエラー

                                    // Any other rejection is explained from local data only: the
                                    // cached member count is compared with the level's member
                                    // limit, and every other case is put down to an application
                                    // already sent to another guild.
                                    String dialogString = "";
                                    int joinMembersNum = guildInfo.getJoinMembersNum();
                                    int limitMember = 0;

                                    // If no GuildLevel row exists for the guild's level,
                                    // limitMember stays 0.
                                    GuildLevel guildLevel = GuildLevelFacade.get().findById(guildInfo.getGuildLevel());
                                    if (guildLevel != null) {
                                        limitMember = guildLevel.getLimit_guild_member();
                                    }

                                    // Example: level limit 20 and 20 joined members gives the
                                    // "full" message; 19 joined gives the "already applied
                                    // elsewhere" message. The test is equality, not >=.
                                    if (joinMembersNum == limitMember) {
                                        dialogString = "すでに部隊メンバーが満員です。";
                                    } else {
                                        dialogString = "すでに他の部隊へ参加申請されています。";
                                    }
                                    StandardDialogDisplayer.get().showInformationDialog(dialogString, true, new DialogResult() {
                                        @Override
                                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                            if (dialogResult == DIALOG_RESULT.DIALOG_OK) {//OKをしたときの処理
                                            }
                                        }
                                    });

                                }
                            }
                        }

                    } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {//"いいえ"をクリックした時の処理
                    }
                }
            });
        }
    }

    /**
     * 参加申請取り消し処理
     */
    private void joinCancelAction() {
        // Confirmation only; on Yes the actual cancellation is done by joinCancelRequest.
        StandardDialogDisplayer.get().showQuestionDialog("参加申請を取り止めます。$他の部隊への参加は、再度部隊一覧から$選択してください。$", true, new DialogResult() {

            @Override
            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                if (dialogResult == DIALOG_RESULT.DIALOG_YES) {//"はい"をクリックした時の処理
                    joinCancelRequest();
                } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {//"いいえ"をクリックした時の処理
                }
            }
        });
    }

    /**
     * Cancels the viewer's pending application using the request id kept by GuildManager, not an
     * id taken from the selected row.
     */
    private void joinCancelRequest() {

        // Captured before the server call so the same object can be removed from the local list on
        // success.
        GuildMember removeMember = guildInfo.getGuildMembers().get(selectedMemberIndex);
        GuildJoinCancelRequestAPCommand guildLeaveRequestAPCommand = new GuildJoinCancelRequestAPCommand(GuildManager.get().getRequestId());
        if (guildLeaveRequestAPCommand != null) {

            /**APサーバーへコマンド送信*/
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(guildLeaveRequestAPCommand);
            if (guildLeaveRequestAPCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                // Local removal happens first; the updateGuildInfo call after it replaces
                // guildInfo with the server copy, but only if that fetch succeeds.
                getGuildInformation().getGuildMembers().remove(removeMember);
                updateGuildInfo(new Runnable() {
                    @Override
                    public void run() {
                        //更新処理
                        OtherGuildUI otherGuildUI = (OtherGuildUI) OnTheSpotLoadUIManager.get().getUI("otherGuildUI");
                        if (otherGuildUI != null) {
                            // OtherGuildUI is refreshed only while it is on screen, and it then
                            // shows the first remaining member, which needs the refreshed list to
                            // hold at least one entry.
                            if (otherGuildUI.isCameIn()) {
                                otherGuildUI.setGuildMemberInfo(getGuildInformation().getGuildMembers().get(0).getCharacterId());
                                otherGuildUI.updateGuildInfo(getGuildInformation());
                            }
                        }
                    }
                });

            } else {
                // isOfferCanceled marks a guild that no longer exists; pressing OK closes
                // OtherGuildUI just as a failed join to a dissolved guild does.
                if (guildLeaveRequestAPCommand.isOfferCanceled()) {
                    StandardDialogDisplayer.get().showInformationDialog("その部隊は既に存在しません。", true,
                            new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                    if (dialogResult ==
                                            DIALOG_RESULT.DIALOG_OK) //OKをしたときの処理
                                    {
                                        OtherGuildUI otherGuildUI = (OtherGuildUI) OnTheSpotLoadUIManager.get().getUI("otherGuildUI");
                                        if (otherGuildUI != null) {
                                            otherGuildUI.exitAction();
                                        }
                                    }
                                }
                            });
                } else {
                    // Any other failure only informs the user; the list and selection are left
                    // unchanged.
                    StandardDialogDisplayer.get().showInformationDialog("参加申請の取り止めに失敗しました。", true,
                            new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                    if (dialogResult ==
                                            DIALOG_RESULT.DIALOG_OK) //OKをしたときの処理
                                    {
                                        /**何もしない*/
                                    }
                                }
                            });

                }
            }
        }
    }

    @Override
    protected void setGetOutStatus() {
        // Adds nothing to the base behaviour; kept as an explicit override point.
        super.setGetOutStatus();
    }

    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
        // No drop target exists on this screen, so every drop is refused.
        return false;
    }

    /**
     * The drag callbacks here and below are empty; the member list is driven only by taps.
     */
    @Override
    public void onDrag(int posX, int posY, DragAndDroppable draggingObject) {

    }

    @Override
    public void onEnterDragOver(int posX, int posY, DragAndDroppable draggingObject) {

    }

    @Override
    public void onExitDragOver(int posX, int posY, DragAndDroppable draggingObject) {

    }

    /**
     * This and the window, unload and child callbacks that follow are empty; all behaviour runs
     * through onActionPerformed and the update methods.
     */
    @Override
    public void onStateChanged(UIComponent theComponent, StateChangedEvent eventInfo) {

    }

    @Override
    public void onWindowClosed(UIDynamicWindow window) {

    }

    /**
     * Empty, so reconnectUpdate, which only calls this, does not rebuild the member list after a
     * reconnect.
     */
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
    protected void onUnload() {

    }

    @Override
    public void onChildAdded(UIComponent child) {

    }

    /**
     * Until this runs, the three button fields are null and selectMemberAction skips them.
     */
    @Override
    protected void onLoad() {

        // The casts assume the layout's children with these names are UILabelButtonEx; a missing
        // name leaves the field null.
        leftButton = (UILabelButtonEx) getChildByName("leftButton");
        centerButton = (UILabelButtonEx) getChildByName("centerButton");
        rightButton = (UILabelButtonEx) getChildByName("rightButton");
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode newOrientation) {
        // Both templates are released so that checkTemplateLoad loads a fresh one for the new
        // orientation; the rows already in the table are not rebuilt here and change only on the
        // next updateMemberLocal.
        if (loadedTemplate != null) {
            loadedTemplate.unload();
            loadedTemplate = null;
        }

        if (loadedBattleTemplate != null) {
            loadedBattleTemplate.unload();
            loadedBattleTemplate = null;
        }

        // Reloads right away so the next rebuild can copy the template without loading it first.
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
    protected void onXmlPropertiesSet(UIParser uiParser) {

    }

    /**
     * Private twin of getGuildInformation used when the flags are computed.
     */
    private GuildInformation getGuildInfo() {
        return guildInfo;
    }

    /**
     * 部隊メンバー情報をセットして紐づくデータを読み込む
     */
    private void updateAndComeInAfter() {
        // Flags come first because updateMemberLocal, through selectMemberAction, reads them to
        // label the buttons for the first row.
        isGuildLeader = GuildManager.get().isGuildLeader();
        isGuildJoin = !GuildManager.get().isGuildJoin();
        // True only when the displayed guild's id matches the viewer's guild id in GuildManager.
        isMineGuild = getGuildInfo().getGuildId() == GuildManager.get().getGuildId();
        isWaitingJoin = GuildManager.get().isWaitingJoin();

        updateMemberLocal();

        // The viewer is listed in this guild but still awaiting approval, so after the screen
        // slides in an information window tells them so; in all other cases the screen just
        // appears.
        if (isMineGuild && isWaitingJoin) {
            comeInAndRun(new Runnable() {
                @Override
                public void run() {
                    StandardWindowDisplayer.get().showInformationWindow("入隊申請の承認待ちです。", true, true, null);
                }
            });

        } else {
            comeIn();
        }
    }

    /**
     * Public entry point: keeps the passed object itself as guildInfo, then recomputes flags,
     * rebuilds rows and shows the screen.
     */
    public void updateAndComeIn(GuildInformation guildInformation) {
        this.guildInfo = guildInformation;
        updateAndComeInAfter();
    }

    /**
     * メンバーリストに情報を書き込む
     */
    public void updateMemberLocal() {

        if (guildInfo != null) {
            // The rebuild sits between unlockSize and lockSize, and recalculatePosition runs after
            // the rows change but before size is locked again.
            unlockSize();
            memberListTable = (DLUITableView) getChildByName("memberListTable");
            if (memberListTable != null) {
                List<UIComponent> list = memberListTable.getItems();
                // Old rows are unloaded before clearItems so no row is dropped from the table
                // while still loaded.
                for (UIComponent component : list) {
                    component.unload();
                }

                memberListTable.clearItems();

                // Ensures a template exists before it is copied; after an orientation change this
                // is where the new one is loaded.
                checkTemplateLoad();
                int index = 0;

                List<GuildMember> members = guildInfo.getGuildMembers();
                for (GuildMember member : members) {
                    // Each row is a fresh copy of the template; the running index given to
                    // setMembers becomes the row's name and action suffix, so row n always maps to
                    // member n.
                    UISelectableButton instance = CopyConstructorUtil.createNewInstance(loadedTemplate);
                    setMembers(instance, member, index);
                    memberListTable.addItem(instance);
                    index++;
                }

                //更新された時にスクロールされてしないので、スクロールを一番上に
                memberListTable.resetScrollPointer();
                // -1 stands for "nothing selected" and stays if the table is empty, so no member
                // lookup runs on an empty list.
                selectedMemberIndex = -1;
                //テーブルに何も表示されていないときnullデータが送られないように
                if (memberListTable.getItems().size() != 0) {
                    // Rows filled by setMembers always carry a non-empty "memberAction" action, so
                    // with at least one member the first row is selected.
                    if (!memberListTable.getItems().get(0).action.equals("")) {
                        selectedMemberIndex = 0;
                        // Configures the buttons for member 0 and marks that row as selected in
                        // the table's touch listener, keeping the highlight and
                        // selectedMemberIndex in agreement.
                        selectMemberAction(selectedMemberIndex);
                        UISelectableButton component = (UISelectableButton) memberListTable.getItemByName(MEMBER_NAME + selectedMemberIndex);
                        TableTouchListener touchListener = (TableTouchListener) memberListTable.getTouchListener();
                        touchListener.setCurrentSelection(component);
                    }
                }
            }
            recalculatePosition();
            lockSize();
        }
    }

    /**
     * 部隊メンバーをセット
     *
     * @param button テンプレ
     * @param member メンバー
     * @param index  インデックス
     */
    public static void setMembers(UISelectableButton button, GuildMember member, int index) {
        // Static and public so other screens can fill a row the same way; a null button is
        // ignored. It sets the row's name and action, status icon, name, level and online-status
        // labels.
        if (button != null) {
            button.name = "member" + index;
            button.action = "memberAction" + index;

            // Colour of the status label: blacklisted members are gray first of all, otherwise
            // members awaiting approval are red, offline members are gray, and everyone else keeps
            // this default.
            String userNameTextColor = "#FF7005";

            if (BlackListManager.get().isExistInBlackedList(member.getCharacterId())) {
                userNameTextColor = "gray";
            } else {
                if (member.getMemberflag() == GuildMemberFlag.WAITING_APPROVAL) {
                    userNameTextColor = "red";
                } else {
                    if (member.getLoginStatus() == LoginStatus.OFF_LINE) {
                        userNameTextColor = "gray";
                    }
                }
            }

            // Each child is looked up by name and skipped if the template lacks it.
            UIImage statusIcon = (UIImage) button.getChildByName("statusIcon");
            if (statusIcon != null) {
                setStatusIcon(statusIcon, member);
            }

            UILabel nameLbl = (UILabel) button.getChildByName("nameLbl");
            if (nameLbl != null) {
                // A second blacklist query decides the name colour: red for a listed member, white
                // otherwise.
                if (BlackListManager.get().isExistInBlackeList(member.getCharacterId())) {
                    nameLbl.textColor = "#FF0000";//赤
                } else {
                    nameLbl.textColor = "white";
                }
                nameLbl.setText(member.getUserName());
            }

            UILabel levelLbl = (UILabel) button.getChildByName("levelLbl");
            if (levelLbl != null) {
                levelLbl.textColor = "white";
                levelLbl.setText(UITextFormatUtil.getLevelString(member.getLevel()));
            }

            UILabel netLbl = (UILabel) button.getChildByName("netLbl");
            if (netLbl != null) {
                netLbl.textColor = userNameTextColor;

                // Status text in priority order: the awaiting-approval label, the short online
                // string, otherwise time since the member's last logout.
                if (member.getMemberflag() == GuildMemberFlag.WAITING_APPROVAL) {
                    netLbl.setText("承認待ち");
                } else {
                    if (member.getLoginStatus() == LoginStatus.ON_LINE) {
                        netLbl.setText(member.getLoginStatus().toShortString());
                    } else {
                        // Milliseconds since logout are cut to whole minutes by integer division,
                        // so 119999 ms counts as 1 minute.
                        long lastLogoutTime = member.getLastLogoutTime();
                        long currentTimeMillis = System.currentTimeMillis();
                        long hiduke = currentTimeMillis - lastLogoutTime;
                        hiduke = hiduke / 1000 / 60;

                        // Minutes turned into fractional hours, e.g. 90 minutes gives 1.5.
                        float hour = (float) hiduke / (float) 60;

                        // Whole days, truncated: 50 hours gives 2, 23.9 hours gives 0.
                        int day = (int) (hour / 24);

                        // Example: 50 hours offline shows "2日間".
                        if (day >= 1) {
                            netLbl.setText(day + "日間");
                        } else {
                            if (hour >= 1) {
                                // Between 1 and 24 hours the cast truncates, so 1.5 hours shows
                                // "1時間".
                                netLbl.setText((long) hour + "時間");
                            } else {
                                // Anything below 0.1 hour, i.e. under 6 minutes, including a
                                // negative span if the logout time is ahead of the local clock, is
                                // raised to 0.1 so the label never shows zero; 3 minutes gives
                                // 0.05 and then 0.1.
                                if (hour < 0.1f) {
                                    hour = 0.1f;
                                }
                                String str = UITextFormatUtil.getFloatString(hour);
                                netLbl.setText(str + "時間");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * ステータスアイコンをセット
     *
     * @param statusIcon ステータスアイコン
     * @param member     メンバーステータス
     */
    private static void setStatusIcon(UIImage statusIcon, GuildMember member) {
        // Picks a texture by role for member, leader, sub-leader and awaiting-approval; any other
        // flag leaves the current texture in place.
        if (member.getMemberflag() == GuildMemberFlag.MEMBER) {
            statusIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_GUILD_ICON_MEMBER));
        } else {
            if (member.getMemberflag() == GuildMemberFlag.LEADER) {
                statusIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_GUILD_ICON_LEADER));
            } else if (member.getMemberflag() == GuildMemberFlag.SUB_LEADER) {
                statusIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_GUILD_ICON_SUBLEADER));
            } else if (member.getMemberflag() == GuildMemberFlag.WAITING_APPROVAL) {
                statusIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_GUILD_ICON_NOMEMBER));
            }
        }

        // Loaded after the texture is chosen, and whether or not a texture was set.
        statusIcon.load();
    }

    @Override
    public void reconnectUpdate() {
        // Delegates to the empty updateWithCurrentEntities, so this has no visible effect.
        updateWithCurrentEntities();
    }

    /**
     * メンバー項目のテンプレートが読み込まれているかどうかをチェックする
     */
    private void checkTemplateLoad() {
        // Loads the row template only once and keeps it until an orientation change clears the
        // field.
        if (loadedTemplate == null) {
            loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent("UIGuildMemberListTemplate.gto");

            UIImage statusIcon = (UIImage) loadedTemplate.getChildByName("statusIcon");
            if (statusIcon != null) {
                // The status icon is marked not to parse its image definition before the XML
                // properties are applied; each row's icon texture is set in code by setStatusIcon.
                statusIcon.setDontParseImageDef(true);
            }

            // XML properties must be applied with the standard parser before load so copies start
            // from a fully configured prototype.
            loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
            loadedTemplate.load();
        }
    }

    private void selectMemberAction(int selectedMemberIndex) {
        // The parameter shadows the field; both hold the same value at every call site here. The
        // index must be valid for the current member list.
        GuildMember selectedMember = guildInfo.getGuildMembers().get(selectedMemberIndex);
        long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
        // Buttons depend on viewer and row: own guild and leader depends on the selected row; own
        // guild non-leader depends only on isWaitingJoin; another guild only on the join flags.
        if (isMineGuild) {//自部隊
            if (isGuildLeader) {//部隊長

                //自分自身を選択した場合
                if (selectedMember.getCharacterId() == characterId) {
                    // The leader selected their own row; withdrawing is offered only if a
                    // sub-leader exists to take over.
                    boolean isFindSubLeader = false;
                    for (GuildMember guildMember : guildInfo.getGuildMembers()) {
                        if (guildMember.getMemberflag() == GuildMemberFlag.SUB_LEADER) {
                            isFindSubLeader = true;
                            break;
                        }
                    }
                    // Example: leader plus three members with no sub-leader shows only a centre
                    // disband button; leader plus one sub-leader shows disband on the left and
                    // withdraw on the right. A lone leader (size 1) also gets only disband.
                    if (guildInfo.getGuildMembers().size() > 1 && isFindSubLeader) {//サブリーダーがいればかつ一人だけじゃなければ
                        setGuildMemberButtonVisible(true, false, true);
                        if (leftButton != null) {
                            leftButton.setCaption("解散する");
                            leftButton.action = GUILD_DISBANDED_ACTION;
                        }
                        if (rightButton != null) {
                            rightButton.setCaption("脱退する");
                            rightButton.action = WITHDRAWAL_ACTION;
                        }
                    } else {
                        setGuildMemberButtonVisible(false, true, false);
                        if (centerButton != null) {
                            centerButton.setCaption("解散する");
                            centerButton.action = GUILD_DISBANDED_ACTION;
                        }
                    }
                }
                //部隊員の場合
                else if (selectedMember.getMemberflag() == GuildMemberFlag.SUB_LEADER) {
                    // A sub-leader row offers only removal; appointing again is not offered.
                    setGuildMemberButtonVisible(false, true, false);
                    if (centerButton != null) {
                        centerButton.setCaption("脱退させる");
                        centerButton.action = REMOVE_MEMBER_ACTION;
                    }
                } else if (selectedMember.getMemberflag() == GuildMemberFlag.MEMBER) {
                    // An ordinary member can be promoted to sub-leader or removed.
                    setGuildMemberButtonVisible(true, false, true);
                    if (leftButton != null) {
                        leftButton.setCaption("サブリーダー任命");
                        leftButton.action = SUBLEADER_APPOINTMENT_ACTION;
                    }
                    if (rightButton != null) {
                        rightButton.setCaption("脱退させる");
                        rightButton.action = REMOVE_MEMBER_ACTION;
                    }
                } else if (selectedMember.getMemberflag() == GuildMemberFlag.WAITING_APPROVAL) {
                    // A pending applicant can be approved or rejected. A row matching none of
                    // these branches leaves the buttons as they were.
                    setGuildMemberButtonVisible(true, false, true);
                    if (leftButton != null) {
                        leftButton.setCaption("承認する");
                        leftButton.action = APPROVE_ACTION;
                    }
                    if (rightButton != null) {
                        rightButton.setCaption("承認しない");
                        rightButton.action = DISAGREE_ACTION;
                    }
                }
            } else {//部隊長じゃない
                // For a non-leader in their own guild the choice ignores the selected row:
                // withdraw when a full member, cancel the application while still pending.
                if (!isWaitingJoin) {
                    setGuildMemberButtonVisible(false, true, false);
                    if (centerButton != null) {
                        centerButton.setCaption("脱退する");
                        centerButton.action = WITHDRAWAL_ACTION;
                    }
                } else if (isWaitingJoin) {
                    setGuildMemberButtonVisible(false, true, false);
                    if (centerButton != null) {
                        centerButton.setCaption("申請中止");
                        centerButton.action = JOIN_CANCEL_ACTION;
                    }
                }
            }

        } else {// 他部隊
            // Another guild's list offers joining only when isGuildJoin is true and no application
            // is pending; otherwise all three buttons are hidden.
            if (isGuildJoin && !isWaitingJoin) {//加入しておらず申請中でなかったら 加入ボタン
                setGuildMemberButtonVisible(false, true, false);
                if (centerButton != null) {
                    centerButton.setCaption("入隊する");
                    centerButton.action = GUILD_JOIN_ACTION;
                }
            } else {
                setGuildMemberButtonVisible(false, false, false);
            }
        }
    }

    private void setGuildMemberButtonVisible(boolean isLeftVisible, boolean isCenterVisible, boolean isRightVisible) {
        // Null buttons, such as before onLoad, are skipped.
        if (leftButton != null) {
            leftButton.setVisible(isLeftVisible);
        }
        if (centerButton != null) {
            centerButton.setVisible(isCenterVisible);
        }
        if (rightButton != null) {
            rightButton.setVisible(isRightVisible);
        }
    }

    /**
     * 部隊解散アクション処理開始。ダイアログ出力
     */
    private void guildDisbandedAction() {
        // Confirmation only; Yes leads to guildDissolution, No or any other result does nothing.
        StandardDialogDisplayer.get().showQuestionDialog("部隊を解散します。$よろしいですか？$", true, new DialogResult() {
            @Override
            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                if (dialogResult == DIALOG_RESULT.DIALOG_YES) {//"はい"をクリックした時の処理
                    guildDissolution();
                } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {//"いいえ"をクリックした時の処理

                }
            }
        });
    }

    /**
     * 部隊解散リクエスト
     */
    private void guildDissolution() {

        // Built from GuildManager's guild id and guild user id, not from guildInfo, so it always
        // targets the viewer's own guild.
        GuildDissolutionAPCommand guildDissolutionAPCommand = new GuildDissolutionAPCommand(GuildManager.get().getGuildId(), GuildManager.get().getGuildUserId());
        if (guildDissolutionAPCommand != null) {
            /**APサーバーへコマンド送信*/
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(guildDissolutionAPCommand);
            if (guildDissolutionAPCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                // On success this list leaves first; the callback then closes GuildEditUI and
                // opens the screen it was entered from.
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        //解散に成功したので戻り先の画面を出す。
                        GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
                        // Stays null when GuildEditUI is not found, and then the final else opens
                        // the game main menu.
                        String backScene = null;
                        if (guildEditUI != null) {
                            backScene = guildEditUI.getBackScene();
                            // the main menu's background with its menu button, which comeIn hid, comes back (as exitAction brings it)
                            ((UIImage) OnTheSpotLoadUIManager.get().getUI("mainmenuUI").getChildByName("mainmenuBg")).setVisible(true);
                            guildEditUI.getOut();
                        }

                        // "gameMainMenuUI" and any other value both open the main menu; only
                        // "guildListUI" goes back to the search screen.
                        if ("gameMainMenuUI".equals(backScene)) {
                            GameMainMenuUI gameMainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI(backScene);
                            if (gameMainMenuUI != null) {
                                gameMainMenuUI.updateAndComeIn();
                            }

                        } else if ("guildListUI".equals(backScene)) {
                            // The blur is faded out first, then this screen leaves again, and only
                            // then does searchContextUI come back in.
                            UIBlurHelper.get().fadeOut(new Runnable() {
                                @Override
                                public void run() {
                                    getOutAndRun(new Runnable() {
                                        @Override
                                        public void run() {
                                            //リストに戻る。
                                            HideNShowUI hideNShowUI = OnTheSpotLoadUIManager.get().getUI("searchContextUI");
                                            if (hideNShowUI != null) {
                                                hideNShowUI.comeIn();
                                            }
                                        }
                                    });
                                }
                            });

                        } else {
                            GameMainMenuUI gameMainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
                            if (gameMainMenuUI != null) {
                                gameMainMenuUI.updateAndComeIn();
                            }
                        }
                    }
                });

            } else {
                //失敗時の処理
                StandardDialogDisplayer.get().showInformationDialog("部隊の解散に失敗しました$", true, new DialogResult() {
                    // Failure changes nothing; the user stays on the list.
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {//OKをしたときの処理

                        }
                    }
                });
            }
        }
    }

    /**
     * メンバー脱退させる
     */
    private void removeMember() {
        // Captured as final so the dialog callback acts on this member even if the selection
        // changes while the dialog is open.
        final GuildMember selectedMember = guildInfo.getGuildMembers().get(selectedMemberIndex);
        final String name = selectedMember.getUserName();
        StandardDialogDisplayer.get().showQuestionDialog(name + "さんを部隊から脱退させますか？$", true, new DialogResult() {

                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_YES) {//"はい"をクリックした時の処理
                            // The removal is addressed by the member's own guild id and user id.
                            GuileMemberRemoveAPCommand command = new GuileMemberRemoveAPCommand(selectedMember.getGuildId(), selectedMember.getUserId());
                            if (command != null) {
                                /**APサーバーへコマンド送信*/
                                MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                                if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                                    // updateGuildInfo blocks on its fetch, so the list is rebuilt
                                    // and GuildEditUI, if on screen, shows the local player's
                                    // character before the dialog below is requested.
                                    updateGuildInfo(new Runnable() {
                                        @Override
                                        public void run() {
                                            GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
                                            if (guildEditUI != null) {
                                                if (guildEditUI.isCameIn()) {
                                                    guildEditUI.setGuildMemberInfo(User.getLocalUser().getPlayingCharacter().getCharacterId());
                                                    guildEditUI.updateUIWithoutUserInfo(guildInfo);
                                                }
                                            }
                                        }
                                    });
                                    // The success dialog is requested even if the refresh above
                                    // failed, in which case its failure dialog has been requested
                                    // first.
                                    StandardDialogDisplayer.get().showInformationDialog(name + "さんを部隊から脱退させました。$", true, new DialogResult() {
                                        @Override
                                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                            if (dialogResult == DIALOG_RESULT.DIALOG_OK) {//OKをしたときの処理
                                            }
                                        }
                                    });
                                } else {

                                    StandardDialogDisplayer.get().showInformationDialog("部隊脱退に失敗しました。$", true, new DialogResult() {
                                        @Override
                                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                            if (dialogResult == DIALOG_RESULT.DIALOG_OK) {//OKをしたときの処理

                                            }
                                        }
                                    });
                                }
                            }
                        } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {//"いいえ"をクリックした時の処理

                        }
                    }
                });
    }

    /**
     * 自身が部隊を脱退する
     */
    private void guildWithdrawalAction() {
        StandardDialogDisplayer.get().showQuestionDialog("部隊を脱退します。$よろしいですか？$", true, new DialogResult() {

            @Override
            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                if (dialogResult == DIALOG_RESULT.DIALOG_YES) {//"はい"をクリックした時の処理
                    // Addressed by GuildManager's guild user id, i.e. the viewer, not by the
                    // selected row.
                    GuildWithdrawalAPCommand command = new GuildWithdrawalAPCommand(GuildManager.get().getGuildUserId());
                    if (command != null) {
                        /**APサーバーへコマンド送信*/
                        MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                        if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                            StandardDialogDisplayer.get().showInformationDialog("部隊を脱退しました$", true, new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                    if (dialogResult == DIALOG_RESULT.DIALOG_OK) {//OKをしたときの処理
                                        // Only after the user acknowledges does this list leave,
                                        // and then GuildEditUI closes through exitAction.
                                        getOutAndRun(new Runnable() {
                                            @Override
                                            public void run() {
                                                GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
                                                if (guildEditUI != null) {
                                                    guildEditUI.exitAction();
                                                }
                                            }
                                        });
                                    }
                                }
                            });

                        } else {//NGの場合
                            // Log output only when logging is on; the user gets the dialog below
                            // either way.
                            if (LogUtil.isEnable()) {
                                LogUtil.logw(getClass().getSimpleName(), "GuildWithdrawalAPCommand.ResponseType.NG");
                            }
                            StandardDialogDisplayer.get().showInformationDialog("部隊の脱退に失敗しました", true,
                                    new DialogResult() {
                                        @Override
                                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                            if (dialogResult ==
                                                    DIALOG_RESULT.DIALOG_OK) //OKをしたときの処理
                                            {
                                                /**何もしない*/
                                            }

                                        }
                                    });

                        }
                    }

                } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {//"いいえ"をクリックした時の処理

                }
            }
        });
    }

    /**
     * サブリーダー任命処理
     */
    private void subLeaderAppointmentAction() {
        // Read before any checks; the selection is expected to be a MEMBER row, as only that row
        // gets this button.
        final GuildMember selectedMember = guildInfo.getGuildMembers().get(selectedMemberIndex);
        if (selectedMember != null) {
            guildInfo = getGuildInformation();
            if (guildInfo != null) {
                GuildLevel guildLevel = GuildLevelFacade.get().findById(guildInfo.getGuildLevel());
                if (guildLevel != null) {
                    if (LogUtil.isEnable()) {
                        LogUtil.logi(getClass().getSimpleName(), "getSubLeaderNum()=" + guildInfo.getSubLeaderNum() + " >= getLimit_sub_leader()=" + guildLevel.getLimit_sub_leader());
                    }
                    // Checked locally before asking: with a level limit of 2 and 2 sub-leaders
                    // already present, appointment stops here. If the level row is missing, no
                    // limit is checked.
                    if (guildInfo.getSubLeaderNum() >= guildLevel.getLimit_sub_leader()) {
                        StandardDialogDisplayer.get().showInformationDialog("サブリーダー数が上限に達しているため$任命できませんでした。", true, new DialogResult() {
                            @Override
                            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                if (dialogResult == DIALOG_RESULT.DIALOG_OK) {//OKをしたときの処理
                                    /**何もしない*/
                                }
                            }
                        });

                        return;
                    }
                }
            }

            // Confirmation comes only after the limit check passes.
            StandardDialogDisplayer.get().showQuestionDialog("サブリーダーに任命します。$よろしいですか？$", true, new DialogResult() {
                @Override
                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                    if (dialogResult == DIALOG_RESULT.DIALOG_YES) {//"はい"をクリックした時の処理
                        // Addressed by the selected member's user id only.
                        SubLeaderAppointedAPCommand command = new SubLeaderAppointedAPCommand(selectedMember.getUserId());
                        if (command != null) {
                            /**APサーバーへコマンド送信*/
                            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                                // After a successful appointment the guild is fetched again as a
                                // second blocking request before the local list is changed.
                                GetGuildAllAPCommand getGuildAllAPCommand = new GetGuildAllAPCommand(guildInfo.getGuildId());
                                if (command != null) {

                                    /**APサーバーへコマンド送信*/
                                    MMO1Manager.get().sendCommandAndBlockUntilAnswer(getGuildAllAPCommand);
                                    if (getGuildAllAPCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                                        // The member's flag is changed locally, converted to its
                                        // integer form, and the list is rebuilt from the current
                                        // guildInfo; the rebuild also resets the selection to the
                                        // first row.
                                        selectedMember.setMemberflag(GuildMemberFlag.SUB_LEADER.toInteger());// 任命成功したのでサブリーダーにセット。
                                        updateMemberLocal();

                                        GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
                                        if (guildEditUI != null) {
                                            // GuildEditUI is refreshed with its no-argument
                                            // setGuildMemberInfo, unlike the other handlers, which
                                            // pass a character id.
                                            guildEditUI.setGuildMemberInfo();
                                        }

                                        StandardDialogDisplayer.get().showInformationDialog("サブリーダーに任命しました$", true, new DialogResult() {
                                            @Override
                                            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                                if (dialogResult == DIALOG_RESULT.DIALOG_OK) {//OKをしたときの処理

                                                }
                                            }
                                        });
                                    } else {
                                        if (LogUtil.isEnable()) {
                                            LogUtil.logw("PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
                                        }

                                        StandardDialogDisplayer.get().showInformationDialog("部隊情報の取得に失敗しました", true,
                                                new DialogResult() {
                                                    @Override
                                                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                                        if (dialogResult ==
                                                                DIALOG_RESULT.DIALOG_OK) //OKをしたときの処理
                                                        {
                                                            /**何もしない*/
                                                        }
                                                    }
                                                });

                                    }
                                }
                            } else {
                                // Appointment itself failed; nothing local has changed.
                                if (LogUtil.isEnable()) {
                                    LogUtil.logw("PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
                                }

                                StandardDialogDisplayer.get().showInformationDialog("サブリーダー任命に失敗しました", true,
                                        new DialogResult() {
                                            @Override
                                            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                                if (dialogResult ==
                                                        DIALOG_RESULT.DIALOG_OK) //OKをしたときの処理
                                                {
                                                    /**何もしない*/
                                                }
                                            }
                                        });

                            }
                        }

                    } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {//"いいえ"をクリックした時の処理

                    }
                }
            });
        }
    }

    /**
     * メンバー許可アクション処理
     */
    private void approveAction() {
        final GuildMember selectedMember = guildInfo.getGuildMembers().get(selectedMemberIndex);
        if (selectedMember != null) {
            this.guildInfo = getGuildInformation();
            if (guildInfo != null) {
                GuildLevel guildLevel = GuildLevelFacade.get().findById(guildInfo.getGuildLevel());
                if (guildLevel != null) {
                    // Local capacity check: with a member limit of 30 and 30 joined, approval
                    // stops here before any dialog or command. A missing level row skips the
                    // check.
                    if (guildInfo.getJoinMembersNum() >= guildLevel.getLimit_guild_member()) {
                        StandardDialogDisplayer.get().showInformationDialog("部隊メンバー数が上限に達しているため$承認できませんでした。", true, new DialogResult() {
                            @Override
                            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                if (dialogResult == DIALOG_RESULT.DIALOG_OK) {//OKをしたときの処理
                                    /**何もしない*/
                                }
                            }
                        });
                        return;
                    }
                }
            }

            StandardDialogDisplayer.get().showQuestionDialog("メンバーとして承認します。$よろしいですか？$", true, new DialogResult() {
                @Override
                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                    if (dialogResult == DIALOG_RESULT.DIALOG_YES) {//"はい"をクリックした時の処理
                        // Approval and rejection use the same command; this path passes 1 and
                        // disagreeAction passes 2.
                        GuildJoinApprovalAPCommand command = new GuildJoinApprovalAPCommand(selectedMember.getUserId(), 1);
                        if (command != null) {
                            /**APサーバーへコマンド送信*/
                            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                                // On success no confirmation dialog follows; the refreshed list
                                // and GuildEditUI, if shown, which is pointed at the approved
                                // character, are the only feedback.
                                updateGuildInfo(new Runnable() {
                                    @Override
                                    public void run() {
                                        GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
                                        if (guildEditUI != null) {
                                            if (guildEditUI.isCameIn()) {
                                                guildEditUI.setGuildMemberInfo(selectedMember.getCharacterId());
                                                guildEditUI.updateUIWithoutUserInfo(guildInfo);
                                            }
                                        }
                                    }
                                });
                            } else {

                                // Logged under this class's name; the user sees the failure dialog
                                // below.
                                if (LogUtil.isEnable()) {
                                    LogUtil.logw("GuildMemberUI", "GuildJoinApprovalAPCommand.ResponseType.NG");
                                }

                                StandardDialogDisplayer.get().showInformationDialog("メンバー承認に失敗しました", true, new DialogResult() {
                                    @Override
                                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {//OKをしたときの処理
                                            /**何もしない*/
                                        }
                                    }
                                });
                            }
                        }

                    } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {//"いいえ"をクリックした時の処理

                    }
                }
            });
        }
    }

    /**
     * 不許可にする
     */
    private void disagreeAction() {
        // Captured for the callback, like removeMember, so a later selection change does not alter
        // which applicant is rejected.
        final GuildMember selectedMember = guildInfo.getGuildMembers().get(selectedMemberIndex);
        if (selectedMember != null) {
            StandardDialogDisplayer.get().showQuestionDialog("参加申請を拒否します。$よろしいですか？$", true, new DialogResult() {
                @Override
                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                    if (dialogResult == DIALOG_RESULT.DIALOG_YES) {//"はい"をクリックした時の処理

                        // Same command as approval, with 2 as its second argument.
                        GuildJoinApprovalAPCommand command = new GuildJoinApprovalAPCommand(selectedMember.getUserId(), 2);
                        if (command != null) {
                            /**APサーバーへコマンド送信*/
                            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                                // After refresh, GuildEditUI, if shown, goes back to the local
                                // player's character since the rejected applicant is no longer
                                // listed.
                                updateGuildInfo(new Runnable() {
                                    @Override
                                    public void run() {
                                        GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
                                        if (guildEditUI != null) {
                                            if (guildEditUI.isCameIn()) {
                                                guildEditUI.setGuildMemberInfo(User.getLocalUser().getPlayingCharacter().getCharacterId());
                                                guildEditUI.updateUIWithoutUserInfo(guildInfo);
                                            }
                                        }
                                    }
                                });

                                // Requested after the blocking refresh above has finished.
                                StandardDialogDisplayer.get().showInformationDialog("参加申請を拒否しました。$", true, new DialogResult() {
                                    @Override
                                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {//OKをしたときの処理
                                            /**何もしない*/
                                        }
                                    }
                                });
                            } else {
                                if (LogUtil.isEnable()) {
                                    LogUtil.logw("PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
                                }

                                // Rejection failed; the applicant stays listed and selected.
                                StandardDialogDisplayer.get().showInformationDialog("参加申請拒否に失敗しました", true, new DialogResult() {
                                    @Override
                                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {//OKをしたときの処理
                                            /**何もしない*/
                                        }
                                    }
                                });
                            }
                        }
                    } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {//"いいえ"をクリックした時の処理

                    }
                }
            });
        }
    }

    /**
     * 部隊情報を更新する
     */
    private void updateGuildInfo(final Runnable runnable) {
        // Central refresh shared by most actions. The runnable runs only after a successful fetch;
        // on failure guildInfo, flags and rows stay as they were and only a dialog appears.
        if (guildInfo != null) {
            GetGuildAllAPCommand command = new GetGuildAllAPCommand(guildInfo.getGuildId());
            if (command != null) {

                /**APサーバーへコマンド送信*/
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                    // guildInfo is replaced by the server's object, so handlers that run later
                    // index the new member list.
                    guildInfo = command.getGuildInformation();

                    // Flags are recomputed in the same order as in updateAndComeInAfter and before
                    // the rebuild, because the rebuild labels the buttons from them.
                    isGuildLeader = GuildManager.get().isGuildLeader();
                    isGuildJoin = !GuildManager.get().isGuildJoin();
                    isMineGuild = getGuildInfo().getGuildId() == GuildManager.get().getGuildId();
                    isWaitingJoin = GuildManager.get().isWaitingJoin();
                    updateMemberLocal();

                    if (memberListTable != null) {
                        // Marks the first row as selected in the touch listener again, matching
                        // the selectedMemberIndex of 0 that the rebuild set.
                        UISelectableButton component = (UISelectableButton) memberListTable.getItemByName("member0");
                        TableTouchListener touchListener = (TableTouchListener) memberListTable.getTouchListener();
                        touchListener.setCurrentSelection(component);
                    }

                    // Callers may pass null to refresh without a follow-up step.
                    if (runnable != null) {
                        runnable.run();
                    }
                } else {
                    if (LogUtil.isEnable()) {
                        LogUtil.logw("GuildListUI", "GetGuildAllAPCommand.ResponseType.NG");
                    }
                    // Failure leaves the previous list on screen; callers' follow-up code does not
                    // run.
                    StandardDialogDisplayer.get().showInformationDialog("部隊情報の更新に失敗しました", true,
                            new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                    if (dialogResult ==
                                            DIALOG_RESULT.DIALOG_OK) //OKをしたときの処理
                                    {
                                        /**何もしない*/
                                    }
                                }
                            });

                }
            }
        }
    }
}
