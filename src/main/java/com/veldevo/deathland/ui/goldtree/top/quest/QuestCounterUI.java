/*
 * Runs the quest counter screen, where the player picks solo, multi, raid or expedition play or
 * pages through a strip of floor banners. onLoad caches the child buttons and fills the shader
 * uniform lists, and the cached buttons are then used directly by onUpdate, onTouchEvent and
 * comeIn. updateAndComeIn chooses the dimmed or normal look of each gated button from
 * BeginnerManager, sets up the banners and fades the blur in; comeIn hides every new icon, and
 * onUpdate shows them again once MultiplayerQuestManager has finished loading its quest list.
 * Button actions go through onActionPerformed to helpers that usually leave this screen with
 * getOutAndRun and open another UI fetched by name, while the raid path builds a one-player room
 * in setAndGoQuest and enters the dungeon during a wipe transition.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.AreaResourceFetcher;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DummyPlayerSetAPCommand;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.BotManager;
import com.veldevo.deathland.quest.FloorInfo;
import com.veldevo.deathland.quest.JOIN_STATUS;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.PartyMemberSpirit;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.QuestType;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.quest.expedition.ExpeditionManager;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.tutorial.QuestTutorialManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.SelectInviteDialogUI;
import com.veldevo.deathland.ui.goldtree.dialog.SelectRaidQuestDialogUI;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogResult;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.goldtree.top.party.PartyMakeUI;
import com.veldevo.deathland.ui.helper.quest.QuestBannerHelper;
import com.veldevo.deathland.userdata.BeginnerManager;
import com.veldevo.deathland.userdata.LogOutPositionDataManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonLikeWin7;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Top-level window for choosing a quest mode; it reads unlock state from BeginnerManager and quest
 * state from MultiplayerQuestManager, and hands navigation to other UIs looked up through
 * OnTheSpotLoadUIManager.
 */
public class QuestCounterUI extends WindowBaseTopUI {

    /**
     * Matched with startsWith, so any action whose name begins with this prefix, whatever follows
     * it, is passed to the banner helper.
     */
    private final static String BANNER_ACTION_KEY = "bannerAction";
    private static final float DEFAULT_3DMODEL_Z_f = 5.0f;

    /**
     * Component names passed to setVisibleComponentList during onLoad.
     */
    private static final String[] visibleChildList =
            {"exitBg", "exitButton",
                    "titleBoardImage"};

    /**
     * Set on every updateAndComeIn call; onTouchEvent reads it to choose between going back to the
     * main menus and calling exitAction.
     */
    private boolean fromMainMenuUI = false;

    /**
     * Holds GameMainMenuUI's shared static effect only when the screen was opened from the main
     * menu, and null otherwise; while null, onDraw draws neither the effect nor the fader overlay.
     */
    private transient UIBackgroundEffect bgEffect = null;
    private static final String faderShader = ShaderManager.getShaderName(
            "fader", "fader");
    /**
     * Four index/value pairs filled in onLoad and handed to the fader shader in onDraw.
     */
    private List<Pair<Integer, Float>> winUniforms = new ArrayList<>();
    private UIButtonLikeWin7 refSoloQuestButton = null;
    private UIButtonLikeWin7 refMultiQuestButton = null;
    private UIButtonLikeWin7 refRaidQuestButton = null;
    private UIButtonLikeWin7 refJoinMultiQuestButton = null;
    private transient UIButtonLikeWin7 refExpeditionButton = null;
    private UIImage refQuestBanner = null;
    private UIButtonEx refLeftArrowButton = null;
    private UIButtonEx refRightArrowButton = null;
    private UIButtonEx refBanner0 = null;
    private UIButtonEx refBanner1 = null;
    private UIButtonEx refBanner2 = null;

    /**
     * Shader swapped onto a mode button that is still locked, so the button looks dimmed while it
     * can still be pressed and show its lock dialog.
     */
    private String blackShaderName = ShaderManager.getShaderName("shaders/ui/spritealpha.vs","shaders/ui/spritecolor.fs");
    /**
     * Uniforms for blackShaderName, filled in onLoad with four index/value pairs and passed
     * alongside that shader to each locked button.
     */
    private List<Pair<Integer, Float>> blackUniform = new ArrayList<>();

    private final int enableRaid = 1;
    private int enableFreeRaidFlag = 0;

    /**
     * Created in onLoad; owns banner paging, banner selection and the per-frame banner update.
     */
    private QuestBannerHelper questBannerHelper = null;

    /**
     * Routes a pressed component by its action string. It returns true for the four mode buttons
     * and false for arrows, banners and any action it does not recognise, because only the final
     * else branch clears the flag.
     */
    @Override
    public boolean onActionPerformed(final UIComponent actionComponent) {
        boolean isOnICoundNotice = true;
        if (actionComponent.action.equals("expeditionAction")) {
            final BeginnerManager beginnerManager = BeginnerManager.get();
            // Expedition is gated by BeginnerManager; a locked expedition only shows an
            // explanatory dialog and never navigates.
            if (!beginnerManager.isEnableExpedition()) {
                showQuestDisableDialog("虚身作戦はハンターレベル30以上で開放されます。");
            } else {
                gotoExpedition();
            }
        } else if (actionComponent.action.equals("soroQuestAction")) {
            // checkAndSoloDialogShow reports whether it displayed a suggestion dialog and is
            // handed the navigation as a callback; the direct call below runs only when no dialog
            // was shown.
            boolean hasShown = SuggestionManager.get().checkAndSoloDialogShow(new Runnable() {
                @Override
                public void run() {
                    gotoSoroQuestMake();
                }
            });
            if (!hasShown) {
                gotoSoroQuestMake();
            }
        } else if (actionComponent.action.equals("multiQuestAction")) {
            final BeginnerManager beginnerManager = BeginnerManager.get();
            // Multi play has its own unlock check, and the suggestion dialog check is made only
            // after that check passes.
            if (!beginnerManager.isEnableMultiplayQuest()) {
                showQuestDisableDialog("マルチクエストはソロ作戦「死臭漂う廃墟」クリア後に開放されます。");
            } else {
                boolean hasShown = SuggestionManager.get().checkAndMultiDialogShow(new Runnable() {
                    @Override
                    public void run() {
                        gotoNewMultiQuestMake();
                    }
                });
                if (!hasShown) {
                    gotoNewMultiQuestMake();
                }
            }
        } else if (actionComponent.action.equals("raidQuestAction")) {
            final BeginnerManager beginnerManager = BeginnerManager.get();
            // Raid uses the same multiplayer unlock flag as multi play, but goes straight to the
            // raid dialog with no suggestion step.
            if (!beginnerManager.isEnableMultiplayQuest()) {
                showQuestDisableDialog("レイドクエストはソロ作戦「死臭漂う廃墟」クリア後に開放されます。");
            } else {
                gotoRaidQuestMake();
            }
        } else {
            // Arrow and banner actions are handled by questBannerHelper, and every action reaching
            // this branch returns false.
            if (actionComponent.action.equals("leftArrowAction")) {
                questBannerHelper.leftArrowAction();
            } else if (actionComponent.action.equals("rightArrowAction")) {
                questBannerHelper.rightArrowAction();
            } else if (actionComponent.action.startsWith(BANNER_ACTION_KEY)) {
                // When a banner is chosen, the screen leaves first and then opens the floor list
                // for that floor; the floor id is saved in QuestContinueManager only if the floor
                // list UI was actually obtained.
                questBannerHelper.bannerAction(actionComponent, new QuestBannerHelper.MoveBannerActionListener() {
                    @Override
                    public void onBannerSelected(final FloorInfo floorInfo) {
                        getOutAndRun(new Runnable() {
                            @Override
                            public void run() {
                                final QuestFloorListUI questFloorListUI = (QuestFloorListUI) OnTheSpotLoadUIManager.get().getUI("questFloorListUI");
                                if (questFloorListUI != null) {
                                    questFloorListUI.updateAndComeIn(floorInfo, false, true);
                                    QuestContinueManager.get().setFloorid(floorInfo.getFloorId());
                                }
                            }
                        });
                    }
                });
            }
            isOnICoundNotice = false;
        }
        return isOnICoundNotice;
    }

    /**
     * Per-frame update. New icons are only turned on here and are turned off in comeIn, so each
     * icon is re-evaluated once per appearance of the screen rather than every frame.
     */
    @Override
    public void onUpdate() {
        if (bgEffect != null) {
            bgEffect.update();
        }

        final MultiplayerQuestManager multiplayerQuestManager = MultiplayerQuestManager.get();
        // The icon and expedition-button logic waits until the quest list has loaded, so a
        // half-loaded floor list cannot decide the icons.
        if (!multiplayerQuestManager.isLoadingQuestList()) {
            //ソロボタンのnewIcon表示
            UIComponent newIcon = refSoloQuestButton.getChildByName("newIcon");
            // The solo icon turns on if any NORMAL or EVENT_AND_DAY floor is not fully cleared;
            // for example, floors [NORMAL cleared, EVENT_AND_DAY uncleared] turn it on, and a list
            // holding only MULTI floors leaves it off.
            if (newIcon != null && !newIcon.isVisible()) {
                final List<FloorInfo> floorList = multiplayerQuestManager.getFloorList();
                for (FloorInfo floor : floorList) {
                    if (floor.getQuestType() == QuestType.NORMAL || floor.getQuestType() == QuestType.EVENT_AND_DAY) {
                        if (!floor.isAllQuestClear()) {
                            newIcon.setVisible(true);
                        }
                    }
                }
            }

            //マルチボタンのnewIcon表示
            newIcon = refMultiQuestButton.getChildByName("newIcon");
            // Same rule for the multi icon, but over MULTI and RAID floors.
            if (newIcon != null && !newIcon.isVisible()) {
                final List<FloorInfo> floorList = multiplayerQuestManager.getFloorList();
                for (FloorInfo floor : floorList) {
                    if (floor.getQuestType() == QuestType.MULTI || floor.getQuestType() == QuestType.RAID) {
                        if (!floor.isAllQuestClear()) {
                            newIcon.setVisible(true);
                        }
                    }
                }
            }

            //レイドボタンnewIcon表示
            newIcon = refRaidQuestButton.getChildByName("newIcon");
            // Once multi play is unlocked, the raid icon is shown; its texture is chosen once,
            // while the icon is still hidden, and newIcon must be a UIImage for the cast below.
            if (newIcon != null && !newIcon.isVisible() && BeginnerManager.get().isEnableMultiplayQuest()) {
                newIcon.setVisible(true);

                // The free-raid clear state picks the texture: NEW while it is not cleared, CLEAR
                // once it is, with the texture left unchanged if the lookup returns null.
                if (!multiplayerQuestManager.isFreeRaidClear()) {
                    TextureUsageInf usageInf = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_NEW);
                    if(usageInf != null) {
                        ((UIImage) newIcon).setImageTexture(usageInf);
                    }
                } else {
                    TextureUsageInf usageInf = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR);
                    if (usageInf != null) {
                        ((UIImage) newIcon).setImageTexture(usageInf);
                    }
                }
            }
            //エクスペディションnewIcon表示
            newIcon = refExpeditionButton.getChildByName("newIcon");
            // The expedition icon needs both the expedition to be unlocked and the player to have
            // no expedition experience yet.
            if (newIcon != null && !newIcon.isVisible() && BeginnerManager.get().isEnableExpedition() && !ExpeditionManager.get().isExperienced()) {
                newIcon.setVisible(true);
            }

            // The expedition button is disabled while the member list is loading and enabled again
            // afterwards, and setActive is called only when the state actually has to change.
            if (multiplayerQuestManager.isLoadingMemberList() && refExpeditionButton.isActive()) {
                refExpeditionButton.setActive(false);
            } else if (!multiplayerQuestManager.isLoadingMemberList() && !refExpeditionButton.isActive()) {
                refExpeditionButton.setActive(true);
            }
        }

        // The banner helper is updated every frame, even while the quest list is still loading.
        if (questBannerHelper != null) {
            questBannerHelper.update();
        }
    }

    @Override
    public void onDraw() {
        // Only when a shared background effect is present are the effect and the full-screen fader
        // drawn, sized from the virtual screen width and height.
        if (bgEffect != null) {
            bgEffect.draw();

            SpriteBatch.get().drawRect(faderShader, 0, 0, 5.2f,
                    VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
        }
    }

    /**
     * 退出アクション
     */
    public static void exitAction() {
        // Static so other screens can use it too: it restores the area BGM, resets the next world
        // id to the current one and turns off the quest list UIs.
        PlatformFactory.get().getBGMManager().setAreaBGM();

        LoginManager.get().setNextWorldInfoIdToCurrent();
        final QuestListUI questlistUI = (QuestListUI) OnTheSpotLoadUIManager.get().getUI("questlistUI");
        if (questlistUI != null) {
            questlistUI.setFunctionalityActive(false);
        }
        final GuildQuestTopUI guildQuestTopUI = (GuildQuestTopUI) OnTheSpotLoadUIManager.get().getUI("guildQuestTopUI");
        if (guildQuestTopUI != null) {
            guildQuestTopUI.setFunctionalityActive(false);
        }
        // After the quest list UIs are deactivated, the blur fades out and the in-world game UIs
        // and main menu come back, each one only if it is loaded.
        UIBlurHelper.get().fadeOut(null);
        GameUIManager.get().comeIn();

        final InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
        if (inGameUI != null) {
            inGameUI.comeIn();
        }

        final MainMenuUI mainMenuUI = (MainMenuUI) OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
        if (mainMenuUI != null) {
            mainMenuUI.comeIn();
        }
    }

    /**
     * エクスペディションへ遷移する。
     */
    private void gotoExpedition() {
        // Passes this screen to ExpeditionManager, which performs the fetch and the move to the
        // next screen.
        ExpeditionManager.get().executeGetAndToNext(QuestCounterUI.this);
    }

    /**
     * パーティ参加画面に遷移する
     */
    private void gotoPartyJoin(final QuestListUI.ShowMode showMode) {
        // Leaves this screen, then opens the quest list in the given mode; callers pass JOIN_PARTY
        // or FREE_RAID.
        getOutAndRun(new Runnable() {
            @Override
            public void run() {
                final QuestListUI questlistUI = (QuestListUI) OnTheSpotLoadUIManager.get().getUI("questlistUI");
                if (questlistUI != null) {
                    questlistUI.updateAndComeIn(showMode);
                }
            }
        });
    }

    /**
     * ソロクエストを作成する。
     */
    private void gotoSoroQuestMake() {
        // Opens the quest list in party-creation mode, filtered to NORMAL quests.
        getOutAndRun(new Runnable() {
            @Override
            public void run() {
                final QuestListUI questlistUI = (QuestListUI) OnTheSpotLoadUIManager.get().getUI("questlistUI");
                if (questlistUI != null) {
                    questlistUI.updateAndComeIn(QuestListUI.ShowMode.CREATE_PARTY, QuestType.NORMAL);
                }
            }
        });
    }

    /**
     * Opens the quest list in party-creation mode for MULTI quests; it is reached only through the
     * left choice of the invite dialog.
     */
    private void gotoMultiQuestMake() {
        getOutAndRun(new Runnable() {
            @Override
            public void run() {
                final QuestListUI questlistUI = (QuestListUI) OnTheSpotLoadUIManager.get().getUI("questlistUI");
                if (questlistUI != null) {
                    questlistUI.updateAndComeIn(QuestListUI.ShowMode.CREATE_PARTY, QuestType.MULTI);
                }
            }
        });
    }

    private void gotoNewMultiQuestMake() {
        // Shows a two-choice dialog: the left choice creates a multi party and the right choice
        // opens the join list in JOIN_PARTY mode. If the dialog UI is not loaded, nothing happens.
        final SelectInviteDialogUI dialogUI = (SelectInviteDialogUI) OnTheSpotLoadUIManager.get().getUI("selectInviteDialogUI");
        if (dialogUI != null) {
            dialogUI.showDialog(new TextQuestionDialogResult() {
                @Override
                public void onLeftSelected() {
                    gotoMultiQuestMake();
                }

                @Override
                public void onRightSelected() {
                    gotoPartyJoin(QuestListUI.ShowMode.JOIN_PARTY);
                }
            }, "マルチ作戦", "オンラインプレイヤーと共闘し$高難易度の作戦に挑戦します。", "開始", "参加");
        }
    }

    /**
     * レイドクエストを作成する。
     */

    private void gotoRaidQuestMake() {
        // The free raid quest id is looked up both as a Quest, which gives the cost and starts the
        // quest, and as a MultiQuest, which gives the time limit.
        final MultiplayerQuestManager multiplayerQuestManager = MultiplayerQuestManager.get();
        int timeLimit = 0;
        long questId = multiplayerQuestManager.getFreeRaidQuestId();
        if (LogUtil.isEnable()) {
            LogUtil.logw("QuestCounterUI", "gotoRaidQuestMake call quest id is: " + questId);
        }
        final Quest quest = QuestFacade.get().findById(questId);
        MultiQuest multiQuest = null;
        multiQuest = MultiQuestFacade.get().findById(questId);
        if (multiQuest != null) {
            // Converts the time limit from milliseconds to whole minutes by integer division, e.g.
            // 1800000 gives 30 and 90000 gives 1; without a MultiQuest the dialog receives 0.
            timeLimit = multiQuest.getTime_limit() / 60000;
        }
        // With no Quest for the id, an information dialog is shown in place of the raid dialog.
        if (quest != null) {
            final SelectRaidQuestDialogUI dialogUI = (SelectRaidQuestDialogUI) OnTheSpotLoadUIManager.get().getUI("selectRaidQuestDialogUI");
            if (dialogUI != null) {
                dialogUI.showDialog(new TextQuestionDialogResult() {
                    @Override
                    public void onLeftSelected() {
                        // Start checks in order: if the maximum active points are below the cost,
                        // the quest can never be taken yet; if only the current points are short,
                        // the overdose shortage dialog is shown; otherwise the quest starts. With
                        // a cost of 20, a maximum of 15 gives the first case, a maximum of 50 with
                        // 10 current gives the second, and 30 current starts the quest.
                        final int activePoint = quest.getActive_cost();
                        final OverdoseManager overdoseManager = OverdoseManager.get();

                        if (overdoseManager.getActivePointMax() < activePoint) {
                            StandardDialogDisplayer.get().showInformationDialog("作戦を受けるには" + activePoint + "以上の気力が必要です。$まだ作戦を受けることができません。", true, null, -96);
                        } else if (overdoseManager.getActivePoint() < activePoint) {
                            overdoseManager.showActivePointNoneDialog(null, null);
                        } else {
                            setAndGoQuest(quest, LoginManager.get().getNextWorldInfoId());
                        }
                    }

                    @Override
                    public void onRightSelected() {
                        // The right choice opens the quest list in FREE_RAID join mode.
                        gotoPartyJoin(QuestListUI.ShowMode.FREE_RAID);
                    }
                }, quest.getActive_cost(), timeLimit);
            }
        } else {
            StandardDialogDisplayer.get().showInformationDialog("現在、レイドクエストは開催されていません。", true, new DialogResult() {
                @Override
                public void onDialogClosed(final DIALOG_RESULT dialogResult) {
                    if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                    }
                }
            });
        }
    }

    /**
     * Passes 0 as the created time, so the room is stamped with the current time.
     */
    private void setAndGoQuest(final Quest quest, final long worldInfoId) {
        setAndGoQuest(quest, worldInfoId, 0L);
    }

    /**
     * Builds a one-player room for the quest, registers it as the current quest and starts a wipe;
     * the wipe-in callback finishes the move into the dungeon and closes this screen.
     */
    public void setAndGoQuest(final Quest quest, final long worldInfoId, final long aryCreatedTime) {
        // The bot state is reset before the new room is built.
        BotManager.get().reset();

        final QuestRoomInfo room = new QuestRoomInfo();
        room.setQuest(quest);
        room.setWorldInfoId(worldInfoId);
        PartyMakeUI.MemberInvitationState[] states;
        states = new PartyMakeUI.MemberInvitationState[2];
        states[0] = PartyMakeUI.MemberInvitationState.NONE;
        states[1] = PartyMakeUI.MemberInvitationState.NONE;
        QuestManager.get().resetLeaderToastInfo();
        // A positive aryCreatedTime overrides the clock and 0 or a negative value keeps the
        // current time; for example, 0 stamps the room with System.currentTimeMillis().
        long createdTime = System.currentTimeMillis();
        if (aryCreatedTime > 0) {
            createdTime = aryCreatedTime;
        }
        room.setCreatedTime(createdTime);

        //クエストのオーバードーズ係数を設定
        OverdoseManager.get().setQuestCoefficient(quest.getOverdose_offset());
        final UILabelButtonEx gotoWaitingRoomButton = (UILabelButtonEx) getChildByName("gotoWaitingRoomButton");
        if (gotoWaitingRoomButton != null) {
            gotoWaitingRoomButton.setFlashEnable(false);
        }

        OverdoseManager.get().setUtsusemiCoefficient(0);

        //roomにquestを登録
        room.setQuest(quest);

        //マップ・アセットのプリフェッチ
        MultiQuest multiQuest = MultiQuestFacade.get().findById(quest.getId());
        if (multiQuest != null) {
            AreaResourceFetcher.get().parallelDownloadAllResources(multiQuest.getMap_id());
        }


        //クエスト中のroomにつかう用のメンバセット
        final UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
        PartyMember member = new PartyMember();
        member.setCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
        member.setLevel(player.getHunter_level());
        member.setUserName(player.getName());
        member.setJoinStatus(JOIN_STATUS.JOIN);

        //装備スピリットをメンバに設定
        DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
        if (charaView != null && charaView.getBattleSlots() != null) {
            BattleSlots slot = charaView.getBattleSlots();

            // Battle slots 1 to 6 map to member spirit indices 0 to 5, so slot 3 fills index 2,
            // and empty slots are skipped.
            for (int i = 1; i <= 6; i++) {
                if (slot.getSpirit(i) != null) {
                    PartyMemberSpirit spirit = new PartyMemberSpirit(slot.getSpirit(i).getUserSpirit().getSpirit().getId(), 0, 0, slot.getSpirit(i).getUserSpirit().getLevel(), 0, 0, 0, 0);
                    member.setEquippedSpirit(i - 1, spirit);
                }
            }
        }

        // A guild id is set only while the player is in a guild.
        if (GuildManager.get().isGuildJoin()) {
            member.setGuildId(GuildManager.get().getGuildId());
        }
        room.addPlayer(member);

        // Registers the room before the wipe so it is already current, and saves the lobby logout
        // position before leaving.
        MultiplayerQuestManager.get().setCurrentQuest(room);
        LogOutPositionDataManager.get().saveLobbyLogOutData();
        // Fetched now and used inside the wipe-in callback to unload UIs and process invitation
        // data.
        final PartyMakeUI partyMakeUI = (PartyMakeUI) OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
        WipeManager.get().start(new WipeInListener() {
                                    @Override
                                    public void onWipeIn() {
                                        if (room != null) {
                                            int numOfMem = room.getMemberNum();
                                            // For each member with DUMMY_PLAYER status, a command
                                            // is sent and the callback blocks until the server
                                            // answers, one member at a time.
                                            for (int i = 0; i < numOfMem; i++) {
                                                PartyMember mem = room.getMember(i);

                                                if (mem != null) {
                                                    if (mem.getJoinStatus() == JOIN_STATUS.DUMMY_PLAYER) {
                                                        DummyPlayerSetAPCommand command = new DummyPlayerSetAPCommand(mem.getCharaId());

                                                        if (command != null) {
                                                            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                                                            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // UIs are unloaded before the quest starts, then
                                        // invitation data is processed, then the current world,
                                        // which must be a WorldOne for this cast, leaves script
                                        // mode.
                                        partyMakeUI.unloadUIsBeforeQuest();
                                        //招待UIデータの処理
                                        partyMakeUI.checkInvitationData();

                                        ((WorldOne) WorldManager.get().getCurrentWorld()).exitScriptMode();

                                        //部屋ステータスを戦闘中に
                                        room.setRoomStatus(RoomState.FIGHTING);

                                        //クエスト中のroomを入れておく
                                        MultiplayerQuestManager.get().setCurrentQuest(room);

                                        //最大人数を1人にする
                                        final QuestRoomInfo questRoomInfo = MultiplayerQuestManager.get().getCurrentQuest();
                                        if (questRoomInfo != null) {
                                            questRoomInfo.setMaxMembers(1);
                                        }

                                        // The dungeon start map is taken from the MultiQuest
                                        // record and is set only when one exists.
                                        MultiQuest quest = MultiQuestFacade.get().findById(room.getQuest().getId());
                                        if (null != quest) {
                                            MultiplayerQuestManager.get().setUmqStartMapId(quest.getMap_id());
                                        }
                                        // gotoDungeon performs the move, after which this screen
                                        // is closed, a toast is shown and any running quest
                                        // tutorial is ended.
                                        final QuestLetsGoUI questletsgoUI = (QuestLetsGoUI) OnTheSpotLoadUIManager.get().getUI("questletsgoUI");
                                        questletsgoUI.gotoDungeon();

                                        getOutBeforeICanEvenNotice();

                                        DeathLand.getContext();
                                        DeathLand.showToast("災厄区画に移動します。");
                                        if(QuestTutorialManager.get().isRunningTutorial()) {
                                            QuestTutorialManager.get().endTutorial();
                                        }
                                    }
                                }, null, true
        );
    }

    /**
     * The plain entry treats the screen as not opened from the main menu, so closing it later goes
     * through exitAction.
     */
    @Override
    public void updateAndComeIn() {
        updateAndComeIn(false);
    }

    /**
     * Prepares the screen and fades it in; fromMainMenu decides both the background effect and
     * where a close touch returns to.
     */
    public void updateAndComeIn(final boolean fromMainMenu) {
        fromMainMenuUI = fromMainMenu;

        if (fromMainMenu) {
            bgEffect = GameMainMenuUI.bgEffect;
        } else {
            bgEffect = null;
        }

        final UIComponent expeditionButton = getChildByName("expeditionButton");
        if (expeditionButton != null) {
            expeditionButton.setVisible(true);
        }
        final UIComponent soroQuestButton = getChildByName("soroQuestButton");
        if (soroQuestButton != null) {
            soroQuestButton.setVisible(true);
        }
        final UIComponent soroQuestHelp = getChildByName("soroQuestHelp");
        if (soroQuestHelp != null) {
            soroQuestHelp.setVisible(true);
        }
        // Gated buttons get the dim shader and blackUniform while locked; unlocked ones get an
        // empty shader name and null uniforms. Raid follows the multiplayer unlock, expedition its
        // own flag.
        if (refMultiQuestButton != null) {
            if (!BeginnerManager.get().isEnableMultiplayQuest()) {
                refMultiQuestButton.setShader(blackShaderName);
                refMultiQuestButton.setUniforms(blackUniform);
            } else {
                refMultiQuestButton.setShader("");
                refMultiQuestButton.setUniforms(null);
            }
        }
        if (refRaidQuestButton != null) {
            if (!BeginnerManager.get().isEnableMultiplayQuest()) {
                refRaidQuestButton.setShader(blackShaderName);
                refRaidQuestButton.setUniforms(blackUniform);
            } else {
                refRaidQuestButton.setShader("");
                refRaidQuestButton.setUniforms(null);
            }
        }
        if (refExpeditionButton != null) {
            if (!BeginnerManager.get().isEnableExpedition()) {
                refExpeditionButton.setShader(blackShaderName);
                refExpeditionButton.setUniforms(blackUniform);
            } else {
                refExpeditionButton.setShader("");
                refExpeditionButton.setUniforms(null);
            }
        }
        // Component name used as it stands; the help label is shown only if a child with this name
        // exists.
        final UIComponent multiQuestHelp = getChildByName("multiQuestpHelp");
        if (multiQuestHelp != null) {
            multiQuestHelp.setVisible(true);
        }
        //題名を変える
        final UILabel title = (UILabel) getChildByName("titleBoardImage").getChildByName("label");
        if (title != null) {
            title.setText("作戦モード");
        }

        // Banners are set up before the fade; the fade-in callback then refreshes entities and
        // calls comeIn.
        questBannerHelper.setUpBanner();
        UIBlurHelper.get().fadeIn(new Runnable() {
            @Override
            public void run() {
                updateWithCurrentEntities();
                comeIn();
            }
        });

    }

    /**
     * Caches child components and fills the uniform lists; onUpdate, onTouchEvent and comeIn use
     * these references without null checks.
     */
    @Override
    protected void onLoad() {
        super.onLoad();

        setVisibleComponentList(Arrays.asList(visibleChildList));

        refExpeditionButton = (UIButtonLikeWin7) getChildByName("expeditionButton");
        refSoloQuestButton = (UIButtonLikeWin7) getChildByName("soroQuestButton");
        refMultiQuestButton = (UIButtonLikeWin7) getChildByName("multiQuestButton");
        refRaidQuestButton = (UIButtonLikeWin7) getChildByName("raidQuestButton");

        refQuestBanner = (UIImage) getChildByName("questBannerBg");
        refLeftArrowButton = (UIButtonEx) getChildByName("questBannerBg").getChildByName("leftArrowButton");
        refRightArrowButton = (UIButtonEx) getChildByName("questBannerBg").getChildByName("rightArrowButton");
        refBanner0 = (UIButtonEx) getChildByName("questBannerBg").getChildByName("window").getChildByName("banner0");
        // Each of the three banner buttons has its icon scaled by 1.7 on both axes.
        refBanner0.setIconScaleX(1.7f);
        refBanner0.setIconScaleY(1.7f);
        refBanner1 = (UIButtonEx) getChildByName("questBannerBg").getChildByName("window").getChildByName("banner1");
        refBanner1.setIconScaleX(1.7f);
        refBanner1.setIconScaleY(1.7f);
        refBanner2 = (UIButtonEx) getChildByName("questBannerBg").getChildByName("window").getChildByName("banner2");
        refBanner2.setIconScaleX(1.7f);
        refBanner2.setIconScaleY(1.7f);

        // winUniforms is cleared before it is filled, so it holds exactly four pairs after every
        // onLoad.
        winUniforms.clear();
        winUniforms.add(new Pair(0, 0.3f));
        winUniforms.add(new Pair(1, 0.0f));
        winUniforms.add(new Pair(2, 0.0f));
        winUniforms.add(new Pair(3, 0.0f));
        blackUniform.add(new Pair(0, 0.3f));
        blackUniform.add(new Pair(1, 0.3f));
        blackUniform.add(new Pair(2, 0.3f));
        blackUniform.add(new Pair(3, 1.0f));

        // The helper is created only after the banner background and all three banners are cached,
        // because it receives them here.
        questBannerHelper = new QuestBannerHelper();
        questBannerHelper.setBanner(refQuestBanner, refBanner0, refBanner1, refBanner2);
    }

    @Override
    public void onTouchEvent(final BsMotionEventWrap touchEvent) {
        // A touch closes the screen only if it is outside the mode buttons, the banner background
        // and its arrows, and the raid button, since all three checks must hold.
        if (UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refSoloQuestButton, refMultiQuestButton, refExpeditionButton)
                && UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refQuestBanner, refLeftArrowButton, refRightArrowButton)
                && UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refRaidQuestButton)
                ) {
            getOutAndRun(new Runnable() {
                @Override
                public void run() {
                    // Opened from the main menu: the world id is reset and the main menus and
                    // emotion UI come back; otherwise exitAction restores the in-world UIs.
                    if (fromMainMenuUI) {
                        LoginManager.get().setNextWorldInfoIdToCurrent();
                        final MainMenuUI mainMenuUI = (MainMenuUI) OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
                        if (mainMenuUI != null) {
                            mainMenuUI.comeIn();
                        }
                        final GameMainMenuUI gameMainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
                        if (gameMainMenuUI != null) {
                            gameMainMenuUI.updateAndComeIn();
                        }
                        final InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
                        if (inGameUI != null) {
                            inGameUI.setEmotionUIVisible(true);
                        }

                    } else {
                        exitAction();
                    }
                }
            });
        }
    }

    /**
     * Shows the money panel and hides every new icon before the base comeIn, so onUpdate decides
     * the icons afresh for this appearance.
     */
    @Override
    public void comeIn() {
        comeInMoneyInfoUI();
        hideNewIcon();
        super.comeIn();
    }

    /**
     * MoneyInfoUIを表示する。
     */
    private void comeInMoneyInfoUI() {
        // The money panel is shown only if it is loaded.
        final MoneyInfoUI ui = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
        if (ui != null) {
            ui.comeIn();
        }
    }

    /**
     * Hides the new icon on all four mode buttons; each child found must be a UIImage for the
     * cast.
     */
    private void hideNewIcon() {
        UIImage newIcon = (UIImage) refSoloQuestButton.getChildByName("newIcon");
        if (newIcon != null) {
            newIcon.setVisible(false);
        }

        newIcon = (UIImage) refMultiQuestButton.getChildByName("newIcon");
        if (newIcon != null) {
            newIcon.setVisible(false);
        }

        newIcon = (UIImage) refRaidQuestButton.getChildByName("newIcon");
        if (newIcon != null) {
            newIcon.setVisible(false);
        }

        newIcon = (UIImage) refExpeditionButton.getChildByName("newIcon");
        if (newIcon != null) {
            newIcon.setVisible(false);
        }
    }

    /**
     * Reports the flag set by the last updateAndComeIn call.
     */
    public boolean isFromMainMenuUI() {
        return fromMainMenuUI;
    }

    /**
     * Shows the given lock message in an information dialog; the close callback takes no action
     * for any result.
     */
    private void showQuestDisableDialog(String message) {
        StandardDialogDisplayer.get().showInformationDialog(message, true, new DialogResult() {
            @Override
            public void onDialogClosed(final DIALOG_RESULT dialogResult) {
                if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                }
            }
        });
    }
}
