/*
 * Implements the game's World: it forwards chat and system messages to ChatCommandProcessor,
 * registers the local party on login and drops the touch target when its user logs out.
 * enterScriptMode and exitScriptMode work as a pair: entering saves the game camera, installs an
 * event camera and an event touch listener and pauses overdose on combat maps, and exiting
 * restores them, with usingEventCamera guarding both. Areas and sub-areas are built by AreaBuilder
 * with a new script engine each time. Each frame update starts the area once its scripts are ready
 * and advances the game managers and effects, which draw renders after the world.
 */
package com.veldevo.deathland.area;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.GameOverer;
import com.veldevo.deathland.effect.InsertEffect;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.effect.SpiritChangeEffect;
import com.veldevo.deathland.effect.info.InfoEffectManager;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.enumerations.MapCombat;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.gl3d.camera.DLEventCamera;
import com.veldevo.deathland.online.DebugCircleManager;
import com.veldevo.deathland.online.chat.ChatCommandProcessor;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.BotManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.DLGoldtreeDebugTool;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.listener.EventScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.listener.InGameScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildListUIManager;
import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.deathland.ui.touchtarget.AutoTargetter;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.effect.fullscreen.FullScreenFXManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.NKSFactory;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.engine.FlagsGetter;
import com.veldevo.nks.engine.NKScriptEngine;
import com.veldevo.nks.engine.NKScriptEventListener;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.engine.StdNksCommandFactory;
import com.veldevo.nks.language.NKSClassPath;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;

/**
 * ゲーム中に唯一のWorld.
 *
 */
public class WorldOne extends World {

    // カメラ変数
    private Camera gameCamera;

    /**
     * True from a successful enterScriptMode until exitScriptMode; it blocks nested entry and
     * makes exit do nothing when script mode was never entered.
     */
    boolean usingEventCamera = false;

    /**
     * When true, entering script mode skips the cursor reset, touch target clear and listener
     * swap, and exiting skips restoring the in-game listener. It keeps its value until the setter
     * changes it.
     */
    boolean skipResetCursorBoard = false;


    /*
    * (非 Javadoc)
    *
    * @see com.veldevo.mmoframework.area.World#onCreateHierarchy()
    */
    @Override
    public void onCreateHierarchy() {
        // Nothing...
    }


    /*
    * (非 Javadoc)
    *
    * @see
    * com.veldevo.mmoframework.area.World#onReceiveChatMessage(int,
    * java.lang.String, long, java.lang.String, java.lang.String)
    */
    @Override
    public void onReceiveChatMessage(int uid, String message, long charaId, String mode, String name) {
        // チャットもらった。
        ChatCommandProcessor.get().receiveMessage(uid, message, charaId, mode, name);
    }


    /*
    * (非 Javadoc)
    *
    * @see
    * com.veldevo.mmoframework.area.World#onReceiveSysMessage(int,
    * java.lang.String, int)
    */
    @Override
    public void onReceiveSysMessage(int uid, String msg, int showType) {
        // システムメッセージもらった。
        ChatCommandProcessor.get().receiveSysMessage(msg, showType);
    }


    /**
     * Overload, not an override, that also passes the damageLog flag through to the chat
     * processor.
     */
    public void onReceiveSysMessage(int uid, String msg,
            int showType, boolean damageLog) {
        // システムメッセージもらった。
        ChatCommandProcessor.get().receiveSysMessage(msg, showType, damageLog);
    }


    /*
    * (非 Javadoc)
    *
    * @see com.veldevo.mmoframework.area.World#onWorldLogin()
    */
    @Override
    public void onWorldLogin() {
        // ログインに成功したので自分のデータ(キャラクターID含む)を登録する。
        if (PartyInformation.get().addParty(User.getLocalUser().getMmoPlayerID(), User.getLocalUser()
                .getPlayingCharacter().getCharacterId())) {
            // Logs only when addParty returns true; a false result is ignored.
            if (LogUtil.isEnable()) {
                LogUtil.logi("CharacterContextUI", "PartyInformationに自分のﾊﾟｰﾃｨを仮登録");
            }
        }

    }


    /*
    * (非 Javadoc)
    *
    * @see
    * com.veldevo.mmoframework.area.World#onUserLogout(com.veldevo.mmoframework
    * .user.User)
    */
    @Override
    public void onUserLogout(User user) {
        // キャラクターがログアウトした時の処理
        // まず、クリックターゲットになっているかどうか調べる。
        // もし、なってるならクリックターゲットをクリアする。

        TouchTarget currentTarget = GameUIManager.get().getTouchTarget();
        // The target is cleared only when it is a user target whose player ID equals the
        // logged-out user's, so targets on monsters or other players stay.
        if (currentTarget != null) {
            if (currentTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_USER) {
                // The cast relies on every TARGET_USER target being a CharacterSphereTouchTarget.
                if (((CharacterSphereTouchTarget)currentTarget).castToUser() != null && ((CharacterSphereTouchTarget)currentTarget).castToUser().getMmoPlayerID() == user.getMmoPlayerID()) {
                    GameUIManager.get().unsetTouchTargetAndTalkEnd();
                }
            }
        }

    }

    public void setSkipResetCursorBoard(boolean skipResetCursorBoard) {
        this.skipResetCursorBoard = skipResetCursorBoard;
    }

    public boolean isSkipResetCursorBoard() {
        return skipResetCursorBoard;
    }


    /**
     * スクリプトモードに入る時に呼ぶ。
     */
    public void enterScriptMode() {
        if (LogUtil.isEnable()) {
            LogUtil.logi("WorldOne", "ENTERING SCRIPT MODE");
        }

        // A second entry is logged and ignored; going on would store the event camera in
        // gameCamera and lose the camera that exit must restore.
        if (usingEventCamera == true) {
            // 多重
            if (LogUtil.isEnable()) {
                LogUtil.loge("WorldOne", "DANGER!!! Entering script while in script mode... Ignoring.");
            }
        } else {
            // カーソルを最初に戻す。
            if (skipResetCursorBoard == false) {
                // Returns the in-game cursor board to its first state, drops the touch target and
                // routes screen touches to the event listener while the script runs.
                InGameUI prevUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
                prevUI.resetCursorBoard();
                GameUIManager.get().unsetTouchTarget();
                GoldTree.get().setScreenTouchlistener(new EventScreenTouchListener());
            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(getClass().getSimpleName(), "skip reset cursor board on enter");
                }
            }
            // Saved so exitScriptMode can put the game camera back.
            gameCamera = CameraManager.get().getCurrentCamera();
            DLEventCamera eventCamera = new DLEventCamera();
            // With HQ off the event camera gets zero for all three depth-of-field distances and
            // MSAA off; with HQ on the distances come from SystemProperties.
            boolean HQ_ENABLED = OptionsManager.get().getOptions().isHQEnabled();
            eventCamera.setMinDOFDistance(HQ_ENABLED ? SystemProperties.get().getMinDOFDistance() : 0f);
            eventCamera.setMaxDOFDistance(HQ_ENABLED ? SystemProperties.get().getMaxDOFDistance() : 0f);
            eventCamera.setDistanceToTarget(HQ_ENABLED ? SystemProperties.get()
                    .getTargetScenarioDOFDistance() : 0f);
            eventCamera.setMSAA(HQ_ENABLED);
            CameraManager.get().setCurrentCamera(eventCamera);
            usingEventCamera = true;

            // 戦闘マップでは会話中のオーバードーズを停止する
            final Map map = MapFacade.get().findById(WorldManager.get().getCurrentWorld().getCurrentArea().getMapMasterID());
            final int mapCombat = map.getMap_combat();
            if (mapCombat != MapCombat.NOBATTLE_MAP.getIndex()) {
                OverdoseManager.get().pause();
            }
        }
    }

    /**
     * Asks the main menu UI, if it is loaded, to leave the other UI; nothing happens when getUI
     * returns null.
     */
    private void closeMainMenuUI() {
        MainMenuUI mainMenuUI = null;
        mainMenuUI = (MainMenuUI) OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
        if (mainMenuUI != null) {
            mainMenuUI.getOutOtherUI();
        }
    }

    /**
     * スクリプトモードから抜ける時に呼ぶ。
     */
    public void exitScriptMode() {
        if (LogUtil.isEnable()) {
            LogUtil.logi("WorldOne", "EXITING SCRIPT MODE");
        }
        // Everything below runs only when enterScriptMode actually switched cameras, so a stray
        // exit restores nothing and does not restart overdose.
        if (usingEventCamera == true) {
            if (skipResetCursorBoard == false) {
                GoldTree.get().setScreenTouchlistener(new InGameScreenTouchListener());
            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(getClass().getSimpleName(), "skip reset cursor board on exit");
                }
            }
            // Forces other players and the local character visible again before the saved game
            // camera is restored.
            getCurrentArea().setHideOtherPlayers(false);
            User.getLocalUser().getPlayingCharacter().getContentView().setVisible(true);
            CameraManager.get().setCurrentCamera(gameCamera);
            usingEventCamera = false;

            // The cursor board is reset on exit even when skipResetCursorBoard is set, unlike on
            // entry, and only if the in-game UI is loaded.
            final InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
            if (inGameUI != null) {
                inGameUI.resetCursorBoard();
            }
            OverdoseManager.get().restart();
        }
    }


    /*
    * (非 Javadoc)
    *
    * @see
    * com.veldevo.mmoframework.area.World#createArea(long)
    */
    @Override
    public Area createArea(long loadingAreaMstId) {
        // Each area gets a new engine built from the game's flag getter, command factory and
        // script event listener, plus a class path that contains the game's command package.
        FlagsGetter flagGetter = new DLFlagGetter();
        StdNksCommandFactory commandFactory = new DLCommandFactory();
        NKScriptEventListener eventListener = new DLScriptEventListener();
        NKSClassPath classPath = new NKSClassPath();
        classPath.addClassPath("com.veldevo.deathland.nks.command");
        NKScriptEngine engine = new NKScriptEngine(30, flagGetter, commandFactory, eventListener,
                classPath, VirtualManager.get().getLogger());

        return AreaBuilder.get().createArea(loadingAreaMstId, engine);
    }


    /*
    * (非 Javadoc)
    *
    * @see
    * com.veldevo.mmoframework.area.World#createSubArea(long)
    */
    @Override
    public Area createSubArea(long loadingSubAreaMstId) {
        // Engine setup matches createArea, so a change to one must be made in both for areas and
        // sub-areas to run scripts the same way.
        FlagsGetter flagGetter = new DLFlagGetter();
        StdNksCommandFactory commandFactory = new DLCommandFactory();
        NKScriptEventListener eventListener = new DLScriptEventListener();
        NKSClassPath classPath = new NKSClassPath();
        classPath.addClassPath("com.veldevo.deathland.nks.command");
        NKScriptEngine engine = new NKScriptEngine(30, flagGetter, commandFactory, eventListener,
                classPath, VirtualManager.get().getLogger());

        return AreaBuilder.get().createSubArea(loadingSubAreaMstId, engine);
    }

    @Override
    public void updateUserDataWithCurrentEntities() {
        // Delegates to ItemBag, which updates itself from the current entities.
        ItemBag.get().updateWithCurrentEntities();
    }


    /*
    * (非 Javadoc)
    *
    * @see com.veldevo.mmoframework.area.World#draw()
    */
    @Override
    public void draw() {
        // Full-screen effects are updated and debug circles drawn before the world; arrows, info
        // effects and the active game over, quest clear, spirit change and debug overlays are
        // drawn after it.
        FullScreenFXManager.get().update();
        DebugCircleManager.get().draw();
        super.draw();

        ArrowDisplayer.get().draw();
        InfoEffectManager.get().draw();
        if (GameOverer.get().isGameOver()) {
            GameOverer.get().draw();
        }
        if (QuestClear.get().isQuestClear()) {
            QuestClear.get().draw();
        }
        if (SpiritChangeEffect.get().isSpiritChange()) {
            SpiritChangeEffect.get().draw();
        }
        if (DLGoldtreeDebugTool.get().isContainsDebugEnable()) {
            DLGoldtreeDebugTool.get().drawContainsDebug();
        }
    }


    /*
        * (非 Javadoc)
        *
        * @see com.veldevo.mmoframework.area.World#update()
        */
    @Override
    public void update() {
        // Once the area is ready but not yet started, NKS readiness is polled on each frame; the
        // started flag is set before onAreaStart so the start runs only once.
        super.update();
        if (AreaTransitionManager.get().isAreaReady() && (AreaTransitionManager.get().isAreaStarted() == false)) {
            AreaTransitionManager.get().updateReadyToNKS();
            if (AreaTransitionManager.get().isNKSReady()) {
                AreaTransitionManager.get().setAreaStarted(true);
                // The current area is cast to DLArea; a null area is skipped, but the started flag
                // stays set.
                DLArea area = (DLArea) getCurrentArea();
                if (area != null) {
                    area.onAreaStart();
                }
            }
        }
        GameUIManager.get().update();
        OverdoseManager.get().update();

        AutoTargetter.get().update();

        BattleManager.get().update();

        ArrowDisplayer.get().update();

        if (GameOverer.get().isGameOver()) {
            GameOverer.get().update();
        }

        // Quest clear and insert effects advance only on combat maps; on other maps an active
        // effect is reset at once.
        if (QuestClear.get().isQuestClear()) {
            if (isCurrentAreaCombatMap()) {
                QuestClear.get().update();
            } else {
                QuestClear.get().reset();
            }
        }

        if(InsertEffect.get().isInsert()){
            if (isCurrentAreaCombatMap()) {
                InsertEffect.get().update();
            } else {
                InsertEffect.get().reset();
            }
        }

        if (SpiritChangeEffect.get().isSpiritChange()) {
            SpiritChangeEffect.get().update();
        }

        InfoEffectManager.get().update();

        GuildListUIManager.get().update();

    }


    /**
     * While script mode is active this holds the saved game camera, not the camera that is
     * currently in use.
     */
    public Camera getGameCamera() {
        return gameCamera;
    }


    /**
     * Camera情報をセットする
     *
     * @param camera Camera情報
     */
    public void setGameCamera(Camera camera) {
        this.gameCamera = camera;
    }


    @Override
    public void requestAreaMove(final Area area, final long destinationAreaMasterId, int type) {

        // Nothing happens unless QuestManager allows the move. Type 0 asks to go forward, type 1
        // asks to go back, and any other type shows an empty message.
        if (QuestManager.get().checkEnableMoveArea()) {
            String msg = "";
            switch (type) {
            case 0:
                msg = "進みますか?";
                break;
            case 1:
                msg = "戻りますか?";
                break;
            default:
                break;
            }

            // オート攻撃中は戻る確認を出さない
            if (type != 1 || (BattleManager.get().isAutoAttack() == false)) {

                // The in-game UI is reset before the question dialog opens.
                OnTheSpotLoadUIManager.get().getUI("inGameUI").reset();
                StandardDialogDisplayer.get().showQuestionDialog(msg, false, new DialogResult() {

                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        switch (dialogResult) {
                        case DIALOG_YES:

                            // On YES the area move command is put in a list and run together with
                            // the area's ONEXIT handle. Only the first ONEXIT handle is used
                            // because of the break, and when there is none the factory's default
                            // exit handle runs instead. Any other dialog result does nothing.
                            NKSFactory factory = VirtualManager.get().getNKSFactory();
                            if (factory != null) {
                                RunningCommand command;
                                ArrayList<RunningCommand> comList = new ArrayList<>();

                                command = factory.getAreaMoveCommand(area, destinationAreaMasterId);
                                comList.add(command);

                                boolean onExitExist = false;
                                for (Handle handle : area.getAreaHandles()) {
                                    if (handle.getType() == HandleType.ONEXIT) {

                                        area.getScriptEngine().runCommands(
                                                handle,
                                                area.getNKScriptSet(),
                                                comList,
                                                VirtualManager.get().getNKSFactory().createNK3DWorld()
                                        );
                                        onExitExist = true;
                                        break;
                                    }
                                }
                                if (!onExitExist) {
                                    area.getScriptEngine().runCommands(
                                            factory.getDefaultOnExitHandle(),
                                            area.getNKScriptSet(),
                                            comList,
                                            VirtualManager.get().getNKSFactory().createNK3DWorld()
                                    );
                                }

                            }

                            break;
                        default:
                            break;
                        }
                    }
                });
            }
        }
    }


    @Override
    public void returnToLobby(boolean isReloginError) {
        returnToLobbyCore(isReloginError);
    }

    /**
     * Bots and the quest clear and game over effects are reset and the reconnect dialog hidden
     * before the quest is ended. The next world info ID returns to its default when world division
     * is enabled or this is a relogin error.
     */
    private void returnToLobbyCore(boolean isReloginError) {
        BotManager.get().reset();

        QuestClear.get().reset();
        GameOverer.get().reset();

        AreaTransitionManager.get().hideReconnectProgressDialog();
        PlatformFactory.get().areaRestorationCheck();
        if (SystemProperties.get().isWorldDivideEnabled() || isReloginError) {
            LoginManager.get().setNextWorldInfoIdToDefault();
        }
        MultiplayerQuestManager.get().terminateQuestAndGoToLobby(isReloginError);
    }

    @Override
    public void moveToDungeon(long mapId) {
        moveToDungeonCore(mapId);
    }

    /**
     * The dungeon is entered at its map's default x, y and z, facing the map's default_a, after
     * the question and reconnect dialogs are hidden.
     */
    private void moveToDungeonCore(long mapId) {
        // マップの初期位置へ送る
        Map map = MapFacade.get().findById(mapId);
        Vector3F returnPos = new Vector3F(map.getDefault_x(), map.getDefault_y(), map.getDefault_z());
        StandardDialogDisplayer.get().makeQuestionDialogInvisible();

        AreaTransitionManager.get().hideReconnectProgressDialog();
        AreaTransitionManager.get().requestAreaEnter(mapId, returnPos, map.getDefault_a(), 0);
    }


    @Override
    public void onAreaMoveError() {

        // Clears the quest clear and game over effects so neither stays active after a failed
        // move.
        QuestClear.get().reset();
        GameOverer.get().reset();
    }

    public boolean isCurrentAreaCombatMap() {

        // With no current area this logs and returns false, so callers treat the map as
        // non-combat.
        final DLArea currentArea = (DLArea) getCurrentArea();
        if (currentArea == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "isCurrentAreaCombatMap/currentArea is null so return false");
            }
            return false;
        }
        return currentArea.isCombatMap();
    }

    /**
     * True while script mode has the event camera installed.
     */
    public boolean isUsingEventCamera() {
        return usingEventCamera;
    }
}
