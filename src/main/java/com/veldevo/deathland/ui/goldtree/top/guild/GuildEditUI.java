/*
 * Shows the player's guild screen: the guild's name, level and emblem parts, a 3D view of one
 * member that the arrow buttons step through, and menu buttons that hand off to member, ranking,
 * point-exchange, warehouse, development and bulletin-board screens. Entry is through
 * updateAndComeIn or one of its variants, which refresh everything from GuildManager's guild
 * information via updateWithCurrentEntities and updateUIWithoutUserInfo before bringing the screen
 * in. Button presses arrive as action strings in onActionPerformed; the info button slides an edit
 * window and a status window in from opposite screen edges, animated frame by frame in onUpdate
 * under scrollState and windowMoving. Withdrawal, dissolution, ranking and exchange requests block
 * on MMO1Manager commands, while the description update polls its command on its own thread and
 * posts UI work back to the update task. On leaving, exitAction routes to the screen named in
 * backScene.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.character.guild.GuildPolicy;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.guild.GuildEmblemParts;
import com.veldevo.deathland.entity.entity.level.GuildLevel;
import com.veldevo.deathland.entity.facade.guild.GuildEmblemPartsFacade;
import com.veldevo.deathland.entity.facade.level.GuildLevelFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.guild.ExchangeGpListAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildDissolutionAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildRankingAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildWithdrawalAPCommand;
import com.veldevo.deathland.online.apcommands.guild.UpdateGuildMessageAPCommand;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.resource.texturedata.TxtEmblem;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUI;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUtil;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.ui.goldtree.window.StandardWindowDisplayer;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.util.DLMath;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMultiMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIBar;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.listener.Touch3DMeshPanelListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends HideNShowUI; besides onActionPerformed and updateWithCurrentEntities, only onLoad,
 * onUpdate, onDraw, comeIn and getOut carry behaviour among the overridden callbacks, and the
 * drag, window-button and other lifecycle hooks are left empty.
 */
public class GuildEditUI extends HideNShowUI {

    /**
     * Static, so one background effect is shared by every instance of this screen; onUpdate
     * advances it and onDraw draws it on each frame.
     */
    protected static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(2);
    /**
     * Screen name to return to on exit; null means going back to the game UI with a blur fade.
     * updateAndComeIn and showUpdateEnblemAndComeIn overwrite it only with a non-empty value, so
     * an earlier value survives calls that pass null or an empty string.
     */
    protected String backScene = null;
    /**
     * URL opened in a dialog web view when backScene is "return_ranking"; exitAction sets it to an
     * empty string after opening it, and updateAndComeIn stores any non-null argument, including
     * an empty one.
     */
    protected String rankingUrl = null;
    /**
     * Bound in onLoad to the "player3DPanel" child; updateWithCurrentEntities checks it for null,
     * but set3DPanelAndCharacterInfo and updatePlayerMotion pass it on as is, so onLoad must have
     * run first.
     */
    protected UI3DMultiMeshPanel refPlayer3DPanel = null;
    /**
     * Character id currently drawn in the 3D panel. Both setGuildMemberInfo overloads skip their
     * work when the target already matches it, so setGuildMemberInfoAndGuildInfo sets it to 0 to
     * force a redraw.
     */
    protected long showingCharacterId = 0;

    /**
     * Member handed in through setMemberInfo; read only by exitAction when returning to the player
     * information screen.
     */
    protected PartyMember memberInfo;
    /**
     * Member drawn in the 3D panel when it came through set3DPanelAndCharacterInfo;
     * updateWithCurrentEntities sets it to null while the local player is shown, and
     * comeInPlayerInformationUI treats null as showing oneself.
     */
    protected PartyMember showingMemberInfo;

    /**
     * Cached size of guildMembers, used as the wrap bound by the left and right member buttons.
     */
    protected int guildMemberNum = 0;
    /**
     * Index into guildMembers of the member being shown. The arrow handlers keep it between 0 and
     * guildMemberNum-1, but the id searches in updateWithCurrentEntities and
     * setGuildMemberInfo(long) leave it equal to the list size when no member matches.
     */
    protected int guildMemberIndex = 0;
    /**
     * Taken from GuildManager's guild information on each refresh; null until
     * updateWithCurrentEntities, updateGuildInfo or setGuildMemberInfo(long) has run.
     */
    protected List<GuildMember> guildMembers;

    /**
     * Slide offsets: the edit window travels from -732 to -142 and the status window from 800 to
     * 210, 590 pixels each, the same distance onUpdate multiplies the eased ratio by.
     */
    private static final int EDIT_WINDOW_FIRST_POSX = -732;      //初期位置（画面外）
    private static final int EDIT_WINDOW_LAST_POSX = -142;       //表示位置
    private static final int STATUS_WINDOW_FIRST_POSX = 800;     //初期位置（画面外）
    private static final int STATUS_WINDOW_LAST_POSX = 210;      //表示位置
    /**
     * Duration handed to windowTimer.set when a slide starts; onUpdate reads the timer back each
     * frame as an elapsed-time ratio.
     */
    private static final int WINDOW_ANIME_INTERVAL = 200;        //スクロール時間(ms)
    /**
     * STOP while no slide runs; setGuildEditWindowVisible switches it to COMEIN or GETOUT, and
     * onUpdate puts it back to STOP once both windows reach their end offsets.
     */
    private GUILD_EDIT_WINDOW_SCROLL_STATE scrollState = GUILD_EDIT_WINDOW_SCROLL_STATE.STOP;

    private float windowSpeed = 0.0f;
    /**
     * True while a slide runs; the exit branch of onActionPerformed does nothing until it is false
     * again, so the screen cannot leave in mid-animation.
     */
    private boolean windowMoving = false;

    /**
     * Restarted by setGuildEditWindowVisible at the start of each slide and run once per frame in
     * onUpdate while the screen has come in.
     */
    private HotTimer windowTimer = new HotTimer();

    /**
     * Edit and status windows, found in onLoad; their visible and active flags double as the sign
     * that the info view is open.
     */
    private UIDynamicWindow refGuildEditWindow;
    private UIDynamicWindow refGuildStatusWindow;

    /**
     * Level record the status window measures against: the next level, or the top level itself
     * when the guild is already at the maximum.
     */
    private GuildLevel nextGuildLevel;

    /**
     * Title label, switched between the guild-info, member-list and ranking titles as sub-screens
     * come and go.
     */
    private UILabel refTitleBoardLabel;
    /**
     * Command buttons under the edit window; onUpdate picks which are shown once the windows
     * finish sliding in, and rewrites the centre one's caption and action there.
     */
    private UILabelButtonEx refLeftButton;
    private UILabelButtonEx refCenterButton;
    private UILabelButtonEx refRightButton;


    /**
     * Dispatches on the component's action string and returns false only for an action it does not
     * recognise, so the caller can handle it elsewhere.
     */
    @Override
    public boolean onActionPerformed(UIComponent actionComponent) {
        boolean isValidAction = true;

        if (actionComponent.action.equals("exitAction")) {
            // The whole exit path is skipped while the edit windows slide. Open layers are closed
            // one per press, innermost first: a member list or ranking still arriving blocks the
            // exit, a shown member list or ranking is sent out and the title and buttons restored,
            // an open edit window slides back out, and only when none of these apply does
            // exitAction leave the screen.
            if (!windowMoving) {
                GuildMemberUI guildMember = (GuildMemberUI) OnTheSpotLoadUIManager.get().getUI("guildMemberUI");
                //トップ画面に戻るときに表示しているUIを消す
                if (guildMember != null && guildMember.isComingIn()) {
                    //動作中は何もしない
                } else {
                    GuildRankingUI guildRankingUI = (GuildRankingUI) OnTheSpotLoadUIManager.get().getUI("guildRankingUI");
                    if (guildRankingUI != null && guildRankingUI.isComingIn()) {
                        //動作中は何もしない
                    } else {
                        if (guildMember != null && guildMember.isCameIn()) {
                            // After the member list has gone, the guild-info title and the menu
                            // buttons come back; comeInGuildMember hid only the menu, so the
                            // arrows and 3D panel need no restoring.
                            guildMember.getOutAndRun(new Runnable() {
                                @Override
                                public void run() {
                                    //タイトル変更
                                    refTitleBoardLabel.setText("部隊情報");
                                    //ボタンを表示
                                    UIComponent menuButtonPan = getChildByName("menuButtonPan");
                                    if (menuButtonPan != null) {
                                        menuButtonPan.setVisible(true);
                                    }
                                }
                            });
                        } else if (guildRankingUI != null && guildRankingUI.isCameIn()) {
                            // Leaving the ranking resets the shown member to the local player
                            // through setGuildMemberInfoAndGuildInfo and restores the menu and
                            // both member arrows that comeInRankingUI hid.
                            guildRankingUI.getOutAndRun(new Runnable() {
                                @Override
                                public void run() {
                                    //タイトル変更
                                    refTitleBoardLabel.setText("部隊情報");
                                    //2Dの情報をリセット
                                    setGuildMemberInfoAndGuildInfo(User.getLocalUser().getPlayingCharacter().getCharacterId());
                                    //ボタンを表示
                                    getChildByName("menuButtonPan").setVisible(true);
                                    getChildByName("memberRightButton").setVisible(true);
                                    getChildByName("memberLeftButton").setVisible(true);
                                }
                            });
                        } else {
                            // A visible, active edit window means the info view is open; sliding
                            // it out also hides the three command buttons, and the GETOUT finish
                            // in onUpdate brings back the menu, arrows and 3D panel.
                            if (refGuildEditWindow != null && refGuildEditWindow.isVisible() && refGuildEditWindow.isActive()) {
                                setGuildEditWindowVisible(GUILD_EDIT_WINDOW_SCROLL_STATE.GETOUT);
                                setCommandButtonVisible(false, false, false);
                            } else {
                                exitAction();
                            }
                        }
                    }
                }
            }

        } else if (actionComponent.action.equals("guildInfoAction")) {
            //情報ボタン
            setVisibleButtonAnd3DPanel(false);
            // The menu, arrows and 3D panel are hidden first so only the sliding windows remain;
            // they return when the windows slide out.
            setGuildEditWindowVisible(GUILD_EDIT_WINDOW_SCROLL_STATE.COMEIN);

        } else if (actionComponent.action.equals("memberAction")) {
            //部隊メンバーボタン
            comeInGuildMember();

        } else if (actionComponent.action.equals("exchangeGpAction")) {
            //ポイント交換ボタン
            comeInExchangeGpUI();

        } else if (actionComponent.action.equals("rankingAction")) {
            //部隊（所属）序列ボタン
            comeInRankingUI();

        } else if (actionComponent.action.equals("guildBoardAction")) {
            //部隊掲示板ボタン
            infoBoardButtonAction();

        } else if (actionComponent.action.equals("meberRightAction")) {
            //メンバー送り
            guildMemberIndex++;
            // Wraps past the last member to the first: with 3 members, index 2 becomes 3 and then
            // 0. guildMembers must hold at least one entry, because setGuildMemberInfo reads the
            // slot at the new index directly.
            if (guildMemberIndex >= guildMemberNum) {
                guildMemberIndex = 0;
            }
            // Redraws only when the newly selected member has a matching party entry and differs
            // from the character already shown.
            setGuildMemberInfo();

        } else if (actionComponent.action.equals("meberLeftAction")) {
            //メンバー送り
            guildMemberIndex--;
            // Wraps below the first member to the last: with 3 members, index 0 becomes -1 and
            // then 2.
            if (guildMemberIndex < 0) {
                guildMemberIndex = guildMemberNum - 1;
            }
            setGuildMemberInfo();

        } else if (actionComponent.action.equals("descriptionEditAction")) {
            //紹介文編集ボタン
            //リーダーとサブリーダーのみ
            if (!GuildManager.get().isGuildLeader() && !GuildManager.get().isGuildSubLeader()) {
                // Only leaders and sub-leaders may edit the description; anyone else gets an
                // information dialog whose close callback has an empty body, so the result changes
                // nothing.
                StandardDialogDisplayer.get().showInformationDialog("リーダー・サブリーダー以外は変更できません。", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
                        }
                    }
                });

            } else {
                // The text box lookup only gates the call: the editor opens with the guild's
                // stored description and an input limit read from the
                // "guild_description_input_limit" system property and narrowed to int.
                UITextBox guildDescription = (UITextBox) refGuildEditWindow.getChildByName("skeltonWindow").getChildByName("guildDescription");
                if (guildDescription != null) {
                    InGameView.showGuildDescriptionUpdateText(GuildManager.get().getGuildInfo().getDescription(), (int) SystemPropertyFacade.get().getProperty("guild_description_input_limit"));
                }
            }

        } else if (actionComponent.action.equals("policySelectAction")) {
            //所属ボタン
            //リーダーとサブリーダーのみ
            if (!GuildManager.get().isGuildLeader() && !GuildManager.get().isGuildSubLeader()) {
                // Same leader or sub-leader gate as the description edit; the policy picker is
                // brought in over this screen without sending this screen out.
                StandardDialogDisplayer.get().showInformationDialog("リーダー・サブリーダー以外は変更できません。", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
                        }
                    }
                });

            } else {
                GuildPolicySelectUI guildPolicySelectUI = (GuildPolicySelectUI)OnTheSpotLoadUIManager.get().getUI("guildPolicySelectUI");
                if(guildPolicySelectUI != null){
                    guildPolicySelectUI.comeIn();
                }
            }
        } else if (actionComponent.action.equals("developmentAction")) {
            //部隊発展ボタン

            getOutAndRun(new Runnable() {
                @Override
                public void run() {
                    // This screen leaves first, and the development screen is refreshed and
                    // brought in from the follow-up passed to getOutAndRun.
                    GuildDevelopUI guildDevelopUI = (GuildDevelopUI) OnTheSpotLoadUIManager.get().getUI("guildDevelopUI");
                    if (guildDevelopUI != null) {
                        guildDevelopUI.updateAndComeIn();
                    }
                }
            });

        } else if (actionComponent.action.equals("guildSpritAction")) {
            //部隊士気ボタン
            StandardDialogDisplayer.get().showInformationDialog("プレオープン期間中の為、部隊士気はまだ使えません。", true, new DialogResult() {
                // The morale button only shows an information dialog; the close callback does
                // nothing with the result.
                @Override
                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                    if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                    }
                }
            });

        } else if (actionComponent.action.equals("withdrawalAction")) {
            //退団ボタン
            if (GuildManager.get().isGuildLeader()) {
                // Leaders go through retirementLeader, which needs a sub-leader to hand over to;
                // any other member confirms and withdraws directly.
                retirementLeader();
            } else {
                guildWithdrawalAction();
            }

        } else if (actionComponent.action.equals("guildWarehouseAction")) {
            //部隊倉庫ボタン
            showGuildWarehouse("guildEditUI");

        } else if (actionComponent.action.equals("guildDisbandedAction")) {
            //解散ボタン
            guildDisbandedAction();

        } else if (actionComponent.action.equals("characterSelectAction")) {
            //3D枠のボタン※自分以外を表示しているときのみ動く
            comeInPlayerInformationUI();

        } else {
            // Any action string not matched above ends here and is reported as unhandled.
            isValidAction = false;
        }

        return isValidAction;
    }

    /**
     * Shows the main menu background again, since comeIn hid it, then leaves and brings in the
     * screen named by backScene. A null backScene fades the blur out and returns to the game UI;
     * an empty string, reachable only through setBackScene, brings in nothing after leaving;
     * unrecognised names are looked up directly in OnTheSpotLoadUIManager.
     */
    public void exitAction() {

        // Captured so the nested runnables can call showDialogWebView on this instance.
        final GuildEditUI self = this;

        //背景を出す
        final MainMenuUI mainmenuUI = (MainMenuUI) OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
        if (mainmenuUI != null) {
            UIImage mainmenuBg = (UIImage) mainmenuUI.getChildByName("mainmenuBg");
            if (mainmenuBg != null) {
                if (!mainmenuBg.isVisible()) {
                    mainmenuBg.setVisible(true);
                }
            }
        }
        self.getOutAndRun(new Runnable() {
            @Override
            public void run() {
                if (backScene != null) {
                    if (!backScene.equals("")) {
                        if (backScene.equals("guildListUI")) {
                            //部隊一覧へ
                            GuildListUI guildListUI = (GuildListUI) OnTheSpotLoadUIManager.get().getUI("guildListUI");
                            if (guildListUI != null) {
                                guildListUI.comeInWithoutUpdate();
                            }

                        } else if (backScene.equals("playerInformationUI")) {
                            //プレイヤー情報へ
                            PlayerInformationUI playerInformationUI = (PlayerInformationUI) OnTheSpotLoadUIManager.get().getUI("playerInformationUI");
                            if (playerInformationUI != null) {
                                // The return to player information passes memberInfo from
                                // setMemberInfo with the blacklist and friend-request commands
                                // enabled.
                                List<PlayerInformationUI.CommandMenuType> types = new ArrayList<PlayerInformationUI.CommandMenuType>();
                                types.add(PlayerInformationUI.CommandMenuType.ENABLE_BLACKLIST);
                                types.add(PlayerInformationUI.CommandMenuType.REQUEST_FRIEND);
                                playerInformationUI.updateAndComeInWithoutDownload(memberInfo, 0, false, false, types);
                            }

                        } else if (backScene.equals("gameMainMenuUI")) {
                            //ゲームメインメニュー
                            GameMainMenuUI gameMainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
                            if (gameMainMenuUI != null) {
                                gameMainMenuUI.updateAndComeIn();
                            }

                        } else if (backScene.equals("return_ranking")  && rankingUrl != null && !rankingUrl.equals("")) {
                            UIBlurHelper.get().fadeOutInstant(new Runnable() {
                                @Override
                                public void run() {
                                    GameUIManager.get().comeIn(new Runnable() {
                                        @Override
                                        public void run() {
                                            self.showDialogWebView(rankingUrl);
                                            rankingUrl = "";
                                            //BGM設定
                                            if (BattleManager.get().isBossBattle()) {
                                                BattleManager.get().replayBossBgm();
                                            }else {
                                                PlatformFactory.get().getBGMManager().setAreaBGM();
                                            }
                                        }
                                    });
                                }
                            });

                        } else {
                            //遷移元の画面へ戻る
                            HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(backScene);
                            if (ui != null) {
                                ui.comeIn();
                            }
                        }
                    }

                } else {
                    //backSceneがnullの場合
                    //ゲームメインへ戻る
                    UIBlurHelper.get().fadeOut(new Runnable() {
                        @Override
                        public void run() {
                            GameUIManager.get().comeIn();
                        }
                    });
                }
            }
        });
    }

    /**
     * Drops are never accepted on this screen.
     */
    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
        return false;
    }

    @Override
    public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
    }

    @Override
    public void onEnterDragOver(int x, int y, DragAndDroppable dragOverObject) {
    }

    @Override
    public void onExitDragOver(int x, int y, DragAndDroppable dragOverObject) {
    }

    @Override
    public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
    }

    @Override
    public void onWindowClosed(UIDynamicWindow window) {
    }

    /**
     * Refreshes from GuildManager's guild information: reloads the member list, puts the local
     * player into the 3D panel, finds the local player's index for the name and rank icon, lays
     * out the menu for the guild-point setting, redraws the guild details and parks the edit
     * windows in the STOP state. Nothing happens when there is no guild information.
     */
    @Override
    public void updateWithCurrentEntities() {

        //ギルド情報取得
        GuildInformation guildInfo = GuildManager.get().getGuildInfo();

        if (guildInfo != null) {
            guildMembers = guildInfo.getGuildMembers();
            guildMemberNum = guildMembers.size();

            // Showing the local player clears showingMemberInfo, so a tap on the 3D panel does
            // nothing until another member is selected.
            if (refPlayer3DPanel != null) {
                //プレイヤーを代入する
                showingCharacterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
                showingMemberInfo = null;
                ((DLPlayerCharacter) User.getLocalUser().getPlayingCharacter()).setPlayerStatusMesh(refPlayer3DPanel);
                refPlayer3DPanel.setMoveY(-0.2f);
            }

            // キャラ名＆アイコン
            UILabel charaNameLabel = ((UILabel) getChildByName("guildInfoPan").getChildByName("charaNameLabel"));
            // guildMemberIndex is set by counting members until the local player's id is found,
            // and the label gets that member's user name. The icon below reads guildMembers at
            // this index, so the local player must be in the list; otherwise the index ends at the
            // list size. A missing label skips the search and keeps the old index.
            if (charaNameLabel != null) {
                guildMemberIndex = 0;
                for (GuildMember member : guildMembers) {
                    if (User.getLocalUser().getPlayingCharacter().getCharacterId() == member.getCharacterId()) {
                        charaNameLabel.setText(member.getUserName());
                        break;
                    }
                    guildMemberIndex++;
                }
            }
            UIImage icon = ((UIImage) getChildByName("guildInfoPan").getChildByName("icon"));
            if (icon != null) {
                // Leader and sub-leader get their icon by setting imageDef and re-running
                // notifyOnXmlPropertiesSet with the standard parser; any other member hides the
                // icon.
                if (guildMembers.get(guildMemberIndex).getMemberflag() == GuildMemberFlag.LEADER) {
                    //リーダー
                    icon.imageDef = "InterfaceBase.IMG_ID_BUTAI_LEADER";
                    icon.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                    icon.setVisible(true);

                } else if (guildMembers.get(guildMemberIndex).getMemberflag() == GuildMemberFlag.SUB_LEADER) {
                    //サブリーダー
                    icon.imageDef = "InterfaceBase.IMG_ID_BUTAI_SUBLEADER";
                    icon.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                    icon.setVisible(true);
                } else {
                    //非表示
                    icon.setVisible(false);
                }
            }

            // ギルドポイント廃止時はポイント交換ボタンを隠し、部隊情報ボタンを上に詰める
            if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
                // With the abolition flag at 1 the exchange button hides, the info button takes
                // another texture and moves to offset 248, and the investment title names yen; any
                // other value shows the button, uses the other texture at offset 404 and names
                // points. Both branches set every item, so a flag change between visits leaves no
                // stale layout.
                UIButtonEx exchangeGpButton = ((UIButtonEx) getChildByName("menuButtonPan").getChildByName("exchangeGpButton"));
                if (exchangeGpButton != null) {
                    exchangeGpButton.setVisible(false);
                }
                UIButtonEx guildInfoButton = ((UIButtonEx) getChildByName("menuButtonPan").getChildByName("guildInfoButton"));
                if (guildInfoButton != null) {
                    guildInfoButton.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BUTAI_BT02));
                    guildInfoButton.setOffsetY(248);
                }
                // window
                if (refGuildEditWindow != null) {
                    UILabel titleLabel = ((UILabel) refGuildEditWindow.getChildByName("investmentPan").getChildByName("titleLabel"));
                    if (titleLabel != null) {
                        titleLabel.setText("【総投資yen】");
                    }
                }

            } else {
                UIButtonEx exchangeGpButton = ((UIButtonEx) getChildByName("menuButtonPan").getChildByName("exchangeGpButton"));
                if (exchangeGpButton != null) {
                    exchangeGpButton.setVisible(true);
                }
                UIButtonEx guildInfoButton = ((UIButtonEx) getChildByName("menuButtonPan").getChildByName("guildInfoButton"));
                if (guildInfoButton != null) {
                    guildInfoButton.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BUTAI_BT04));
                    guildInfoButton.setOffsetY(404);
                }
                // window
                if (refGuildEditWindow != null) {
                    UILabel titleLabel = ((UILabel) refGuildEditWindow.getChildByName("investmentPan").getChildByName("titleLabel"));
                    if (titleLabel != null) {
                        titleLabel.setText("【総投資ポイント】");
                    }
                }
            }
            // Guild details and both windows' contents are redrawn before the STOP state hides the
            // windows and moves them off-screen.
            updateUIWithoutUserInfo(guildInfo);

            setGuildEditWindowVisible(GUILD_EDIT_WINDOW_SCROLL_STATE.STOP);
        }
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

    /**
     * Caches the children this screen works with. The layout must provide a "player3DPanel" and a
     * "titleBoardImage" with a "label" child, since both are dereferenced at once, and the casts
     * fix the component type each name must have.
     */
    @Override
    protected void onLoad() {
        refPlayer3DPanel = ((UI3DMultiMeshPanel) getChildByName("player3DPanel"));
        refPlayer3DPanel.setTouchListener(new Touch3DMeshPanelListener(refPlayer3DPanel, true, null));
        // Taps on the 3D panel therefore arrive in onActionPerformed as the character-select
        // action.
        refPlayer3DPanel.action = CHARACTER_SELECT_ACTION;

        refPlayer3DPanel.setLoadingImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_CYCLE_64));

        refGuildEditWindow = (UIDynamicWindow) getChildByName("guildEditWindow");

        refGuildStatusWindow = (UIDynamicWindow) getChildByName("guildStatusWindow");

        refTitleBoardLabel = ((UILabel) getChildByName("titleBoardImage").getChildByName("label"));

        refLeftButton = (UILabelButtonEx) getChildByName("leftButton");
        refCenterButton = (UILabelButtonEx) getChildByName("centerButton");
        refRightButton = (UILabelButtonEx) getChildByName("rightButton");
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {
    }

    /**
     * Each frame advances the shared background effect and keeps the local player's idle motion
     * going, then, while the screen has come in, steps any running window slide.
     */
    @Override
    protected void onUpdate() {
        bgEffect.update();
        updatePlayerMotion();

        if (isCameIn() && refGuildEditWindow != null) {

            // One timer ratio drives both windows through the same cubic ease, so they move in
            // step.
            windowTimer.run();
            windowSpeed = windowTimer.getElapsedTimeRatio();

            if (scrollState == GUILD_EDIT_WINDOW_SCROLL_STATE.COMEIN) {

                // 590 equals the span between first and last offsets, so an eased value of 1 puts
                // the edit window at -732+590 = -142 and the status window at 800-590 = 210; an
                // eased value of 0.5 puts them at -437 and 505.
                int editPos = (int) (DLMath.cubicEase(windowSpeed, 1) * 590.0f) + EDIT_WINDOW_FIRST_POSX;
                int statusPos = STATUS_WINDOW_FIRST_POSX - (int) (DLMath.cubicEase(windowSpeed, 1) * 590.0f);

                refGuildEditWindow.setOffsetX(editPos);
                refGuildStatusWindow.setOffsetX(statusPos);

                refGuildEditWindow.recalculateClippingMargins();
                refGuildStatusWindow.recalculateClippingMargins();

                // The clamps hold each window at its resting offset if the eased value overshoots,
                // and the slide is judged finished only when both windows have arrived.
                if (refGuildEditWindow.offsetX >= EDIT_WINDOW_LAST_POSX) {
                    refGuildEditWindow.setOffsetX(EDIT_WINDOW_LAST_POSX);
                    refGuildEditWindow.recalculateClippingMargins();
                }
                if (refGuildStatusWindow.offsetX <= STATUS_WINDOW_LAST_POSX) {
                    refGuildStatusWindow.setOffsetX(STATUS_WINDOW_LAST_POSX);
                    refGuildStatusWindow.recalculateClippingMargins();
                }

                // Once both rest, the command buttons are chosen: a leader with at least one
                // sub-leader gets the left and right buttons, a leader with none gets only the
                // centre button turned into dissolve, and any other member gets only the centre
                // button turned into withdraw. The action strings set here match branches in
                // onActionPerformed.
                if (refGuildEditWindow.offsetX >= EDIT_WINDOW_LAST_POSX && refGuildStatusWindow.offsetX <= STATUS_WINDOW_LAST_POSX) {
                    windowMoving = false;
                    scrollState = GUILD_EDIT_WINDOW_SCROLL_STATE.STOP;
                    //ボタンのActiveを制御
                    if (GuildManager.get().isGuildLeader()) {
                        //サブリーダーがいるかで解散ボタンが出る
                        if (GuildManager.get().getGuildInfo().getSubLeaderNum() > 0) {
                            setCommandButtonVisible(true, false, true);
                        } else {
                            //解散一択
                            setCommandButtonVisible(false, true, false);
                            if (refCenterButton != null) {
                                refCenterButton.setCaption("解散する");
                                refCenterButton.action = "guildDisbandedAction";
                            }
                        }

                    } else {
                        //退団一択
                        setCommandButtonVisible(false, true, false);
                        if (refCenterButton != null) {
                            refCenterButton.setCaption("脱退する");
                            refCenterButton.action = "withdrawalAction";
                        }
                    }
                }

            } else if (scrollState == GUILD_EDIT_WINDOW_SCROLL_STATE.GETOUT) {
                // Reverse of the slide-in: at an eased value of 1 the edit window reaches -142-590
                // = -732 and the status window 210+590 = 800, their off-screen starting offsets.
                int editPos = EDIT_WINDOW_LAST_POSX - (int) (DLMath.cubicEase(windowSpeed, 1) * 590.0f);
                int statusPos = (int) (DLMath.cubicEase(windowSpeed, 1) * 590.0f) + STATUS_WINDOW_LAST_POSX;

                refGuildEditWindow.setOffsetX(editPos);
                refGuildStatusWindow.setOffsetX(statusPos);

                refGuildEditWindow.recalculateClippingMargins();
                refGuildStatusWindow.recalculateClippingMargins();

                if (refGuildEditWindow.offsetX <= EDIT_WINDOW_FIRST_POSX) {
                    refGuildEditWindow.setOffsetX(EDIT_WINDOW_FIRST_POSX);
                    refGuildEditWindow.recalculateClippingMargins();
                }
                if (refGuildStatusWindow.offsetX >= STATUS_WINDOW_FIRST_POSX) {
                    refGuildStatusWindow.setOffsetX(STATUS_WINDOW_FIRST_POSX);
                    refGuildStatusWindow.recalculateClippingMargins();
                }

                // With both windows off-screen, the menu, arrows and 3D panel return and the
                // windows are hidden and deactivated, so the open-window test in the exit path no
                // longer matches.
                if (refGuildEditWindow.offsetX <= EDIT_WINDOW_FIRST_POSX && refGuildStatusWindow.offsetX >= STATUS_WINDOW_FIRST_POSX) {
                    windowMoving = false;
                    scrollState = GUILD_EDIT_WINDOW_SCROLL_STATE.STOP;
                    //表示しているButtonを出す
                    setVisibleButtonAnd3DPanel(true);
                    refGuildEditWindow.setVisible(false);
                    refGuildEditWindow.setActive(false);
                    refGuildStatusWindow.setVisible(false);
                    refGuildStatusWindow.setActive(false);

                }
            }
        }
    }

    @Override
    protected void onDraw() {
        // Only the shared background effect is drawn here; the child components are not drawn by
        // this method.
        bgEffect.draw();
    }

    @Override
    protected void onSetVisible(boolean visible) {

    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onXmlPropertiesSet(UIParser standardXMLParser) {
    }

    /**
     * Stores backScene only when non-empty and rankingUrl whenever non-null, then redraws and
     * brings the screen in. The branch follows the argument, not the stored field: null or empty
     * fades the blur in, sends the game UI out and then comes in, while a named scene comes in
     * directly. Both reset the title, hide the command buttons and show the menu and 3D panel.
     */
    public void updateAndComeIn(String backScene, String rankingUrl) {

        if (backScene != null && !backScene.equals("")) {
            this.backScene = backScene;
        }
        if (rankingUrl != null) {
            this.rankingUrl = rankingUrl;
        }

        if (backScene == null || backScene.equals("")) {

            refTitleBoardLabel.setText("部隊情報");
            setCommandButtonVisible(false, false, false);

            updateWithCurrentEntities();
            setVisibleButtonAnd3DPanel(true);

            UIBlurHelper.get().fadeIn(new Runnable() {
                @Override
                public void run() {
                    GameUIManager.get().getOut(null);
                    comeIn();
                }
            });
        } else {
            refTitleBoardLabel.setText("部隊情報");
            setCommandButtonVisible(false, false, false);

            updateWithCurrentEntities();
            setVisibleButtonAnd3DPanel(true);
            comeIn();
        }

    }

    /**
     * The empty URL is non-null, so it replaces any stored rankingUrl.
     */
    public void updateAndComeIn(String backScene) {
        updateAndComeIn(backScene, "");
    }

    /**
     * Keeps the stored backScene, clears rankingUrl and takes the blur fade-in path.
     */
    public void updateAndComeIn() {
        updateAndComeIn("", "");
    }

    /**
     * Same refresh as updateAndComeIn but leaves backScene untouched and, once in, shows the
     * guild-created notice in an information window.
     */
    public void showMakeGuildSuccessAndComeIn() {

        refTitleBoardLabel.setText("部隊情報");
        updateWithCurrentEntities();
        setVisibleButtonAnd3DPanel(true);
        setCommandButtonVisible(false, false, false);

        comeInAndRun(new Runnable() {
            @Override
            public void run() {
                StandardWindowDisplayer.get().showInformationWindow("部隊が作成されました。", true, true, null);
            }
        });

    }

    /**
     * Like showMakeGuildSuccessAndComeIn, but first stores a non-empty backScene and shows the
     * emblem-updated notice instead.
     */
    public void showUpdateEnblemAndComeIn(String backScene) {
        if (backScene != null && !backScene.equals("")) {
            this.backScene = backScene;
        }

        refTitleBoardLabel.setText("部隊情報");
        updateWithCurrentEntities();
        setVisibleButtonAnd3DPanel(true);
        setCommandButtonVisible(false, false, false);

        comeInAndRun(new Runnable() {
            @Override
            public void run() {
                StandardWindowDisplayer.get().showInformationWindow("エンブレムが更新されました。", true, true, null);
            }
        });
    }

    /**
     * リーダーの脱退処理
     */
    void retirementLeader() {
        // The guild detail screen is handed the player's guild: the sub-leader count here and
        // SelectSubLeaderUI's rows are read from it, and it is drawn, as SelectSubLeaderUI's exit
        // brings it in. With no sub-leaders, nothing happens.
        GuildDetailUI guildDetail = (GuildDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDetailUI");
        if (guildDetail != null) {
            guildDetail.setGuildInformation(GuildManager.get().getGuildInfo());
            guildDetail.updateMemberLocal();
            GuildInformation guildInformation = guildDetail.getGuildInformation();
            int subLeaderNum = guildInformation.getSubLeaderNum();

            //サブリーダーがいるときは次のリーダーを選ぶ
            if (subLeaderNum != 0) {
                // Only the dialog's OK makes this screen leave and brings in the sub-leader
                // picker; any other close keeps the player here.
                StandardDialogDisplayer.get().showInformationDialog("サブリーダーの中から$次のリーダーを任命してください。$", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                            getOutAndRun(new Runnable() {
                                @Override
                                public void run() {
                                    SelectSubLeaderUI sub = (SelectSubLeaderUI) OnTheSpotLoadUIManager.get().getUI("selectSubLeaderUI");
                                    if (sub != null) {
                                        sub.updateAndComeIn();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Leaves this screen and opens the warehouse, telling it to return to "guildEditUI".
     */
    protected void showGuildWarehouse( final String backScene ) {
        getOutAndRun( new Runnable() {
            public void run() {
                GuildWarehouseUI ui = (GuildWarehouseUI) OnTheSpotLoadUIManager.get()
                        .getUI("guildWarehouseUI");
                if (ui != null) {
                    ui.updateAndComeIn( "guildEditUI" );
                }
            }
        });
    }

    @Override
    public void reconnectUpdate() {
    }

    /**
     * Acts only while the player is in a guild: retitles the screen, hides the menu buttons and
     * brings in the member list for the current guild information, leaving the arrows and 3D panel
     * as they are.
     */
    private void comeInGuildMember() {
        if (LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(), "comeInGuildMember");
        }

        if (GuildManager.get().isGuildJoin()) {
            //タイトル変更
            refTitleBoardLabel.setText("隊員一覧");

            //ボタンを隠す
            UIComponent menuButtonPan = getChildByName("menuButtonPan");
            if (menuButtonPan != null) {
                menuButtonPan.setVisible(false);
            }

            //隊員一覧を更新して表示
            GuildMemberUI guildMember = (GuildMemberUI) OnTheSpotLoadUIManager.get().getUI("guildMemberUI");
            if (guildMember != null) {
                guildMember.updateAndComeIn(GuildManager.get().getGuildInfo());
            }
        }
    }

    /**
     * Opens the guild bulletin board in the dialog web view unless a web view is already showing,
     * then marks threads as read: the new-thread flag is cleared, the current thread count is
     * written to the saved options and the NEW badge is hidden. With a web view already up,
     * nothing changes.
     */
    private void infoBoardButtonAction() {
        if (!DeathLand.getContext().getWebView().isShowing()) {
            int mmoId = User.getLocalUser().getMmoPlayerID();
            long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
            DeathLand.getContext().callDialogWebViewWithTransactionId(mmoId, characterId, PersonalURL.GUILD_INDEX, false, false);

            //掲示板の新着状態をクリア
            GuildManager.get().setNewThreads(false);
            OptionsManager.get().getOptions().setNewThreads(GuildManager.get().getBillboardThreadNumber());
            OptionsManager.get().save();

            //メニューの「NEW」表示をOFF
            UIComponent newImage = getChildByName("newImage");
            if (newImage != null) {
                newImage.setVisible(false);
            }
        }
    }

    /**
     * Only exitAction's return to player information reads this value.
     */
    public void setMemberInfo(PartyMember memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * Hides the main menu background, refreshes the money bar from the current character and
     * brings it in, then runs the base comeIn; exitAction and guildDissolution show the background
     * again.
     */
    @Override
    public void comeIn() {
        final MainMenuUI mainmenuUI = (MainMenuUI) OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
        if (mainmenuUI != null) {
            final UIImage mainmenuBg = (UIImage) mainmenuUI.getChildByName("mainmenuBg");
            if (mainmenuBg != null) {
                if (mainmenuBg.isVisible()) {
                    mainmenuBg.setVisible(false);
                }
            }
        }
        MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
        if (moneyInfoUI != null) {
            moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
            moneyInfoUI.comeIn();
        }
        super.comeIn();
    }

    /**
     * Mirrors comeIn for the money bar, which is refreshed before leaving; the main menu
     * background is left for the callers to restore.
     */
    @Override
    public void getOut() {
        MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
        if (moneyInfoUI != null) {
            moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
            moneyInfoUI.getOut();
        }
        super.getOut();
    }

    /**
     * Unlike updateAndComeIn, stores any value including null or an empty string, which changes
     * where exitAction goes.
     */
    public void setBackScene(String backScene) {
        this.backScene = backScene;
    }

    public String getBackScene() {
        return backScene;
    }

    /**
     * Looks up the party entry whose character id matches the selected guild member and, if that
     * character is not already shown, redraws the 3D panel, name and icon. A member with no party
     * entry leaves the previous member on screen.
     */
    public void setGuildMemberInfo() {

        GuildMember member = guildMembers.get(guildMemberIndex);
        if (member != null) {
            for (PartyMember partyMemberInfo : GuildManager.get().getGuildInfo().getPartyMembers()) {
                if (partyMemberInfo.getCharaId() == member.getCharacterId()) {
                    //表示中のキャラクターでないとき
                    if (member.getCharacterId() != showingCharacterId) {
                        showingCharacterId = member.getCharacterId();
                        set3DPanelAndCharacterInfo(partyMemberInfo);
                    }

                }
            }
        }
    }

    /**
     * While the 3D panel shows the local player and the selected member is that player, reapplies
     * the looping idle motion on each frame in which no scene animation is playing.
     */
    private void updatePlayerMotion() {

        DLPlayerCharacter character = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
        if (character != null) {
            if (showingCharacterId == character.getCharacterId()) {
                GuildMember member = guildMembers.get(guildMemberIndex);
                if (member != null && member.getCharacterId() == character.getCharacterId()) {
                    if (!character.isScenePlaying()) {
                        character.setPlayerStatusMesh(refPlayer3DPanel, MagicActionType.IDLE, Animation.ANIM_TYPE.LOOPON);
                    }
                }
            }
        }
    }

    /**
     * Selects the member with the given character id and redraws; returns at once if that
     * character is already shown. The member list is reloaded first, so a changed roster is used.
     * An id not in the list leaves the index at the list size.
     */
    public void setGuildMemberInfo(long idx) {

        if (showingCharacterId != idx) {
            GuildInformation guildInfo = GuildManager.get().getGuildInfo();
            guildMembers = guildInfo.getGuildMembers();
            guildMemberNum = guildMembers.size();

            guildMemberIndex = 0;
            for (GuildMember member : guildMembers) {
                if (idx == member.getCharacterId()) {
                    break;
                }
                guildMemberIndex++;
            }
            setGuildMemberInfo();
        }
    }

    /**
     * Wraps the guild description for the text box with checkLineBreak, using a size of 20 and a
     * width of 290, both scaled to the current screen, and shows it in white.
     */
    private void setDescription() {
        GuildInformation guildInfo = GuildManager.get().getGuildInfo();
        UITextBox guildDescription = ((UITextBox) refGuildEditWindow.getChildByName("skeltonWindow").getChildByName("guildDescription"));
        if (guildDescription != null) {
            int checkSize = VirtualManager.get().getScaleInt(20);
            int checkWidth = VirtualManager.get().getScaleInt(290);
            String showText = UITextBox.checkLineBreak(guildInfo.getDescription(), checkSize, checkWidth);
            guildDescription.textColor = "white";
            guildDescription.setText(showText);
        }
    }

    /**
     * Sends the new description in the background: the text is URL-encoded, a progress dialog
     * opens, and a new thread sends UpdateGuildMessageAPCommand with the guild id and current
     * policy, then checks every 100 ms while a response is awaited. UI changes are posted back to
     * the update task's handler rather than made on that thread.
     */
    public void updateDescription(String text) {
        GuildInformation guildInfo = GuildManager.get().getGuildInfo();
        final UITextBox guildDescription = ((UITextBox) refGuildEditWindow.getChildByName("skeltonWindow").getChildByName("guildDescription"));
        String message = DLNetUtil.urlEncode(text);
        VirtualManager.get().getDialogDisplayer().showProgressDialog("updateDescriptionDialog", "Saving", "Please wait...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateGuildMessageAPCommand command = new UpdateGuildMessageAPCommand(guildInfo.getGuildId(), message, guildInfo.getPolicy());
                MMO1Manager.get().sendCommandAsync(command);
                while (MMO1Manager.get().isWaitingForCommandResponse()) {
                    if (!MMO1Manager.get().isTimeout()) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On timeout the manager's timeout handling and re-enabling of screen
                        // touches run on the update task, the failure dialog is posted from there,
                        // and the thread hides the progress dialog and stops.
                        OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                MMO1Manager.get().onTimeout();
                                DeathLand.getContext().setScreenTouchable(true);
                                OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (LogUtil.isEnable())
                                            LogUtil.logw("PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
                                        StandardDialogDisplayer.get().showInformationDialog("紹介文の更新に失敗しました", true, new DialogResult() {
                                            @Override
                                            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                                if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        VirtualManager.get().getDialogDisplayer().hideProgressDialog("updateDescriptionDialog");
                        return;
                    }
                }

                VirtualManager.get().getDialogDisplayer().hideProgressDialog("updateDescriptionDialog");
                // On an OK response the guild information takes the text box's current text and
                // the box is rewrapped; any other response shows the failure dialog.
                if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                    OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (guildDescription != null) {
                                guildInfo.setDescription(guildDescription.text);
                                setDescription();
                            }
                        }
                    });

                } else {
                    OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (LogUtil.isEnable())
                                LogUtil.logw("PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
                            StandardDialogDisplayer.get().showInformationDialog("紹介文の更新に失敗しました", true, new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                    if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Starts a slide or parks the windows. COMEIN shows and activates both windows at their
     * off-screen offsets and starts the timer; GETOUT starts from the resting offsets and leaves
     * hiding to onUpdate's finish; STOP hides, deactivates and moves both off-screen at once with
     * no animation. Nothing happens if either window is missing.
     */
    private void setGuildEditWindowVisible(GUILD_EDIT_WINDOW_SCROLL_STATE state) {
        if (refGuildEditWindow != null && refGuildStatusWindow != null) {
            if (state == GUILD_EDIT_WINDOW_SCROLL_STATE.COMEIN) {
                //すぐにvisible
                refGuildEditWindow.setVisible(true);
                refGuildEditWindow.setActive(true);
                refGuildStatusWindow.setVisible(true);
                refGuildStatusWindow.setActive(true);

                scrollState = GUILD_EDIT_WINDOW_SCROLL_STATE.COMEIN;
                refGuildEditWindow.setOffsetX(EDIT_WINDOW_FIRST_POSX);
                refGuildStatusWindow.setOffsetX(STATUS_WINDOW_FIRST_POSX);
                windowSpeed = 0.08f;
                windowTimer.set(WINDOW_ANIME_INTERVAL);

                windowMoving = true;

            } else if (state == GUILD_EDIT_WINDOW_SCROLL_STATE.GETOUT) {
                scrollState = GUILD_EDIT_WINDOW_SCROLL_STATE.GETOUT;
                refGuildEditWindow.setOffsetX(EDIT_WINDOW_LAST_POSX);
                refGuildStatusWindow.setOffsetX(STATUS_WINDOW_LAST_POSX);
                windowSpeed = 0.08f;
                windowTimer.set(WINDOW_ANIME_INTERVAL);

                windowMoving = true;

            } else {
                refGuildEditWindow.setVisible(false);
                refGuildEditWindow.setActive(false);
                refGuildStatusWindow.setVisible(false);
                refGuildStatusWindow.setActive(false);

                scrollState = GUILD_EDIT_WINDOW_SCROLL_STATE.STOP;
                refGuildEditWindow.setOffsetX(EDIT_WINDOW_FIRST_POSX);
                refGuildStatusWindow.setOffsetX(STATUS_WINDOW_FIRST_POSX);
            }
        }
    }

    /**
     * Shows or hides the menu, 3D panel and both member arrows together; all four children must
     * exist, since each lookup is dereferenced directly.
     */
    private void setVisibleButtonAnd3DPanel(boolean flag) {

        getChildByName("menuButtonPan").setVisible(flag);

        getChildByName("player3DPanel").setVisible(flag);

        getChildByName("memberRightButton").setVisible(flag);

        getChildByName("memberLeftButton").setVisible(flag);
    }

    //方針をint型のidで設定
    public void setGuildPolicy(int guildPolicy) {
        // guildPolicy is used as an ordinal into GuildPolicy.values(), so it must lie between 0
        // and the constant count minus one; the label shows that constant's toString.
        UILabel policyLabel = ((UILabel) refGuildEditWindow.getChildByName("policyPan").getChildByName("policyLabel"));
        if (policyLabel != null) {
            policyLabel.setText(GuildPolicy.values()[guildPolicy].toString());
            policyLabel.recalculatePosition();
        }
    }

    /**
     * Writes the policy into the shared guild information before showing it, so later full redraws
     * through updateUIWithoutUserInfo keep it.
     */
    public void updateGuildPolicy(int guildPolicy) {
        GuildManager.get().getGuildInfo().setPolicy(guildPolicy);
        setGuildPolicy(guildPolicy);
    }

    /**
     * エンブレム画像を設定する。emblemMasterIdが0のときは所属部隊のエンブレムを使う
     */
    public void setEmblem(String uiName, int type, long emblemMasterId) {
        // Part types 0 to 3 are base, frame, top and bottom; with emblemMasterId 0 the id comes
        // from the local guild, and for any other type it stays 0.
        GuildInformation guildInfo = GuildManager.get().getGuildInfo();

        long emblemId = emblemMasterId;
        if (emblemMasterId == 0) {
            switch (type) {
                case 0:
                    emblemId = guildInfo.getBaseEmblemId();
                    break;
                case 1:
                    emblemId = guildInfo.getFrameEmblemId();
                    break;
                case 2:
                    emblemId = guildInfo.getTopEmblemId();
                    break;
                case 3:
                    emblemId = guildInfo.getBottomEmblemId();
                    break;
            }
        }

        // The image hides when the part id is not found in GuildEmblemPartsFacade or when no
        // texture matches the part's index and type.
        UIImage image = ((UIImage) getChildByName("guildInfoPan").getChildByName("emblemPan").getChildByName(uiName));
        if (image != null) {
            GuildEmblemParts item = GuildEmblemPartsFacade.get().findBy(emblemId);
            if (item != null) {
                TxtEmblem.IMGID imgid = TxtEmblem.get().getEmblemIMGID(item.getParts_index(), item.getParts_type());
                if (imgid != null) {
                    image.setVisible(true);
                    image.setImageTexture(TxtEmblem.getUsageInfo(imgid));
                } else {
                    image.setVisible(false);
                }
            } else {
                image.setVisible(false);
            }
        }
    }

    /**
     * Always takes the local guild's part for the slot.
     */
    private void setEmblem(String uiName, int type) {
        setEmblem(uiName, type, 0);
    }

    /**
     * Refreshes the member list, guild details and windows without touching the 3D panel or the
     * selected member.
     */
    public void updateGuildInfo() {
        //ギルド情報
        GuildInformation guildInfo = GuildManager.get().getGuildInfo();
        guildMembers = guildInfo.getGuildMembers();
        guildMemberNum = guildMembers.size();

        updateUIWithoutUserInfo(guildInfo);
    }

    public void setGuildMemberInfoAndGuildInfo(long charaId) {
        //ギルド情報
        GuildInformation guildInfo = GuildManager.get().getGuildInfo();

        // Clearing showingCharacterId forces setGuildMemberInfo(long) to redraw even when charaId
        // is already shown, as long as charaId is not 0; name, level and emblem then come from the
        // local guild.
        showingCharacterId = 0;
        setGuildMemberInfo(charaId);

        // ギルド名
        UILabel guildNameLabel = ((UILabel) getChildByName("guildInfoPan").getChildByName("guildNameLabel"));
        if (guildNameLabel != null) {
            guildNameLabel.setText(guildInfo.getGuildName());
        }

        // ギルドレベル
        UILabel guildLevelLabel = ((UILabel) getChildByName("guildInfoPan").getChildByName("guildLevelLabel"));
        if (guildLevelLabel != null) {
            guildLevelLabel.setText("Lv." + guildInfo.getGuildLevel());
        }

        // エンブレム変更
        setEmblem("baseImage", 0);
        setEmblem("frameImage", 1);
        setEmblem("topImage", 2);
        setEmblem("bottomImage", 3);
    }

    /**
     * Shows another player's guild from passed values: emblemId must hold at least four entries in
     * base, frame, top, bottom order, and an entry of 0 falls back to the local guild's part for
     * that slot.
     */
    public void setOtherPlayerInfo(PartyMember info, long[] emblemId, int guildLevel) {
        //3Dとキャラ情報の設定
        set3DPanelAndCharacterInfo(info);

        // ギルド名
        UILabel guildNameLabel = ((UILabel) getChildByName("guildInfoPan").getChildByName("guildNameLabel"));
        if (guildNameLabel != null) {
            guildNameLabel.setText(info.getGuildName());
        }

        // ギルドレベル
        UILabel guildLevelLabel = ((UILabel) getChildByName("guildInfoPan").getChildByName("guildLevelLabel"));
        if (guildLevelLabel != null) {
            guildLevelLabel.setText("Lv." + guildLevel);
        }

        // エンブレム変更
        setEmblem("baseImage", 0, emblemId[0]);
        setEmblem("frameImage", 1, emblemId[1]);
        setEmblem("topImage", 2, emblemId[2]);
        setEmblem("bottomImage", 3, emblemId[3]);
    }

    /**
     * Asks the server for the exchange rate list and waits for the answer; on OK this screen
     * leaves and the exchange screen opens with those rates and "guildEditUI" to return to,
     * otherwise a failure dialog shows and the screen stays.
     */
    private void comeInExchangeGpUI() {
        final ExchangeGpListAPCommand command = new ExchangeGpListAPCommand();
        if (command != null) {
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        GuildPointExchangeUI guildPointExchangeUI = (GuildPointExchangeUI) OnTheSpotLoadUIManager.get().getUI("guildPointExchangeUI");
                        if (guildPointExchangeUI != null) {
                            guildPointExchangeUI.updateAndComeIn(command.getRateList(), "guildEditUI");
                        }
                    }
                });

            } else {
                if (LogUtil.isEnable())
                    LogUtil.logw(getClass().getSimpleName(), "ExchangeGpListAPCommand.ResponseType.NG");
                StandardDialogDisplayer.get().showInformationDialog("通信に失敗しました", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches the ranking for the player's guild with a blocking call. On OK the title changes and
     * the menu and arrows hide before the ranking screen comes in over this one; the exit path
     * restores them later. The 3D panel stays visible, so a tap on it can still reach
     * comeInPlayerInformationUI.
     */
    private void comeInRankingUI() {

        GuildRankingAPCommand command = new GuildRankingAPCommand(GuildManager.get().getGuildId());
        if (command != null) {
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {

                //タイトル変更
                refTitleBoardLabel.setText("部隊序列");
                //ボタンを隠す
                getChildByName("menuButtonPan").setVisible(false);
                getChildByName("memberRightButton").setVisible(false);
                getChildByName("memberLeftButton").setVisible(false);

                GuildRankingUI guildRankingUI = (GuildRankingUI) OnTheSpotLoadUIManager.get().getUI("guildRankingUI");
                if (guildRankingUI != null) {
                    guildRankingUI.updateAndComeIn(command.getGuildMemberRankingDataList(), command.getGuildRankingDataList());
                }

            } else {
                StandardDialogDisplayer.get().showInformationDialog("部隊序列情報の取得に失敗しました。", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Acts only when the 3D panel shows a member other than the local player; with
     * showingMemberInfo null or equal to the local player the tap is ignored. A ranking screen
     * still shown is sent out, and the player information screen is told to return here unless
     * backScene is null or already "playerInformationUI".
     */
    private void comeInPlayerInformationUI() {

        long playerCharaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
        if (!(showingMemberInfo == null || showingMemberInfo.getCharaId() == playerCharaId)) {
            //自分（プレイヤー）以外のとき
            getOutAndRun(new Runnable() {
                @Override
                public void run() {
                    //プレイヤー情報画面を表示
                    PlayerInformationUI playerInformationUI = (PlayerInformationUI) OnTheSpotLoadUIManager.get().getUI("playerInformationUI");
                    if (playerInformationUI != null) {
                        GuildRankingUI guildRankingUI = (GuildRankingUI) OnTheSpotLoadUIManager.get().getUI("guildRankingUI");
                        if (guildRankingUI != null) {
                            if (guildRankingUI.isCameIn()) {
                                guildRankingUI.getOut();
                            }
                        }

                        List<PlayerInformationUI.CommandMenuType> types = new ArrayList<PlayerInformationUI.CommandMenuType>();
                        types.add(PlayerInformationUI.CommandMenuType.ENABLE_BLACKLIST);
                        types.add(PlayerInformationUI.CommandMenuType.REQUEST_FRIEND);

                        if (backScene != null && !backScene.equals("playerInformationUI")) {
                            //戻るときはこの画面に戻るように
                            playerInformationUI.setBackScene("guildEditUI");
                        }
                        playerInformationUI.updateAndComeInWithoutDownload(showingMemberInfo, 0, false, false, types);
                    }
                }
            });
        }
    }

    /**
     * Records the member as shown and draws its 3D model and name. Rank comes from the party
     * entry's leader flag, compared with GuildMemberFlag ordinals, where updateWithCurrentEntities
     * compares guild members' enum flags.
     */
    private void set3DPanelAndCharacterInfo(PartyMember memberInfo) {

        showingCharacterId = memberInfo.getCharaId();
        showingMemberInfo = memberInfo;
        PlayerInformationUtil.get().setStatus3DPanel(refPlayer3DPanel, memberInfo, true);

        // キャラ名＆アイコン
        UILabel charaNameLabel = ((UILabel) getChildByName("guildInfoPan").getChildByName("charaNameLabel"));
        if (charaNameLabel != null) {
            charaNameLabel.setText(memberInfo.getUserName());
        }
        UIImage icon = ((UIImage) getChildByName("guildInfoPan").getChildByName("icon"));
        if (icon != null) {
            if (memberInfo.getGuildLeaderFlg() == GuildMemberFlag.LEADER.ordinal()) {
                //リーダー
                icon.imageDef = "InterfaceBase.IMG_ID_BUTAI_LEADER";
                icon.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                icon.setVisible(true);

            } else if (memberInfo.getGuildLeaderFlg() == GuildMemberFlag.SUB_LEADER.ordinal()) {
                //サブリーダー
                icon.imageDef = "InterfaceBase.IMG_ID_BUTAI_SUBLEADER";
                icon.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                icon.setVisible(true);

            } else {
                //非表示
                icon.setVisible(false);
            }
        }
    }

    /**
     * Redraws everything that does not depend on the selected member: name, level and emblem, the
     * edit window's member count, total investment, description and policy, and the status
     * window's level gauge, next-level requirements and four stat levels. Null guild information
     * does nothing.
     */
    public void updateUIWithoutUserInfo(GuildInformation guildInfo) {
        if (guildInfo != null) {
            // ギルド名
            UILabel guildNameLabel = ((UILabel) getChildByName("guildInfoPan").getChildByName("guildNameLabel"));
            if (guildNameLabel != null) {
                guildNameLabel.setText(guildInfo.getGuildName());
            }

            // ギルドレベル
            UILabel guildLevelLabel = ((UILabel) getChildByName("guildInfoPan").getChildByName("guildLevelLabel"));
            if (guildLevelLabel != null) {
                guildLevelLabel.setText("Lv." + guildInfo.getGuildLevel());
            }

            //エンブレム変更
            setEmblem("baseImage", 0);
            setEmblem("frameImage", 1);
            setEmblem("topImage", 2);
            setEmblem("bottomImage", 3);

            //ウインドウ
            if (refGuildEditWindow != null) {
                //隊員情報
                final GuildLevel level = GuildLevelFacade.get().findById(guildInfo.getGuildLevel());
                // The member cap comes from the level record found by id and shows as 0 when none
                // exists; 7 members at a cap of 20 reads "7/20".
                int guildMaxNum = 0;
                if (level != null) {
                    guildMaxNum = level.getLimit_guild_member();
                }
                UILabel guildMemberLabel = ((UILabel) refGuildEditWindow.getChildByName("guildMemberPan").getChildByName("guildMemberLabel"));
                if (guildMemberLabel != null) {
                    guildMemberLabel.setText("" + guildInfo.getJoinMembersNum() + "/" + guildMaxNum);
                }

                //総投資ポイント
                UILabel investmentLabel = ((UILabel) refGuildEditWindow.getChildByName("investmentPan").getChildByName("investmentLabel"));
                if (investmentLabel != null) {
                    // Total investment is the sum of the four point pools, formatted as money when
                    // the abolition flag is 1 and as guild points otherwise.
                    long investmentNum = guildInfo.getAtkGuildPoint() + guildInfo.getYenGuildPoint() + guildInfo.getExpGuildPoint() + guildInfo.getHpGuildPoint();
                    if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
                        investmentLabel.setText(UITextFormatUtil.getMoneyString(investmentNum));
                    } else {
                        investmentLabel.setText(UITextFormatUtil.getGpString(investmentNum));
                    }
                }

                //紹介文
                setDescription();

                //所属
                setGuildPolicy(guildInfo.getPolicy());
            }

            if (refGuildStatusWindow != null) {
                //次のレベルまで
                UILabel levelLabel = ((UILabel) refGuildStatusWindow.getChildByName("guildLevelPan").getChildByName("guildLevelLabel"));
                if (levelLabel != null) {
                    levelLabel.setText("Lv." + guildInfo.getGuildLevel());
                }

                // At the top level nextGuildLevel is the top level record itself, so both records
                // are the same and the gauge span below is 0.
                final GuildLevel currentLevel = GuildLevelFacade.get().findByLevel(guildInfo.getGuildLevel());
                if (GuildLevelFacade.get().getMaxLevel() > guildInfo.getGuildLevel()) {
                    nextGuildLevel = GuildLevelFacade.get().findByLevel(guildInfo.getGuildLevel() + 1);
                } else {
                    nextGuildLevel = GuildLevelFacade.get().findByLevel(GuildLevelFacade.get().getMaxLevel());
                }
                UIBar expGaugeBg = ((UIBar) refGuildStatusWindow.getChildByName("expGaugeBg"));
                if (expGaugeBg != null) {
                    UIBar expGauge = ((UIBar) expGaugeBg.getChildByName("expGauge"));
                    // Progress is measured from the current level's next_exp: with a current
                    // next_exp of 1000, a next one of 3000 and pools totalling 1800, nextGp is
                    // 2000 and nowGp 800, so the gauge fills to 0.4 and 1200 shows as remaining.
                    long nextGp = (nextGuildLevel.getNext_exp() - currentLevel.getNext_exp());
                    long nowGp = (guildInfo.getAtkGuildPoint() + guildInfo.getYenGuildPoint() + guildInfo.getExpGuildPoint() + guildInfo.getHpGuildPoint()) - currentLevel.getNext_exp();
                    if (nextGp <= nowGp) {
                        expGauge.setFilledness(1.0f);
                    } else {
                        expGauge.setFilledness((float) nowGp / (float) nextGp);
                    }

                    UILabel nextLevelTitleLabel = ((UILabel) refGuildStatusWindow.getChildByName("nextLevelTitleLabel"));
                    UILabel nextLevelLabel = ((UILabel) refGuildStatusWindow.getChildByName("nextLevelLabel"));
                    UILabel gpLabel = ((UILabel) refGuildStatusWindow.getChildByName("gpLabel"));
                    // At the top level the title switches to the cap text and the amount and unit
                    // labels hide; below it the remaining amount, floored at 0, shows in red,
                    // shifted to -44 for yen or -82 for points, with a matching unit label.
                    if (GuildLevelFacade.get().getMaxLevel() <= guildInfo.getGuildLevel()) {
                        if (nextLevelTitleLabel != null) {
                            //最大値ver
                            nextLevelTitleLabel.setText("レベル上限");
                            nextLevelTitleLabel.recalculatePosition();
                        }
                        if (nextLevelLabel != null) {
                            nextLevelLabel.setVisible(false);
                        }
                        if (gpLabel != null) {
                            gpLabel.setVisible(false);
                        }
                    } else {
                        if (nextLevelTitleLabel != null) {
                            nextLevelTitleLabel.setText("次のレベルまで");
                            nextLevelTitleLabel.recalculatePosition();
                        }
                        if (nextLevelLabel != null) {
                            nextLevelLabel.textColor = "red";
                            long temp = nextGp - nowGp;
                            if (temp < 0) temp = 0;
                            nextLevelLabel.setText("" + UITextFormatUtil.getNumberString(temp));
                            if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
                                nextLevelLabel.setOffsetX(-44);
                            } else {
                                nextLevelLabel.setOffsetX(-82);
                            }
                            nextLevelLabel.setVisible(true);
                        }
                        if (gpLabel != null) {
                            if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
                                gpLabel.setText("yen");
                            } else {
                                gpLabel.setText("ポイント");
                            }
                            gpLabel.setVisible(true);
                        }
                    }
                }

                //その他の要員
                UILabel otherRestLabel = ((UILabel) refGuildStatusWindow.getChildByName("otherRestLabel"));
                final UIPanel otherNeedPan = ((UIPanel) refGuildStatusWindow.getChildByName("otherNeedPan"));
                if (otherRestLabel != null && otherNeedPan != null) {
                    if (GuildLevelFacade.get().getMaxLevel() <= guildInfo.getGuildLevel()) {
                        otherRestLabel.setVisible(false);
                        otherNeedPan.setVisible(false);
                    } else {

                        // A next level with no member requirement shows the none text; otherwise
                        // num is the requirement minus current members: 10 needed with 7 joined
                        // shows 3 with the panel, while 12 joined gives -2, hiding the panel and
                        // showing the achievement label.
                        if (nextGuildLevel.getCondition_member_num() == 0) {
                            otherRestLabel.setText("なし");
                            otherRestLabel.setVisible(true);
                            otherNeedPan.setVisible(false);
                        } else {
                            otherRestLabel.setText("新規メンバー" + nextGuildLevel.getCondition_member_num() + "名必要");
                            otherRestLabel.setVisible(true);
                            otherNeedPan.setVisible(true);

                            final UILabel achievementLabel = ((UILabel) refGuildStatusWindow.getChildByName("achievementLabel"));
                            UILabel numLabel = ((UILabel) otherNeedPan.getChildByName("numLabel"));
                            if (numLabel != null) {
                                int num = nextGuildLevel.getCondition_member_num() - guildInfo.getJoinMembersNum();
                                otherNeedPan.setVisible(num > 0);
                                numLabel.setText("" + num);
                                if (achievementLabel != null) {
                                    achievementLabel.setVisible(num <= 0);
                                }
                            }
                        }
                    }
                }

                //ステータスレベル
                UILabel atkLabel = ((UILabel) refGuildStatusWindow.getChildByName("atkPan").getChildByName("levelLabel"));
                // Each of the four stat panels shows its level with the same "Lv." prefix as the
                // guild level.
                if (atkLabel != null) {
                    atkLabel.setText("Lv." + guildInfo.getAtkLevel());
                }
                UILabel yenLabel = ((UILabel) refGuildStatusWindow.getChildByName("yenPan").getChildByName("levelLabel"));
                if (yenLabel != null) {
                    yenLabel.setText("Lv." + guildInfo.getYenLevel());
                }
                UILabel expLabel = ((UILabel) refGuildStatusWindow.getChildByName("expPan").getChildByName("levelLabel"));
                if (expLabel != null) {
                    expLabel.setText("Lv." + guildInfo.getExpLevel());
                }
                UILabel hpLabel = ((UILabel) refGuildStatusWindow.getChildByName("hpPan").getChildByName("levelLabel"));
                if (hpLabel != null) {
                    hpLabel.setText("Lv." + guildInfo.getHpLevel());
                }
            }
            // Layout is recalculated once, after all label texts, visibility and offsets above
            // have been set.
            recalculatePosition();
        }
    }

    /**
     * Asks for confirmation, then sends the withdrawal for this player's guild membership and
     * waits. On success the information dialog's OK makes this screen leave and calls exitAction
     * on the registered guildEditUI, which routes by its backScene; on failure a dialog shows and
     * nothing else changes.
     */
    private void guildWithdrawalAction() {

        StandardDialogDisplayer.get().showQuestionDialog("部隊を脱退します。$よろしいですか？$", true, new DialogResult() {
            @Override
            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                if (dialogResult == DIALOG_RESULT.DIALOG_YES) {

                    GuildWithdrawalAPCommand command = new GuildWithdrawalAPCommand(GuildManager.get().getGuildUserId());
                    if (command != null) {
                        MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                        if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {

                            //メッセージダイアログを表示　→　OKで画面を閉じる
                            StandardDialogDisplayer.get().showInformationDialog("部隊を脱退しました$", true, new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                    if (dialogResult == DIALOG_RESULT.DIALOG_OK) {

                                        getOutAndRun(new Runnable() {
                                            @Override
                                            public void run() {
                                                //メニューへ戻る
                                                GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
                                                if (guildEditUI != null) {
                                                    guildEditUI.exitAction();
                                                }
                                            }
                                        });

                                    }
                                }
                            });

                        } else {
                            if (LogUtil.isEnable())
                                LogUtil.logw(getClass().getSimpleName(), "GuildWithdrawalAPCommand.ResponseType.NG");
                            StandardDialogDisplayer.get().showInformationDialog("部隊の脱退に失敗しました", true, new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                    if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                                    }
                                }
                            });
                        }
                    }

                } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
                    //脱退しない
                }
            }
        });

    }

    /**
     * Confirmation step only; YES leads to guildDissolution, and NO or any other close does
     * nothing.
     */
    private void guildDisbandedAction() {
        StandardDialogDisplayer.get().showQuestionDialog("部隊を解散します。$よろしいですか？$", true, new DialogResult() {
            @Override
            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                if (dialogResult == DIALOG_RESULT.DIALOG_YES) {

                    guildDissolution();

                } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
                    //解散しない
                }
            }
        });
    }

    /**
     * Sends the dissolution for the guild and this member and waits. On OK the screen leaves and
     * the stored backScene picks the next screen: the game main menu for "gameMainMenuUI" or any
     * unlisted value, and for "guildListUI" a blur fade-out followed by the search context screen
     * instead of the guild list.
     */
    private void guildDissolution() {
        GuildDissolutionAPCommand command = new GuildDissolutionAPCommand(GuildManager.get().getGuildId(), GuildManager.get().getGuildUserId());
        if (command != null) {
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        //部隊解散後の遷移先
                        String backScene = "";
                        final GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
                        if (guildEditUI != null) {
                            backScene = guildEditUI.getBackScene();
                            //画面を閉じる
                            // the main menu's background with its menu button, which comeIn hid, comes back (as exitAction brings it)
                            ((UIImage) OnTheSpotLoadUIManager.get().getUI("mainmenuUI").getChildByName("mainmenuBg")).setVisible(true);
                            guildEditUI.getOut();
                        }

                        // The local backScene shadows the field and stays empty when no
                        // guildEditUI is registered, which leads to the last branch.
                        if ("gameMainMenuUI".equals(backScene)) {
                            final GameMainMenuUI gameMainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI(backScene);
                            if (gameMainMenuUI != null) {
                                gameMainMenuUI.updateAndComeIn();
                            }

                        } else if ("guildListUI".equals(backScene)) {
                            UIBlurHelper.get().fadeOut(new Runnable() {
                                @Override
                                public void run() {
                                    //searchContextUIへ戻る
                                    getOutAndRun(new Runnable() {
                                        @Override
                                        public void run() {
                                            HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI("searchContextUI");
                                            if (ui != null) {
                                                ui.comeIn();
                                            }
                                        }
                                    });

                                }
                            });


                        } else {
                            //上記以外のときGameMainMenuへ戻る
                            GameMainMenuUI gameMainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
                            if (gameMainMenuUI != null) {
                                gameMainMenuUI.updateAndComeIn();
                            }
                        }
                    }
                });

            } else {
                StandardDialogDisplayer.get().showInformationDialog("部隊の解散に失敗しました$", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Each button is set only if onLoad found it, so a layout without one still works.
     */
    private void setCommandButtonVisible(boolean left, boolean center, boolean right) {
        if (refLeftButton != null) {
            refLeftButton.setVisible(left);
        }
        if (refCenterButton != null) {
            refCenterButton.setVisible(center);
        }
        if (refRightButton != null) {
            refRightButton.setVisible(right);
        }
    }

    /**
     * ダイアログとしてWebViewを表示
     */
    private void showDialogWebView(String url) {
        // Synchronized on this screen, so callers locking the same object see the is-showing check
        // and the open as one step; the character id goes out as an extra header and the web view
        // opens with the player and character ids.
        synchronized (this) {
            if (!DeathLand.getContext().getWebView().isShowing()) {
                long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
                int mmo1PlayerId = User.getLocalUser().getMmoPlayerID();
                DeathLand.getContext().setExtraHeadersForDialogWebView(null, Long.toString(characterId));
                DeathLand.getContext().callDialogWebViewWithTransactionId(mmo1PlayerId, characterId, url, false, true);
            }
        }
    }

    /**
     * Slide phase read by onUpdate: COMEIN and GETOUT animate the windows, STOP leaves them where
     * they are.
     */
    private enum GUILD_EDIT_WINDOW_SCROLL_STATE {
        STOP,
        COMEIN,
        GETOUT,
    }

    /**
     * Assigned to the 3D panel's action in onLoad and matched by the character-select branch in
     * onActionPerformed.
     */
    protected static final String CHARACTER_SELECT_ACTION = "characterSelectAction";

}
