/*
 * Runs one game map through its life: the map is entered, started, updated and drawn each frame,
 * and finally exited. onEnter, onAreaReady and onAreaStart prepare resources, UI, spirits, fog,
 * the minimap and the ambient grid. onUpdate then advances the per-frame managers, timers, queued
 * delay handles and audio-chat requests, and draw renders the overlays; onExit releases textures
 * and stops the spirits' controllers and AIs. Whether the map is a battle map is fixed in the
 * constructor and decides crowd limits, auto-targeting, effect loading, rescue UI and timer
 * behaviour. setMinimapTexture must come before onEnter for the minimap and ambient data to be
 * applied, and enterSubArea must come before exitSubArea, which restores the state it saved.
 */
package com.veldevo.deathland.area;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.comboring.ComboCounterDisplayer;
import com.veldevo.deathland.area.comboring.ComboRingDisplayer;
import com.veldevo.deathland.area.drop.DropManager;
import com.veldevo.deathland.area.field.EnemyAppearEffectManager;
import com.veldevo.deathland.area.field.EnemyStunEffectManager;
import com.veldevo.deathland.area.field.FieldFlashManager;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.audio.SoundUtil;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.UnitTheater;
import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.enemy.AreaMoveEnemyDeathManager;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.enemy.EnemyView;
import com.veldevo.deathland.character.player.CharacterAnimator;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.EmotionManager;
import com.veldevo.deathland.character.player.NPCCharacterView;
import com.veldevo.deathland.character.player.PlayerCharacterView;
import com.veldevo.deathland.character.player.StackableMotion;
import com.veldevo.deathland.character.player.StandardCharacterView;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.chat.audio.DLTelephoneInterface;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.controller.SmoothRemoteSpiritController;
import com.veldevo.deathland.effect.EffectSequenceManager;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.GameOverer;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.effect.RadarEffectManager;
import com.veldevo.deathland.effect.ScriptEffectSetManager;
import com.veldevo.deathland.effect.afterimage.AfterImageManager;
import com.veldevo.deathland.effect.statuseffects.StatusFxManager;
import com.veldevo.deathland.entity.entity.effect.Spine;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.MapCombat;
import com.veldevo.deathland.entity.facade.effect.SpineFacade;
import com.veldevo.deathland.entity.facade.file.ServerFileFacade;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.CharacterFacade;
import com.veldevo.deathland.event.LobbyEventManager;
import com.veldevo.deathland.nks.command.PLAY_UNITS2;
import com.veldevo.deathland.nks.command.SHOW_GAME_UI;
import com.veldevo.deathland.nks.command.TRIGGER_DELAYHANDLE;
import com.veldevo.deathland.online.MmoIDUtil;
import com.veldevo.deathland.online.chat.ChatCommandProcessor;
import com.veldevo.deathland.online.chat.ChatShowType;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FirstDownload;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.DelayedLoader;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.EnemyLoaderManager;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.ParallelDownloadCenter;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.SinglePlayerQuestManager;
import com.veldevo.deathland.quest.SupportRequestManager;
import com.veldevo.deathland.resource.icon.StatusBuffIconManager;
import com.veldevo.deathland.scenario.WipeFinishListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.scenario.WipeOutListener;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.TutorialManager;
import com.veldevo.deathland.ui.goldtree.component.UIMiniMap;
import com.veldevo.deathland.ui.goldtree.component.UIMiniMapExpand;
import com.veldevo.deathland.ui.goldtree.top.LoginBonusUI;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.TextWindowUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.DropInfoUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.RescueKitUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.WaitRescueUI;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUtil;
import com.veldevo.deathland.ui.goldtree.top.quest.GuildQuestVsUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestDropItemResultUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestResultUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestTargetInfoUI;
import com.veldevo.deathland.ui.goldtree.top.quest.UserLevelUpUI;
import com.veldevo.deathland.ui.touchtarget.AutoTargetter;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.userdata.BeginnerManager;
import com.veldevo.deathland.userdata.DestroyItemManager;
import com.veldevo.deathland.userdata.FirstTimeQuestSuggestionManager;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.deathland.userdata.WebSuggestionManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.AreaTransitionMode;
import com.veldevo.mmoframework.area.AreaView;
import com.veldevo.mmoframework.area.CutinManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.effect.fullscreen.FullScreenFXManager;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.spine.SpineAnimation;
import com.veldevo.mmoframework.spine.SpineManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.engine.NKScriptEngine;
import com.veldevo.nks.engine.nks3d.NK3DWorld;
import com.veldevo.nks.engine.nks3d.NKActor;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.ResourceLoader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DLArea extends Area {

    /**
     * Non-null only between enterSubArea and exitSubArea, while this area is showing the
     * sub-area's view and objects; getMapOrSubmapMasterId reports the sub-area's map while it is
     * set.
     */
    Area subArea = null;
    /**
     * The view, objects and starting-area flag saved by enterSubArea, which exitSubArea puts back;
     * they hold stale values once a sub-area has been left.
     */
    AreaView returnToView = null;
    Map<String, AreaObject> returnToObjects = null;
    private boolean returnIsStartingArea = false;
    /**
     * Fixed in the constructor from the map master data and never changed afterwards, so every
     * combat-dependent branch in this class sees the same answer for the life of the area.
     */
    private boolean combatMap = false;
    /**
     * While a BGM is recorded here, onAreaStart leaves the current music alone instead of
     * switching to the area BGM.
     */
    private Sound curBGM = null;

    /**
     * Filled by checkAndShowBeginnerDialog to pick which dialog to show, then cleared at the end
     * of that call and again in onAreaStart.
     */
    private boolean existFriendRequest = false;
    private boolean existDestroyItem = false;
    private boolean existQuestContinue = false;

    /**
     * One-shot flag: the next checkAndShowBeginnerDialog call clears it and returns without
     * showing any dialog.
     */
    private boolean forceMoveToLobby = false;

    private final DropManager dropManager;
    private final ComboRingDisplayer comboRingDisplayer;
    private final ComboCounterDisplayer comboCounterDisplayer;
    private final AfterImageManager afterImageManager;
    private final EnemyAppearEffectManager enemyAppearEffectManager;
    private final EnemyStunEffectManager enemyStunEffectManager;
    private final FieldFlashManager fieldFlashManager;

    /**
     * A single budget shared by the local character and the other players in setAuraForCharacters;
     * the setter clamps it so it never rises above AURA_CHARA_MAX.
     */
    private int auraCharaMax = AURA_CHARA_MAX;

    public static final int AURA_CHARA_MAX = 5; // 同時描画最大キャラクターオーラ数
    public static final int AURA_ENEMY_MAX = 6; // 同時描画最大エネミーオーラ数

    /**
     * Passed to setAutoBowHuman by the constructor; battle maps get the smaller limit.
     */
    private static final int MAX_UN_BOW_HUMAN = 15;
    private static final int MAX_UN_BOW_HUMAN_COMBAT_MAP = 5;

    /**
     * Milliseconds between the wipe-out of a type-6 quest and the LF command sent by runRaidTimer.
     */
    private static final int DURATION_SEND_LF = 4000;
    /**
     * Armed by the wipe-out listener set up in onAreaReady and run by runRaidTimer.
     */
    private HotTimer raidStartTimer = new HotTimer();
    /**
     * Armed by setInsertTimer and run by runInsertTimer, which restores the game UI, touch input
     * and AIs when it finishes.
     */
    private HotTimer insertTimer = new HotTimer();

    /**
     * Distance thresholds used only on non-battle maps; battle maps use 10,000,000 for both
     * instead.
     */
    private static final float BOW_HUMAN_MIN_DISTANCE = 13.0f;
    private static final float HIDE_MIN_DISTANCE = 18.0f;

    /**
     * Drives the one-second BGM fade while a web dialog is open; see bgmVolumeControlByWebView.
     */
    HotTimer bgmFadeTimer = new HotTimer();
    /**
     * Character IDs queued by addCallChatCharacterId; updateAudioChat starts calls for them and
     * removes them through the scratch list below.
     */
    private LinkedList<Long> callChatCharacterId = new LinkedList<>();
    private List<Long> remove = new ArrayList<>();

    /**
     * Set by setMinimapTexture, bound to the minimap widgets in onEnter and released in onExit.
     */
    private Texture miniMapTex;
    /**
     * Static, so one mask is created lazily and then shared by every area instance.
     */
    private static Texture alphaMask;

    /**
     * Equals 1/128, so an ambient byte of 128 yields 1.0, 64 yields 0.5 and 255 yields about 1.99.
     */
    private static final float ratio = 1.0f / ( 1<<7 );

    /**
     * A positive value means an ambient resource exists for this minimap, and onEnter loads it
     * through getAmbientData.
     */
    private long miniMapWAmbientId = 0;

    /**
     * 262,144-byte grid filled by getAmbientData; while it is null, getAmbient returns 1.0
     * everywhere.
     */
    private ByteBuffer ambient = null;

    /**
     * When false, processAllValidAndAliveTargets hands out no targets at all.
     */
    private boolean aliveTargetsEnable = true;

    /**
     * Pending delay handles run each frame by updateForTriggerDelayHandle; the second list
     * collects the finished ones so they are removed only after the loop.
     */
    private List<TRIGGER_DELAYHANDLE.DelayHandleData> delayHandleDatas = new ArrayList<>();

    private List<TRIGGER_DELAYHANDLE.DelayHandleData> deleteDelayHandleDatas = new ArrayList<>();

    /**
     * Creates the per-area effect managers and applies crowd limits chosen by the map type.
     */
    public DLArea(long loadingAreaMstId, NKScriptEngine scriptEngine) {
        super(loadingAreaMstId, scriptEngine);

        dropManager = new DropManager();
        comboRingDisplayer = new ComboRingDisplayer();
        comboCounterDisplayer = new ComboCounterDisplayer();
        afterImageManager = new AfterImageManager();
        enemyAppearEffectManager = new EnemyAppearEffectManager();
        enemyStunEffectManager = new EnemyStunEffectManager();
        fieldFlashManager = new FieldFlashManager();

        // True only when the map's combat column equals the battle-map index.
        combatMap = MapFacade.get()
                .findById(getMapMasterID())
                .getMap_combat() == MapCombat.BATTLE_MAP.getIndex();
        // On ordinary maps, up to 15 characters are shown unbowed, and the bow and hide distances
        // of 13 and 18 apply.
        if (!combatMap) {
            setAutoBowHuman(MAX_UN_BOW_HUMAN);
            setMinBowHumanDist(BOW_HUMAN_MIN_DISTANCE);
            setMinHideDist(HIDE_MIN_DISTANCE);
        } else {
            setAutoBowHuman(MAX_UN_BOW_HUMAN_COMBAT_MAP);
            // On battle maps only 5 characters stay unbowed, and both distances become 10,000,000,
            // far above the 13 and 18 used elsewhere.
            setMinBowHumanDist(10 * 1000000.0f);
            setMinHideDist(10 * 1000000.0f);
        }
    }

    /**
     * Queued IDs are handled by updateAudioChat on a later frame; an ID stays queued until a user
     * with that character appears in the area.
     */
    public void addCallChatCharacterId(long characterId) {
        callChatCharacterId.add(characterId);
    }

    public DropManager getDropManager() {
        return dropManager;
    }

    public ComboRingDisplayer getComboRingDisplayer() {
        return comboRingDisplayer;
    }

    public ComboCounterDisplayer getComboCounterDisplayer() {
        return comboCounterDisplayer;
    }

    public AfterImageManager getAfterImageManager() {
        return afterImageManager;
    }
    public EnemyAppearEffectManager getEnemyAppearEffectManager() {
        return enemyAppearEffectManager;
    }
    public EnemyStunEffectManager getEnemyStunEffectManager() {
        return enemyStunEffectManager;
    }

    public FieldFlashManager getFieldFlashManager() {
        return fieldFlashManager;
    }

    /**
     * Clamps the request, so 8 becomes 5 and 2 stays 2; a value of zero or below leaves every
     * character without an aura.
     */
    public void setAuraCharaMax(int auraCharaMax) {
        this.auraCharaMax = Math.min(auraCharaMax, AURA_CHARA_MAX);
    }

    public boolean isCombatMap() {
        return combatMap;
    }

    @Override
    public void onEnter() {
        // A script set with a parse tree means sound resources may be needed; the visitor adds
        // their IDs to the shared set.
        boolean downloadSoundResource = getNKScriptSet() != null
                && getNKScriptSet().getNko() != null;

        boolean loadStatusEffects = combatMap && !StatusFxManager.get().isLoaded();
        boolean loadScriptEffects = !ScriptEffectSetManager.get().isLoaded();

        // Collects every needed resource ID into one set so that a single checkOrDownloadBundle
        // call covers sounds, status effects and script effects.
        if (downloadSoundResource || loadStatusEffects || loadScriptEffects) {
            Set<Long> set = new HashSet<>();

            if (downloadSoundResource) {
                getNKScriptSet().getNko().accept(new NKSResourceFetcherVisitor(
                        getNKScriptSet(), set));
            }

            if (loadStatusEffects) {
                StatusFxManager.get().fetchAll(set);
            }

            if (loadScriptEffects) {
                ScriptEffectSetManager.get().fetchAll(set);
            }

            DownloadManager.get().checkOrDownloadBundle(set,false);
        }

        // The loads run after the download above so the files they read are already present.
        if (loadStatusEffects) {
            StatusFxManager.get().loadAll();
        }

        if (loadScriptEffects) {
            ScriptEffectSetManager.get().create();
        }

        // Clears the cached draw calls before this area registers its own, such as the expansion
        // call below.
        DrawCallCacher.get().clear();

        MainMenuUI mainmenuUI = (MainMenuUI) OnTheSpotLoadUIManager.get().getUI("mainmenuUI");

        if ( mainmenuUI != null ) {
            mainmenuUI.getOutOtherUI();
        }

        // Looks up the minimap widgets in inGameUI and miniMapExpandUI; both UIs must already
        // exist at this point.
        UIMiniMap miniMap = (UIMiniMap) (OnTheSpotLoadUIManager.get().getUI("inGameUI")).getChildByName("minimap");
        UIMiniMapExpand miniMapExpand =(UIMiniMapExpand) OnTheSpotLoadUIManager.get().getUI("miniMapExpandUI").getChildByName("minimapexpand");
        if ( miniMapTex != null ) {
            boolean withAmbient = miniMapWAmbientId > 0;

            // On the start map the minimap is cleared even when a texture was supplied.
            if ( SystemProperties.get().getStartMapMasterId() != this.getMapMasterID() ){
                // The shared alpha mask is created and bound only on first use.
                if ( alphaMask == null ) {
                    alphaMask = PlatformFactory.get().getMiniMapAlphaMask();
                    alphaMask.use();
                }

                miniMapTex.use();

                miniMap.setMap( miniMapTex, alphaMask, withAmbient );
                miniMapExpand.setMap( miniMapTex, withAmbient );
            }
            else{
                miniMap.unsetMap();
                miniMapExpand.unsetMap();
            }

            // Loads the ambient grid only when setMinimapTexture supplied a positive ambient ID.
            if ( withAmbient ){
                this.getAmbientData();
            }

            // Registered only when a minimap texture exists.
            GL20CallManager.get().registerCall( DrawCallCacher.get().getSetExpansion1Call( 1.0f ));
        }
        else {
            miniMap.unsetMap();
            miniMapExpand.unsetMap();
        }

        com.veldevo.deathland.entity.entity.map.Map map = MapFacade.get().findById(this.getMapMasterID());
        // Fog is applied only when at least one distance is non-zero; the stored values are
        // divided by 100, so 2500 becomes 25.0.
        if (map != null && (map.getFog_min_dist() != 0 || map.getFog_max_dist() != 0)) {
            getContentView().setFogByAreaSettings( map.getFog_min_dist() /100.0f, map.getFog_max_dist() / 100.0f);
        }

        MultiplayerQuestManager multiplayerQuestManager = MultiplayerQuestManager.get();
        // Fires only on the map chosen for a pending multiplayer quest start; the flag is cleared
        // right after so the start is sent once.
        if (multiplayerQuestManager.isExistRequestUMQStart() && map!= null && map.getId() == multiplayerQuestManager.getUmqStartMapId()) {
            if (LogUtil.isEnable()) {
                LogUtil.logi("DLArea", "DLArea isExistRequestUMQStart(), called UMQ#START");
            }
            multiplayerQuestManager.notifyQuestStart();
            multiplayerQuestManager.clearUmqStartFlg();
            multiplayerQuestManager.resetRQTemp();

            SpiritUtil.equipTopSpirit();
            // Rebuilds the skill recastors after equipping the top spirit, so they match the
            // spirit line-up in effect for the quest.
            updateUserSkill();
        }

        // Emotions are enabled only when MQ_FLG is at least 2 and the map is not a battle map;
        // otherwise they are switched off.
        if ( QuestManager.get().getMQ_FLG() >= 2) {
            if (map != null) {
                boolean isAreaAliveBuilding = !(map.getMap_combat() == MapCombat.BATTLE_MAP.ordinal());
                EmotionManager.get().setEnable(isAreaAliveBuilding);
            }
        } else {
            EmotionManager.get().setEnable(false);
        }

        // Entering any lobby-type map (start map, my room or guild room) dismisses the battle UI,
        // clears drop info, restores spirit HP and the overdose gauge, and resets guild and spirit
        // render state.
        if (map != null && (map.getId() == SystemProperties.get().getStartMapMasterId()
                || map.getId() == SystemProperties.get().getMyroomMap() || map.getId() == SystemProperties.get().getGuildroomMap())) {

          GameUIManager.get().getOutBattleUI();

          DropInfoUI dropInfoUI = (DropInfoUI) OnTheSpotLoadUIManager.get().getUI("dropInfoUI");
          dropInfoUI.clearInfo();

          if (LogUtil.isEnable()) LogUtil.logw(DLArea.class.getSimpleName(), "DLArea move to lobby. Spirit’s hp was recovered." );
          SpiritUtil.recoveryAllSpirit();

          MultiplayerQuestManager.get().clearGuildQuestVIData();
          PlayerCharacterView view = (PlayerCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
          if (view != null){
              view.resetGuildNameVI();
          }

            BattleSlots battleSlots = view != null ? view.getBattleSlots() : null;
            if (battleSlots != null) {
            // Battle slots are numbered 1 to 6, hence i + 1.
            for (int i = 0; i < 6; ++i) {
                SpiritView spiritView = battleSlots.getSpirit(i + 1);
                if (spiritView != null) {
                    spiritView.setDefaultRenderSettings();
                }
            }
          }

          OverdoseManager.get().recoveryGauge(100000, false);

        }

        // Runs on every entry: equip the top spirit, initialise the spirit AIs, then leave them
        // switched off.
        SpiritUtil.equipTopSpirit();
        SpiritUtil.initTAI();
        SpiritUtil.toggleAIs(false);

        applyAnimEffectForAllAreaObject();

        AutoTargetter.get().setEnabled(!combatMap);

        // The entity map is emptied between a false and a true loaded flag, so the facade reports
        // not-loaded while it is being cleared.
        ServerFileFacade.get().setLoaded( false );
        ServerFileFacade.get().clearEntityMap();
        ServerFileFacade.get().setLoaded( true );

        DelayedLoader.get().start();
        SinglePlayerQuestManager.get().reset();

        // Plays the unit script command only for single-player quests on battle maps.
        if (SinglePlayerQuestManager.get().isEnabled() && combatMap) {
            new PLAY_UNITS2().runEffect();
        }

        BattleManager.get().setBossBattle(false);

        // If the local character is playing its death animation, a rescue UI is shown and the
        // automatic spirit equip is skipped.
        if (combatMap) {
            boolean checkSpirit = true;

            DLPlayerCharacter dlChara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
            if (dlChara != null) {
                CharacterAnimator animator = dlChara.getCharacterAnimator();
                if (animator != null) {
                    StackableMotion motion = animator.getCurrentStackableMotion();
                    if (motion != null && motion.getAnimKey() == StackableMotion.MotionType.DEATH.getActionType().getAnimKey(1)) {
                        // The wait-for-rescue UI is used when rescue is disabled, unless this is a
                        // free raid whose own rescue switch is off; every other case offers the
                        // rescue kit.
                        if (SystemProperties.get().getDisableRescue() != 0
                                && (!MultiplayerQuestManager.get().isFreeRaid() || SystemProperties.get().getDisableFreeRaidRescue() != 0)) {
                            WaitRescueUI waitRescueUI = (WaitRescueUI) OnTheSpotLoadUIManager.get().getUI("waitRescueUI");
                            if (waitRescueUI != null && !waitRescueUI.isCameIn()) {
                                waitRescueUI.updateAndComeIn();
                                checkSpirit = false;
                            }
                        } else {
                            RescueKitUI rescueKitUI = (RescueKitUI) OnTheSpotLoadUIManager.get().getUI("rescueKitUI");
                            if (rescueKitUI != null && !rescueKitUI.isCameIn()) {
                                rescueKitUI.updateAndComeIn(true);
                                checkSpirit = false;
                            }
                        }
                    }
                }
            }

            if (checkSpirit) {
                SpiritUtil.checkAndAutoEquip();
            }

            // A quest clear is still pending while its result screens are up, so those screens,
            // the retry background and the text window are dismissed, and the clear state is
            // reset.
            if (QuestClear.get().isQuestClear()) {
                UserLevelUpUI userLevelUpUI = (UserLevelUpUI) OnTheSpotLoadUIManager.get().getUI("userLevelUpUI");
                QuestResultUI questResultUI = (QuestResultUI) OnTheSpotLoadUIManager.get().getUI("questResultUI");
                QuestDropItemResultUI questDropItemResultUI = (QuestDropItemResultUI) OnTheSpotLoadUIManager.get().getUI("questDropItemResultUI");
                if (userLevelUpUI != null && questResultUI != null && questDropItemResultUI != null
                        && (userLevelUpUI.isCameIn() || questResultUI.isCameIn() || questDropItemResultUI.isCalculateSize())) {

                    OnTheSpotLoadUIManager.get().getUI("questDropItemResultUI").getOutBeforeICanEvenNotice();
                    OnTheSpotLoadUIManager.get().getUI("questResultUI").getOutBeforeICanEvenNotice();
                    if (OnTheSpotLoadUIManager.get().getUI("questRetryBgUI") != null) {
                        OnTheSpotLoadUIManager.get().getUI("questRetryBgUI").getOutBeforeICanEvenNotice();
                    }

                    TextWindowUI textWindow =(TextWindowUI) OnTheSpotLoadUIManager.get().getUI("textwindowUI");
                    if ( textWindow != null ){
                        textWindow.getOutBeforeICanEvenNotice();
                        textWindow.clear();
                    }

                    OverdoseManager.get().pause();
                    QuestClear.get().reset();
                    QuestClear.get().setQuestClear(QuestClear.get().getFocusMMOID(),-1);
                    WebSuggestionManager.get().setClear( true );
                }

            }
        } else {
            // Off battle maps, unique buff icons are cleared and the quest-start voice flag is
            // reset, so the next quest can play its voice again.
            StatusBuffIconManager.getUniqueEffects().clear();
            MultiplayerQuestManager.get().setPlayQuestStartVoice(false);
        }

      TutorialManager.get().resetTutorialFlags();
      SupportRequestManager.get().init();
      RadarEffectManager.get().init();

      // Recomputes passive skills only when the system property is exactly 1.
      if (SystemProperties.get().getEnablePassiveSkill() == 1) {
        DLStandardCharacter character = (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();
        if (character != null) {
          character.updateSpiritAndArmorPassiveSkill();
          character.updateWeaponPassiveSkill();
          character.getPassiveSkill().updateOdCoefficient(character.getContentView());
        }
      }
    }

    /**
     * Casts every area object to DLAreaObject; any view that is not a DLAreaObjectView is treated
     * as an NPCCharacterView.
     */
    public void applyAnimEffectForAllAreaObject() {
        for (AreaObject obj : getObjects().values()) {
            DLAreaObject dlAreaObject = (DLAreaObject) obj;
            if (dlAreaObject.getContentView() instanceof DLAreaObjectView) {
                ((DLAreaObjectView) dlAreaObject.getContentView()).applyAnimEffect(EffectSet.EffectTiming.MAPOBJ_DEF);
            } else {
                ((NPCCharacterView) dlAreaObject.getContentView()).applyAnimEffect(EffectSet.EffectTiming.MAPOBJ_DEF);
            }
        }
    }

    /**
     * A lighter path than onEnter: it only reapplies object effects, restarts the delayed loader
     * and, on battle maps, resumes the single-player quest.
     */
    @Override
    public void onReenter() {
        applyAnimEffectForAllAreaObject();
        DelayedLoader.get().start();
        if (combatMap) {
          SinglePlayerQuestManager.get().onReenter();
        }
    }

    /**
     * Reads the ambient file into the direct buffer, and has three outcomes: unreadable data,
     * wrong size, or success.
     */
    private void getAmbientData() {
        ResourceLoader loader = DownloadManager.get().getFileResource(this.miniMapWAmbientId).getLoader();

        byte[] data = loader.getByteData();

        if  (  data == null  ){
            if ( LogUtil.isEnable() ) {
                LogUtil.loge(this.getClass().getSimpleName(), "could not read " + loader.getPath() + ". triggering all resource delete");
            }

            // Unreadable data triggers deletion of all resources and leaves ambient null, so
            // getAmbient returns 1.0.
            VirtualManager.get().triggerAllResourceDelete();
            ambient = null;
        }
        else if ( data.length != 524358 ){
            if ( LogUtil.isEnable() ) LogUtil.logi(this.getClass().getSimpleName(), "failed to get ambient data because size (" + data.length + ") != 524358");
        }
        else {
            // 262,144 bytes, which getAmbient reads as rows of 512 entries, giving 512 rows.
            ambient = ByteBuffer.allocateDirect( 256*1024 );

            // every second byte after a 70 byte header
            for (int i = 0; i < 256*1024; ++i) {
                // Index 70 + 2i: i = 0 reads byte 70, and the last entry, i = 262,143, reads byte
                // 524,356, which the length check above keeps in range.
                ambient.put(data[70 + i * 2]);
            }

        }

    }

  public void onAreaStart() {
    // Synchronized on the area so the start sequence does not interleave with the other
    // synchronized methods here.
    synchronized (this) {
      // Switches to the area BGM only when no BGM is recorded and no quest clear is pending.
      if (curBGM == null && !QuestClear.get().isQuestClear()) {
        PlatformFactory.get().getBGMManager().setAreaBGM();
      }

      // Clears the dialog flags so that checkAndShowBeginnerDialog starts from a clean state.
      existFriendRequest = false;
      existDestroyItem = false;
      existQuestContinue = false;
      QuestManager.get().resetMemberToastInfo();

      // Built for the system chat message that is shown only on the start map.
      final String worldName = "ロビーコア" + LoginManager.get().getWorldName();


      // 敵の情報をセット
      if (EnemyLoaderManager.get().settingEnemyParameterInformation() && LogUtil.isEnable()) {
        LogUtil.loge(this.getClass().getSimpleName(), "error: setting information for enemise");
      }


      // Refreshes the aura colour of every user's character present at start.
      for(User user : getUsers()){
        if(user != null){
          DLStandardCharacter character = (DLStandardCharacter) user.getPlayingCharacter();
          character.updateAuraColor();
        }
      }

      // Battle maps announce the countdown start, reserve auto-attack and show the quest's intro
      // UIs.
      if (isCombatMap()) {
        sendQuestCountdownStart();

          BattleManager.get().setAutoAttackAndRestReserve();

        QuestRoomInfo info = MultiplayerQuestManager.get().getCurrentQuest();
        if (info != null) {
          if (info.getQuest().isGuildQuest()) {
            GuildQuestVsUI guildQuestVsUI = (GuildQuestVsUI)OnTheSpotLoadUIManager.get().getUI("guildQuestVsUI");
            if (guildQuestVsUI != null) {
              guildQuestVsUI.comeIn();
            }
          }

          // The target info is shown once per room: setShowTargetInfo(true) stops later starts
          // from showing it again.
          if (info.isTimeLimitQuest()
                  && !(QuestClear.get().isQuestClear())
                  && !(GameOverer.get().isGameOver())
                  && !info.isShowTargetInfo()) {
            info.setShowTargetInfo(true);
            QuestTargetInfoUI questTargetInfoUI = (QuestTargetInfoUI)OnTheSpotLoadUIManager.get().getUI("questTargetInfoUI");
            if (questTargetInfoUI != null) {
              questTargetInfoUI.setMessage(info.getQuest().getId());
              questTargetInfoUI.comeIn();
            }
          }
        }

        // The start voice plays at most once per quest, guarded by a flag that is cleared when a
        // non-battle map is entered.
        if (SystemProperties.get().getEnableCharacterVoice() == 1) {
          QuestRoomInfo questRoomInfo = MultiplayerQuestManager.get().getCurrentQuest();
          boolean playedVoice = MultiplayerQuestManager.get().isPlayQuestStartVoice();
          if(questRoomInfo != null){
            Quest quest = questRoomInfo.getQuest();
            if(quest != null && !quest.isSpecialQuest() && !playedVoice){
              PlatformFactory.get().getSEManager().play(SoundUtil.getVoiceSoundEffects( SoundEffects.QUEST_START_MALE ));
              MultiplayerQuestManager.get().setPlayQuestStartVoice(true);
            }
          }

        }

      }

      // START_MAPに入った場合のみチャットを表示
      if(areaName == SystemPropertyFacade.get().getProperty("start_map")){

        ChatCommandProcessor.get().receiveSysMessage("≪ " + worldName + " ≫", ChatShowType.CHAT_ONLY.ordinal() );

      }

      // Resumes the overdose gauge that onExit paused.
      OverdoseManager.get().restart();

      SpiritUtil.outputMySpiritInfo();

      SoundUtil.clearSkillId();
    }
  }

  @Override
  public void onExit() {
    // Stops the delayed loader that onEnter and onReenter start.
    DelayedLoader.get().stop();

      ((WorldOne)WorldManager.get().getCurrentWorld()).exitScriptMode();

      // Removes status effects from every user and enemy, and resets the users' theaters, before
      // the area is left.
      for(User user : getUsers()){
        if(user != null){
          if (LogUtil.isEnable()) LogUtil.logi(DLArea.class.getSimpleName(), "onExit/name=" + user.getName());

          UnitTheater theater = ((DLStandardCharacter)user.getPlayingCharacter()).getTheater();
          if (theater != null) {
            theater.unsetStatusEffects();
            theater.reset();
          }
        }
      }

      for(EnemyCharacter enemy : getEnemies()){
        if(enemy != null){
          if (LogUtil.isEnable()) LogUtil.logi(DLArea.class.getSimpleName(), "onExit/name=" + ((DLEnemyCharacter)enemy).getMonsterMaster().getName());

          ((DLEnemyCharacter)enemy).getTheater().unsetStatusEffects();
        }
      }

    MainMenuUI mainmenuUI = (MainMenuUI) OnTheSpotLoadUIManager.get().getUI("mainmenuUI");

    if ( mainmenuUI != null ) {
      mainmenuUI.getOutOtherUI();
    }

    // Reserves auto-attack and rest as the area is left, matching the call made in onAreaStart.
    BattleManager.get().setAutoAttackAndRestReserve();

    OverdoseManager.get().pause();
    OverdoseManager.get().setUpdateInvalid( false );

    // Releases the minimap texture; the same object is bound again only if setMinimapTexture
    // supplies one before the next onEnter.
    if ( miniMapTex != null ){
      miniMapTex.release();
    }

    if ( ambient != null ){
      // ByteBuffer.clear only resets position and limit; the field stays non-null and the bytes
      // stay in place.
      ambient.clear();
    }

    FullScreenFXManager.get().setFullScreenFX( null );

    EffectSequenceManager.get().release();

    QuestManager.get().resetCurrentSpecialQuestClear();

    // Walks user, character, view and battle slots, logging whichever link is missing instead of
    // failing.
    User user = User.getLocalUser();
    if (user != null) {
      PlayerCharacter playerCharacter = user.getPlayingCharacter();
      if (playerCharacter != null) {
        DLCharacterView view = (DLCharacterView) playerCharacter.getContentView();
        if (view != null) {
          BattleSlots battleSlots = view.getBattleSlots();
          if (battleSlots != null) {
            // stop the spirits' remote controllers and reset their AIs
            for (int i = 0; i < 6; i ++) {
              // For each of slots 1 to 6, stops the spirit's remote controller and resets its AI;
              // missing pieces are only logged.
              SpiritView spiritView = battleSlots.getSpirit(i + 1);
              if (spiritView != null) {
                SmoothRemoteSpiritController srcc = (SmoothRemoteSpiritController) spiritView.getRemoteCharacterController();
                if (srcc != null) {
                  srcc.stop(spiritView);
                } else {
                  if (LogUtil.isEnable()) LogUtil.logw(this.getClass().getSimpleName(), "SmoothRemoteCharacterController is null");
                }

                if (spiritView.getUnitAI() != null) {
                  spiritView.getUnitAI().reset();
                } else {
                  if (LogUtil.isEnable()) LogUtil.logw(this.getClass().getSimpleName(), "SpiritTAI is null");
                }
              } else {
                if (LogUtil.isEnable()) LogUtil.logw(this.getClass().getSimpleName(), "spiritView is null");
              }
            }

          } else {
            if (LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "DLArea.onExit() tai battleSlots == null.");
          }
        } else {
          if (LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "DLArea.onExit() tai view == null.");
        }
      } else {
        if (LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "DLArea.onExit() tai playerCharacter == null.");
      }
    } else {
      if (LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "DLArea.onExit() tai user == null.");
    }
    // The dummy player AIs are reset on every exit, whether or not the spirits above were found.
    DummyPlayerAIUtil.resetTAI();
  }

  @Override
  public void onUpdate() {
    // Queued delay handles run first, then the loaders and auras, then the effect managers, timers
    // and chat.
    updateForTriggerDelayHandle();
    checkAndReleaseReserveToDelayedLoader();
    setAuraForCharacters();

    dropManager.update();
    comboRingDisplayer.update();
    comboCounterDisplayer.update();
    afterImageManager.update();
    enemyAppearEffectManager.update();
    enemyStunEffectManager.update();
    fieldFlashManager.update();
    WebSuggestionManager.get().update();
    TutorialManager.get().update();
    runRaidTimer();
    runInsertTimer();
    AreaMoveEnemyDeathManager.get().updateEnemyDeath(this);
    bgmVolumeControlByWebView();

    RadarEffectManager.get().update();
    updateAudioChat();
    PlayerInformationUtil.get().update();
    checkAndShowToast();

    // One nanoTime sample drives both the cut-in and Spine updates, so they advance on the same
    // clock.
    long nanoTime = System.nanoTime();
    CutinManager.get().update(nanoTime);
    SpineManager.get().update(nanoTime);
  }

  @Override
  public void draw() {
    // The base area draws first; the overlays below follow, ending with cut-ins and Spine.
    super.draw();
    dropManager.draw();
    comboRingDisplayer.draw();
    comboCounterDisplayer.draw();
    afterImageManager.draw();
    fieldFlashManager.draw();
    drawEnemyAfterImage();
    RadarEffectManager.get().draw();

    CutinManager.get().draw();
    SpineManager.get().draw();
  }

  /**
   * Synchronized with the other enemy walks, and indexes the enemies list directly to skip null
   * entries and views.
   */
  private synchronized void drawEnemyAfterImage() {
    for (int i = 0, len = enemies.size(); i < len; i++) {
      EnemyCharacter enemy = enemies.get(i);
      if (enemy != null) {
        EnemyView view = (EnemyView) enemy.getContentView();
        if (view != null) {
          view.drawAfterImage();
        }
      }
    }
  }

  /**
   * Must be called before onEnter, which binds the texture and, when miniMapWAmbientId is
   * positive, loads the ambient grid.
   */
  public void setMinimapTexture(Texture minimap, long miniMapWAmbientId ){
    miniMapTex = minimap;
    this.miniMapWAmbientId = miniMapWAmbientId;
  }

  /**
   * Callback that receives each touch target chosen by the process methods below.
   */
  public interface TargetProcessor {
    public void processTarget(TouchTarget target);
  }

  /**
   * Hands targets over in this order: visible enemies, then other players, then targetable area
   * objects.
   */
  public void processAllValidAndAliveTargets(TargetProcessor targetProcessor, boolean includeSelf, boolean touched) {
    if (isAliveTargetsEnable()) {
      processEnemyValidAndAliveTargets(targetProcessor, false);
      List<User> users = getUsers();
      if (users != null && users.size() > 0) {
        for (User us : users) {
          // The local user is included only when includeSelf is true.
          if (includeSelf || us != User.getLocalUser()) {
            PlayerCharacter playerCharacter = us.getPlayingCharacter();
            if (playerCharacter != null && playerCharacter.getContentView().isVisible()) {
              // Integer division filters large IDs: 99,000,000 / 99,000,000 = 1, so it is skipped
              // as an NPC, while 98,999,999 gives 0 and passes.
              if (playerCharacter.getCharacterId() / 99000000l > 0) {
                if (LogUtil.isEnable()) {
                  LogUtil.logw(this.getClass().getSimpleName(), "this is npc. character id: " + playerCharacter.getCharacterId());
                }
              } else if (MmoIDUtil.isMannequin(us.getMmoPlayerID())) {
              } else if (isCombatMap() && MmoIDUtil.isUtsusemi(us.getMmoPlayerID())) {
              } else {
                targetProcessor.processTarget(((DLCharacterView) us.getPlayingCharacter().getContentView()).getTouchTarget());
              }
            }
          }
        }
      }

      Collection<AreaObject> objects = this.getObjects().values();
      if (objects.size() > 0) {
        for (AreaObject obj : objects) {
          if (((DLAreaObject) obj).isTargetable()) {
            targetProcessor.processTarget(((DLAreaObject) obj).getTouchTarget());
          }
        }
      }
    }
  }

  /**
   * Accepts only enemies that are visible and whose appear effect has finished; with
   * screenOutSideOnly set, only those projected off screen are passed on.
   */
  public synchronized void processEnemyValidAndAliveTargets(TargetProcessor targetProcessor, boolean screenOutSideOnly) {
    List<EnemyCharacter> enemies = getEnemies();
    if (enemies != null && enemies.size() > 0) {
      for (EnemyCharacter en : enemies) {
        if (en.getContentView().isVisible() && ((EnemyView) en.getContentView()).isAppearEffectDone()) {
          if (screenOutSideOnly) {
            float srcPos[] = new float[3];
            GL20Wrap.project3DPointToScreenCoordinates(en.getContentView().getPosition().getX(), en.getContentView().getPosition().getY(), en.getContentView().getPosition().getZ(), srcPos);

            // An enemy counts as off screen when x falls outside [0, width), y outside [0,
            // height), or depth outside [0, 1).
            if (srcPos[0] < 0
                    || srcPos[0] >= VirtualManager.get().getScreenWidth()
                    || srcPos[1] < 0
                    || srcPos[1] >= VirtualManager.get().getScreenHeight()
                    || srcPos[2] < 0
                    || srcPos[2] >= 1.0f) {
              targetProcessor.processTarget(((DLCharacterView) en.getContentView()).getTouchTarget());
            }
          } else {
            targetProcessor.processTarget(((DLCharacterView) en.getContentView()).getTouchTarget());
          }
        }
      }
    }
  }

  @Override
  public void releaseEnemies() {
    // After the base release, the enemy target in the in-game UI is cleared so it does not keep
    // pointing at a released enemy.
    super.releaseEnemies();
    InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
    if (inGameUI != null && inGameUI.getTouchTargetDisplayer() != null) {
      inGameUI.getTouchTargetDisplayer().clearTargetEnemyUnit();
    }
  }

  /**
   * Saves this area's view, objects and starting flag, activates the sub-area's view and objects,
   * and adopts them as its own.
   */
  public void enterSubArea( Area subArea, NK3DWorld nk3dWorld) {
    if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "enterSubArea");

    this.subArea = subArea;
    this.returnIsStartingArea = this.isStartingArea();
    this.returnToView = this.getContentView();
    this.returnToObjects = this.getObjects();

    this.releaseView();

    subArea.useView();
    subArea.useObjects();

    this.setStartingArea(subArea.isStartingArea());
    this.setContentView( subArea.getContentView());
    this.setAreaObjects( subArea.getObjects());
    // Rebuilds the script world's actors from every object that has both a definition and a view,
    // then trims the list.
    nk3dWorld.getActors().clear();
    for ( AreaObject obj : this.getObjects().values() ){
      if ( obj.getObjectDef() != null && obj.getContentView() != null ) {
        nk3dWorld.getActors().add( new NKActor(nk3dWorld, obj.getObjectDef().getId(), obj.getContentView().getPosition(), obj.getContentView().getRotation(), obj.getFocus()));
      }
    }
    nk3dWorld.getActors().trimToSize();
    PlatformFactory.get().getBGMManager().setAreaBGM();
  }

  /**
   * Releases the objects and view adopted from the sub-area, restores the saved ones, rebuilds the
   * actors and reapplies object effects.
   */
  public void exitSubArea(NK3DWorld nk3dWorld) {
    if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "exitSubArea");

    this.releaseObjects();
    this.releaseView();

    this.setStartingArea( returnIsStartingArea );
    this.setAreaObjects( returnToObjects );
    // A starting area gets its view restored through setStartingAreaView, while any other area
    // uses setContentView.
    if ( this.isStartingArea() ) {
      this.setStartingAreaView( returnToView );
    }
    else {
      this.setContentView( returnToView);
    }
    this.useView();

    this.subArea = null;
    nk3dWorld.getActors().clear();
    for ( AreaObject obj : this.getObjects().values() ) {
      if ( obj.getObjectDef() != null && obj.getContentView() != null ) {
        nk3dWorld.getActors().add( new NKActor(nk3dWorld, obj.getObjectDef().getId(), obj.getContentView().getPosition(), obj.getContentView().getRotation(), obj.getFocus()));
      }
    }
    nk3dWorld.getActors().trimToSize();

    this.applyAnimEffectForAllAreaObject();

    PlatformFactory.get().getBGMManager().setAreaBGM();
  }

  /**
   * Looks up a player's character or an enemy by ID; a SPIRIT ID returns null.
   */
  public Unit searchUnitByID( long targetUnitID) {
    Unit unit = null;

    UnitType unitType = DLArea.getUnitType(targetUnitID);
    switch (unitType) {
      case PLAYER:
        // Player IDs are below 20,000, so the narrowing cast to int keeps their value.
        unit = (Unit)searchUser( (int)targetUnitID ).getPlayingCharacter();
        break;

      case ENEMY:
        unit = (Unit)searchEnemyByID( targetUnitID, false, false );
        break;

      default:
        break;
    }

    return unit;
  }

  public static enum UnitType {PLAYER, SPIRIT, ENEMY}
  /**
   * If getSoulSpiritsAddId() returns 500,000, then 19,999 is PLAYER, 500,000 to 520,000 inclusive
   * is SPIRIT, and 20,000 is ENEMY. The player test runs first, so it wins where the ranges
   * overlap.
   */
  public static UnitType getUnitType( long targetUnitID) {
    long id = SystemProperties.get().getSoulSpiritsAddId();
    return targetUnitID < 20000L ? UnitType.PLAYER
            : ( targetUnitID >= id && targetUnitID <= id + 20000L ? UnitType.SPIRIT : UnitType.ENEMY );
  }

  /**
   * Samples the ambient grid at four cells per world unit; it returns 1.0 when no grid is loaded
   * or the index is out of range.
   */
  public float getAmbient( float x, float z ){
      float ret = 1.0f;

      if  ( this.ambient != null  ){
          // Example: x = 1.0 and z = -2.0 give round(8) * 512 + round(516) = 4096 + 516 = 4612.
          int ambientIndex = Math.round(-z * 4.0f) * 512 + Math.round(512.0f + 4.0f * x);


          // Index 0 fails the test as well, so that cell also returns 1.0.
          if  (  ambientIndex > 0 && ambientIndex < ambient.capacity() ) {
              ret = ratio * ( ambient.get(ambientIndex) & 0xff);
          }
      }

      return ret;
  }

  public long getMapOrSubmapMasterId() {
      return subArea != null ? subArea.getMapMasterID() : this.getMapMasterID();
  }

  public void setAliveTargetsEnable(boolean enable) {
    aliveTargetsEnable = enable;
  }

  public boolean isAliveTargetsEnable() {
    return aliveTargetsEnable;
  }

  public void setCurBGM(Sound curBGM) {
    this.curBGM = curBGM;
  }

  @Override
  public boolean checkOutUser(User user) {
      // Cancels any pending delayed load for the leaving character before the base class removes
      // the user.
      PlayerCharacter playerCharacter = user.getPlayingCharacter();
      if (playerCharacter != null) {
          DelayedLoader.get().cancel(playerCharacter.getCharacterId());
      }

      return super.checkOutUser(user);
  }

  /**
   * Runs only once the area is ready; each pending handle is advanced once per frame.
   */
  private void updateForTriggerDelayHandle() {
    if (AreaTransitionManager.get().isAreaReady()){
      // The length is read before the loop, so handles added while it runs are first visited on
      // the next call.
      int length = delayHandleDatas.size();
      if (length > 0 ) {
        deleteDelayHandleDatas.clear();
        TRIGGER_DELAYHANDLE.DelayHandleData delayHandleData;
        for(int i = 0; i < length; i++){
          delayHandleData = delayHandleDatas.get(i);

          delayHandleData.run();

          if (delayHandleData.isFinished()){
            deleteDelayHandleDatas.add(delayHandleData);

            ArrayList<Handle> handles = getAreaHandles();
            int len = handles.size();
            Handle handle;
            for (int k = 0; k < len; k++) {
              handle = handles.get(k);
              // A finished handle fires every ONTRIGGERDELAYHANDLE script handle whose parameters
              // contain its ID; handles without parameters never fire.
              if (handle.getType() == HandleType.ONTRIGGERDELAYHANDLE) {
                if (!handle.getParams().isEmpty()) {
                  if (handle.paramsContain((delayHandleData.getId()))) {
                    scriptEngine.runOrQueueCommands(handle, getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());
                  }
                }
              }
            }
          }
        }

        // Finished handles are removed after the loop so the indexed walk above is not shifted
        // mid-loop.
        for( int i = 0, len = deleteDelayHandleDatas.size(); i < len; i++ ){
          delayHandleDatas.remove(deleteDelayHandleDatas.get(i));
        }
      }
    }
  }

  public void setDelayHandleData(TRIGGER_DELAYHANDLE.DelayHandleData delayHandleData) {
    delayHandleDatas.add(delayHandleData);
  }

  /**
   * For each other user: a hidden character loses its mesh and slots, a visible unbowed character
   * without a mesh is loaded through the delayed loader while the player is not moving, and on
   * ordinary maps a bowed character is released.
   */
  private void checkAndReleaseReserveToDelayedLoader() {
    List<User> users = getUsers();
    int len = users.size();
    for (int i = 0; i < len; i++) {
      User user = users.get( i );
      PlayerCharacter playerCharacter = user.getPlayingCharacter();
      CharacterView characterView = playerCharacter.getContentView();
      if (user == User.getLocalUser()) {
        continue;
      }

      if (!characterView.isVisible()) {
        this.releaseOneLayerMeshAndBattleSlots( characterView);
      } else if (!characterView.isBowHuman() && characterView.getCharacterMesh() == null) {
        if (playerCharacter instanceof DLStandardCharacter && !DelayedLoader.get().isPlayerMoving()) {
          if (LogUtil.isEnable()) LogUtil.logi( this.getClass().getSimpleName(), "load by delayed loader");
          ((DLStandardCharacter)playerCharacter).loadByDelayedLoader(true);
        }
      } else if (characterView.isBowHuman() && !combatMap) {
        this.releaseOneLayerMeshAndBattleSlots(characterView);
      }
  }
}

  /**
   * Hands out aura slots by priority: the local character first, then others by distance, sharing
   * auraCharaMax; enemies then get their own budget of AURA_ENEMY_MAX.
   */
  private void setAuraForCharacters() {
    if ( AreaTransitionManager.get().isAreaReady()){
      int auraCnt = 0;
      boolean useBGCapture	= false;

      //アバターのAura表示
      PlayerCharacter myChara	= User.getLocalUser().getPlayingCharacter();
      boolean playerAuraEnabled = OptionsManager.get().getOptions().getEnablePlayerAura();
      StandardCharacterView view;
      if( myChara != null  ){
        view	= (StandardCharacterView) myChara.getContentView();
        if ( view != null){
          // With a budget of 5, an aura-bearing local character takes slot 1, and at most four of
          // the nearest visible, unbowed aura-bearers among the others get the rest.
          if ( view.hasAura() && playerAuraEnabled && auraCnt < this.auraCharaMax ){
            view.setAura( true );
            ++auraCnt;
          } else {
            view.setAura( false );
          }
          if ( view.isUseBGCapture() ){
            useBGCapture = true;
          }
        }
      }

      //他ユーザーのAura表示
      List<CharacterView> distanceSortedCharacters = this.getDistanceSortedCharacters();
      for ( int i = 0, len = distanceSortedCharacters.size(); i < len; i++ ){
        view	= (StandardCharacterView) distanceSortedCharacters.get( i );
        if  (  view != null) {
          if ( view.hasAura() && playerAuraEnabled && auraCnt < this.auraCharaMax && view.isVisible() && !view.isBowHuman() ){
            view.setAura( true );
            ++auraCnt;
          } else {
            view.setAura( false );
          }
          if ( view.isUseBGCapture() ) {
          useBGCapture = true;
          }
        }
      }

      //敵のAura表示
      boolean enemyAuraEnabled = OptionsManager.get().getOptions().getEnableEnemyAura();
      // Enemies have a separate count, so up to 6 of the nearest visible enemies can show auras
      // whatever the players used.
      auraCnt = 0;

      List< CharacterView > distanceSortedEnemies = this.getDistanceSortedEnemies();
      for ( int i = 0, len = distanceSortedEnemies.size(); i < len; i++ ){
        EnemyView enemyView	= (EnemyView) distanceSortedEnemies.get( i );
        if  (  enemyView != null) {
          if ( enemyView.hasAura() && enemyAuraEnabled && auraCnt < AURA_ENEMY_MAX && enemyView.isVisible() ){
            enemyView.setAura( true );
            ++auraCnt;
          } else {
            enemyView.setAura( false );
          }
          if ( enemyView.isUseBGCapture() ) {
          useBGCapture = true;
        }
        }
      }

      DrawCallCacher dcc = DrawCallCacher.get();
      // Background capture is enabled if any character or enemy view asked for it this frame, and
      // disabled otherwise.
      GL20CallManager.get().registerCall( useBGCapture ? dcc.getEnableBGCCaptureCall(): dcc.getDisableBGCCaptureCall());
    }
  }

  @Override
  protected void onUseAll() {
    // Runs its body only while the cut-in manager is not yet loaded.
    if (!CutinManager.get().isLoaded() ) {
      // Blocks the calling thread, polling every 50 ms, until the standard resource download has
      // finished.
      while (ParallelDownloadCenter.get().isProcessing(FirstDownload.STANDARD_RESOURCE.name())) {
        try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
      }

      // Spine IDs for the three cut-in animations; a missing master entry leaves that slot null.
      long[] spineIDs = new long[] {3, 4, 5};
      SpineAnimation[] animations = new SpineAnimation[spineIDs.length];
      SpineAnimation[] spineText = new SpineAnimation[9];

      for (int i = 0; i < spineIDs.length; i++) {
        Spine spine = SpineFacade.get().findById(spineIDs[i]);
        if (spine != null) {
          ResourceLoader json = DownloadManager.get().getFileResource(spine.getJson(), false).getLoader();
          ResourceLoader atlas = DownloadManager.get().getFileResource(spine.getAtlas(), false).getLoader();
          // Textures are cached in SpineManager by texture key, so Spines that share a texture
          // create it once.
          Texture texture = SpineManager.get().getTexture(spine.getTexture());
          if (texture == null) {
            ResourceLoader texRes = DownloadManager.get().getFileResource(spine.getTexture(), false).getLoader();
            texture = new Texture(texRes, new TextureCreationInfo(true));
            SpineManager.get().addTexture(spine.getTexture(), texture);
          }
          animations[i] = new SpineAnimation(
                  spine.getId(), texture,
                  spine.getDimension(), // スケール
                  spine.getDrawing(), // 描画位置
                  spine.getLoop(), spine.getDelay(), // ループ・遅延
                  atlas.getPath(), json.getPath(),
                  true,
                  1.0f, 1.0f);
        }
      }

      Texture[] bgs = new Texture[6];
      for (int i = 0, len = bgs.length; i < len; i++) {
        // Six background textures come from six consecutive file IDs, the base plus 0 to 5.
        ResourceLoader bgRes = DownloadManager.get().getFileResource(8060000100002501L + i).getLoader();
        bgs[i] = new Texture(bgRes, new TextureCreationInfo(false, false));
      }

      //スキル名表記のアニメ格納
      for (int i = 0, len= spineText.length; i < len; i++) {
        // Skill-name animations use Spine IDs 6 to 14, one for each of the nine slots.
        Spine spine = SpineFacade.get().findById(6L + i);
        if (spine != null) {
          ResourceLoader json = DownloadManager.get().getFileResource(spine.getJson(), false).getLoader();
          ResourceLoader atlas = DownloadManager.get().getFileResource(spine.getAtlas(), false).getLoader();
          Texture texture = SpineManager.get().getTexture(spine.getTexture());
          if (texture == null) {
            ResourceLoader texRes = DownloadManager.get().getFileResource(spine.getTexture(), false).getLoader();
            texture = new Texture(texRes, new TextureCreationInfo(true));
            SpineManager.get().addTexture(spine.getTexture(), texture);
          }

          spineText[i] = new SpineAnimation(
                  spine.getId(), texture,
                  spine.getDimension(), // スケール
                  spine.getDrawing(), // 描画位置
                  spine.getLoop(), spine.getDelay(), // ループ・遅延
                  atlas.getPath(), json.getPath(),
                  true,
                  1.0f, 1.0f);
        }
      }

      CutinManager.get().load(
              animations[0],
              animations[1],
              animations[2],
              bgs,
              spineText
      );
    }
  }

  /**
   * Every StandardCharacterView is expected to have battle slots here.
   */
  private void releaseOneLayerMeshAndBattleSlots(CharacterView characterView) {
    characterView.releaseCharacterMesh();
    if (characterView instanceof StandardCharacterView) {
      ((StandardCharacterView) characterView).getBattleSlots().release();
    }
  }

  /**
   * True only on lobby-type maps that have a friend request list (with beginner mode enabled) or
   * an item destroy list; unlike checkAndShowBeginnerDialog, it changes no fields.
   */
  public boolean isExistFriendRequestOrExistDestroyItem() {
    boolean friendRequest = false;
    boolean destroyItem = false;
    boolean isStartMap = this.getMapMasterID() == SystemProperties.get().getStartMapMasterId()
            || this.getMapMasterID() == SystemProperties.get().getMyroomMap() || this.getMapMasterID() == SystemProperties.get().getGuildroomMap();

    if (BeginnerManager.get().isEnable() && isStartMap){
      if (BeginnerManager.get().isExistFriendRequestList()) {
        friendRequest = true;
      }
    }

    if (isStartMap) {
      if (DestroyItemManager.get().isDestroyListExist()) {
        destroyItem = true;
      }
    }

    if (friendRequest || destroyItem) {
      return true;
    }
    return false;
  }

  public void checkAndShowBeginnerDialog(){

    // Consumes the one-shot flag and skips all dialogs this time.
    if(forceMoveToLobby){
      forceMoveToLobby = false;
      return;
    }

    // No dialog is shown while the main menu is coming in or already in.
    HideNShowUI ui = GoldTree.get().getUI("gameMainMenuUI");
    if (ui != null && (ui.isComingIn() || ui.isCameIn())) {
      return;
    }

    boolean isStartMap = this.getMapMasterID() == SystemProperties.get().getStartMapMasterId()
        || this.getMapMasterID() == SystemProperties.get().getMyroomMap() || this.getMapMasterID() == SystemProperties.get().getGuildroomMap();

    if(BeginnerManager.get().isEnable() && isStartMap){
      if(BeginnerManager.get().isExistFriendRequestList()) {
        existFriendRequest = true;
      }
    }

    if (isStartMap) {
      if (DestroyItemManager.get().isDestroyListExist()) {
        existDestroyItem = true;
      }
    }

    if (QuestContinueManager.get().isShowContinue() && isStartMap) {
      existQuestContinue = true;
    }


    // When a login bonus is about to be shown, which the wipe-finish listener in onAreaReady
    // handles, no dialog is started here.
    if( !(LoginManager.get().getLoginBonusInfo() != null && LoginManager.get().getLoginBonusInfo().getLoginCounter() != 0 && LoginManager.get().getLoginBonusInfo().isShowUI() )){
      // Priority: item destroy, then quest continue, then friend request, then the tutorial, then
      // the chain below, where the first check that shows something ends it.
      if (existDestroyItem) {
        DestroyItemManager.get().checkAndUpdate();
      } else if(existQuestContinue) {
        SuggestionManager.get().checkAndAreaStartTutorialDialogShow(true);
      } else if (existFriendRequest) {
        BeginnerManager.get().checkAndFriendRequestDialogShow();
      } else if (!TutorialManager.get().checkAndShowTutorial()) {
        if (FirstTimeQuestSuggestionManager.get().checkAndShowDialog()){

        }
        else if ( WebSuggestionManager.get().checkAndShowShowWebSuggestion()){

        }
        else if(LobbyEventManager.get().checkAndRunLobbyEventScript()){

        }
        else if (!isCombatMap()) {
          SuggestionManager.get().checkAndAreaStartTutorialDialogShow(false);
        } else {
          SuggestionManager.get().checkAndCombatStartTutorialDialogShow();
        }

      }
    }
    // The flags are cleared on every path that gets past the early returns, so each call decides
    // afresh.
    existFriendRequest = false;
    existDestroyItem = false;
    existQuestContinue = false;
  }

  /**
   * Example: MMO player 12 with character 345 sends "UPQE#START#12,345&0" to the single AP
   * receiver.
   */
  private void sendQuestCountdownStart() {
    final List<Long> receivers = new ArrayList<>();
    receivers.add( MMO1Manager.get().getAPid());
    MMO1Manager.get().sendUParamCommand("UPQE#START#" + User.getLocalUser().getMmoPlayerID() + ","
            + User.getLocalUser().getPlayingCharacter().getCharacterId() + "&" + 0, receivers);
  }

  public void setForceMoveToLobby(boolean forceMoveToLobby) {
    this.forceMoveToLobby = forceMoveToLobby;
  }

  /**
   * For each of the spirit slots 0 to 5 that has active skills, creates a skill recastor, but only
   * when the character has an equipped spirit.
   */
  private void updateUserSkill() {
    long characterId = 0;
    User user = User.getLocalUser();
    if (user != null) {
      PlayerCharacter pc = user.getPlayingCharacter();
      if (pc != null) {
        characterId = pc.getCharacterId();
      }
    }

    if (characterId != 0) {
      UserCharacter chara = CharacterFacade.get().findById(characterId);
      if (chara == null) {
        return;
      }

      UserSpirit equippedSpirit = chara.getEquippedSpirit();
      for (int i = 0; i < 6; i++) {
        UserSpirit userSpirit = chara.getSpirit(i);
        if (userSpirit != null) {
          List<Skill> list = userSpirit == null ? null : userSpirit.getSpirit().getActiveSkills();
          if (list != null) {
            Skill[] skills = new Skill[list.size()];
            list.toArray(skills);
            if(equippedSpirit != null) {
              ((DLPlayerCharacter) User.getLocalUser().getPlayingCharacter()).createSkillRecastor(i, userSpirit.getId(), equippedSpirit.getId(), skills, BattleManager.get().createAutoAttackSkill());
            }
          }
        }
      }
    }
  }

  @Override
  public void onAreaReady() {
    // Nothing here runs when the current or next transition is a reconnect.
    if (AreaTransitionManager.get().getMode() != AreaTransitionMode.RECONNECT &&
            AreaTransitionManager.get().getNextMode() != AreaTransitionMode.RECONNECT) {
      WipeOutListener wipeOutListener = null;
      WipeFinishListener wipeFinishListener = null;
      boolean isWaitRoom = this.getMapMasterID() == SystemPropertyFacade.get().getProperty("waitroom_map");
      // Outside battle maps and the wait room, any running audio call is ended.
      if (!isCombatMap() && !isWaitRoom) {
        PlatformFactory.get().getDLTelephoneInterface().callEnd();

      }

      if (isCombatMap()) {
        QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
        if (roomInfo != null) {
          Quest quest = roomInfo.getQuest();
          // For quest type 6, the raid timer is armed when the wipe-out happens, and the LF
          // command follows 4 seconds later.
          if (quest != null && quest.getQuest_type() == 6) {
            wipeOutListener = new WipeOutListener() {
              @Override
              public void onWipeOut() {
                raidStartTimer.set(DURATION_SEND_LF);
              }
            };
          }
        }
      } else if (areaName == SystemPropertyFacade.get().getProperty("start_map")) {
        wipeFinishListener = new WipeFinishListener() {
          @Override
          public void onWipeFinish() {
            // After the start-map wipe finishes, the login bonus UI is shown and the bonus data is
            // sent to the AP.
            if (LoginManager.get().getLoginBonusInfo() != null && LoginManager.get().getLoginBonusInfo().getLoginCounter() != 0 && LoginManager.get().getLoginBonusInfo().isShowUI()) {
              LoginBonusUI loginBonusUI = (LoginBonusUI) OnTheSpotLoadUIManager.get().getUI("loginBonusUI");
              if (loginBonusUI != null) {
                loginBonusUI.setShowMode(false);
                loginBonusUI.updateAndComeIn();
              }
              MMO1Manager.get().sendUParamCommandToAP(LoginManager.get().getLoginBonusInfo().getSendDataForAP(User.getLocalUser().getMmoPlayerID(), User.getLocalUser().getPlayingCharacter().getCharacterId()));
            }
          }
        };
      }

      TutorialManager tutorialManager = TutorialManager.get();
      // The quest list is fetched only on the start map when no tutorial is running or pending and
      // the player is not a beginner.
      if (this.getMapMasterID() == SystemProperties.get().getStartMapMasterId()
          && !tutorialManager.isTutorialRunning()
          && !tutorialManager.isWillStartTutorial()
          && !BeginnerManager.get().isBeginner()) {
        QuestManager.get().fetchQuestListWithLatency(false, true, null, null);
      }

      // Starts the wipe last, after both listeners have been chosen.
      WipeManager.get().start(null, wipeOutListener, wipeFinishListener, false);
    }
  }

  /**
   * Cut-ins stay disabled until runInsertTimer finishes on a battle map.
   */
  public void setInsertTimer(final int ms) {
    if (LogUtil.isEnable()) LogUtil.logw("setInsertTimer", "setInsertTimer:" + ms);
    insertTimer.set(ms);
    CutinManager.get().disable();
  }
  /**
   * Leaving a battle map cancels a pending raid timer; on a battle map it sends LF once when
   * finished, then unsets itself.
   */
  private void runRaidTimer() {
    if (!raidStartTimer.isUnset()) { //発動していれば
      if (!isCombatMap()) {
        raidStartTimer.reinit();
      } else {
        raidStartTimer.run();
        if (raidStartTimer.isFinished()) {
          MMO1Manager.get().sendUParamCommandToAP("LF#" + User.getLocalUser().getMmoPlayerID() + ","
                  + User.getLocalUser().getPlayingCharacter().getCharacterId());
          raidStartTimer.reinit();
        }
      }
    }
  }

  /**
   * When finished on a battle map, restores the game UI, touch input, the dummy player AIs and the
   * current spirit's AI, then unsets itself.
   */
  private void runInsertTimer() {
    if (!insertTimer.isUnset()) { //発動していれば
      if (!isCombatMap()) {
        // Off battle maps the timer is reset rather than run.
        insertTimer.reset();
      } else {
        insertTimer.run();
        if (insertTimer.isFinished()) {
          if (LogUtil.isEnable()) LogUtil.logw("runInsertTimer", "insertTimer is Finish!");
          new SHOW_GAME_UI().runEffect();
          DeathLand.getContext().setScreenTouchable(true);

          DummyPlayerAIUtil.restartTAI();

          PlayerCharacter playerCharacter = User.getLocalUser().getPlayingCharacter();
          if (playerCharacter != null) {
            DLCharacterView view = (DLCharacterView) playerCharacter.getContentView();
            if (view != null) {
              BattleSlots battleSlots = view.getBattleSlots();
              if (battleSlots != null) {
                SpiritView spiritView = battleSlots.getCurrentSpirit();
                if (spiritView != null) {
                  if (spiritView.getUnitAI() != null) {
                    spiritView.getUnitAI().restart();
                  }
                }
              }
            }
          }

          insertTimer.reinit();
        }
      }
    }
  }

  /**
   * While a web dialog is open and no jingle plays, volume falls over 1000 ms to 0.4; halfway, it
   * is 1 - 0.5 * 0.6 = 0.7.
   */
  private void bgmVolumeControlByWebView() {
    if (DeathLand.getContext().isShowingDialogWebView() && !PlatformFactory.get().getSEManager().isJinglePlaying()) {
      if (bgmFadeTimer.isUnstarted()) {
        bgmFadeTimer.set(1000);
      }
      bgmFadeTimer.run();
      PlatformFactory.get().getBGMManager().setVolume(1.0f - bgmFadeTimer.getElapsedTimeRatio() * 0.6f);
    } else {
      // Full volume is restored only when no jingle is playing; during a jingle the volume is left
      // as it is.
      if (!PlatformFactory.get().getSEManager().isJinglePlaying()) {
        PlatformFactory.get().getBGMManager().setVolume(1.0f);
        bgmFadeTimer.reinit();
      }
    }
  }

  /**
   * Outside battle maps and the wait room, queued call requests are dropped; otherwise each queued
   * ID that matches a present user starts a call.
   */
  private void updateAudioChat() {
    boolean isWaitRoom = this.getMapMasterID() == SystemPropertyFacade.get().getProperty("waitroom_map");
      if (!isCombatMap() && !isWaitRoom) {
        callChatCharacterId.clear();
        remove.clear();
      } else {
        DLTelephoneInterface telephoneInterface = PlatformFactory.get().getDLTelephoneInterface();
        for (long characterId : callChatCharacterId) {
          for (User user : getUsers()) {
            if (user.getPlayingCharacter().getCharacterId() == characterId) {
              int myMmoId = User.getLocalUser().getMmoPlayerID();
              int targetMmoId = user.getMmoPlayerID();
              telephoneInterface.createAudioChat();
              telephoneInterface.setSendId(myMmoId, targetMmoId, characterId);

              telephoneInterface.startCall();
              // Only matched IDs are removed, after the loop, so unmatched ones wait for a later
              // frame and the LinkedList is not changed while it is being iterated.
              remove.add(characterId);
              break;
            }
          }
        }
        callChatCharacterId.removeAll(remove);
        remove.clear();

        // Connects a child when the telephone interface asks for it, every frame.
        if (telephoneInterface.needConnectChild()) {
          telephoneInterface.connectChild();
        }
      }
  }

  /**
   * Runs every frame on ordinary maps when new matching is enabled; a non-leader in a quest room
   * for more than one member, with a non-empty party, gets a toast asking them to wait for the
   * leader to start.
   */
  private void checkAndShowToast() {
    if (SystemProperties.get().getEnableNewMultiQuestMatching() == 1 && !combatMap) {
      QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
      Party myParty = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
      if (roomInfo != null && !roomInfo.isLeader() && roomInfo.getMaxMembers() > 1 && myParty != null && myParty.getMemberListSize() > 0) {
        QuestManager.get().showMemberToast("リーダーが作戦を開始するまでお待ちください。");
      }
    }
  }
}
