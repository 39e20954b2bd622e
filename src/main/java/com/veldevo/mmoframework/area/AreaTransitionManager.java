/*
 * Drives the client's move from one area to another as a process-wide singleton. The flow starts
 * when a request sets flags. The next update sends the enter request and times it. The server's
 * area-ID notice then starts a background thread that builds the new area. Numbered area-start
 * steps then place the camera, say hello, enter the area and finish the move. The flags shared
 * between the game thread and the load thread decide when queued notices run. Each step adds to
 * one progress bar.
 */
package com.veldevo.mmoframework.area;

import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.gl3d.camera.PointCamera;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.online.notify.AreaMoveNotify;
import com.veldevo.mmoframework.online.notify.AreaMoveResult;
import com.veldevo.mmoframework.online.notify.MultiFrameNotifyEvent;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UIComeInManager;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.NKSFactory;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.utils.LoadFlag;
import com.veldevo.utils.Vector3F;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AreaTransitionManager {
    /**
     * The steps of an area start, in order; a step's ordinal is the int that onAreaStartNotify
     * receives.
     */
    public enum AREA_START_STEP {
        AREA_START_NOTIFY_RECEIVED,
        SAY_HELLO,
        AREA_ENTER,
        USE_ALL_USERS,
        END;

        /**
         * Scans the constants for a matching ordinal; for example, 2 gives AREA_ENTER, and any
         * value outside 0 to 4 gives null.
         */
        public static AREA_START_STEP parse(int value) {
            AREA_START_STEP[] values = AREA_START_STEP.values();
            for (AREA_START_STEP entry : values) {
                if (entry.ordinal() == value)
                    return entry;
            }
            return null;
        }
    }

    /**
     * Created eagerly when the class loads, and returned by get.
     */
    private static AreaTransitionManager self = new AreaTransitionManager();

    /**
     * The departure area's IDs, filled in by checkRequest; both stay 0 when there is no current
     * area or the move is a reconnect, and the enter request and its retries send them as the
     * start point.
     */
    private int oldAreaInstId;
    private long oldAreaId;

    /**
     * Becomes true only at the final area-start step, and is cleared by each new enter or re-enter
     * request.
     */
    private boolean areaLoaded = false;
    private boolean areaStarted = false;
    /**
     * Set by requestAreaEnter and cleared at the final area-start step, so it spans the whole
     * move.
     */
    private boolean areaLoadWait = false;
    /**
     * -1 means ready; the first final step sets it to 0, and updateReadyToNKS counts it back to
     * -1.
     */
    private long readyToNKS = -1;
    /**
     * Master ID of the destination; createArea and the enter request both read it.
     */
    private long loadingAreaMstId = -1;
    private long requestedWarpPointID;
    /**
     * Written by the load thread and read by SAY_HELLO, so SAY_HELLO depends on the load having
     * created it.
     */
    private Area loadingArea = null;
    private Vector3F exitPos = null;
    /**
     * When set, it runs once on a first-time AREA_ENTER and is then cleared.
     */
    private Runnable runOnEnter;

    /**
     * Facing angle for arrival, used for the character turn, the camera rotation and the area
     * view.
     */
    private float angle = 0;

    /**
     * True from a request until the area-start reply, a move error or a timeout; checkTimeout only
     * acts while it is set.
     */
    private boolean requesting = false;
    /**
     * Set by the request methods so that the next update sends the request; checkRequest clears it
     * at once.
     */
    private boolean requestMePlease = false;
    /**
     * Time in milliseconds when the enter request was sent; 0 means no timing is running.
     */
    private long requestTime = 0;


    /**
     * Milliseconds to wait for the area-start reply before retrying or failing.
     */
    public static final long TIMEOUT = 15000;
    /**
     * With 0 allowed retries, the first timeout fails the move.
     */
    private static final int RETRY_TIMES = 0;

    private int retriedNum = 0;

    /**
     * Set by a failed area-ID notice; each later update then throws with errorCode.
     */
    private boolean error = false;

    private int errorCode = 0;

    /**
     * Area-group ID shared by all callers, set from the area-ID notice and sent with each enter
     * request.
     */
    private static int areasID = 0;

    /**
     * Copy of the send time that stays readable after requestTime is reset to 0.
     */
    private long timeMsOfSendAM;

    /**
     * エリア遷移に必要なプログレス最大値
     */
    private static final int progresMax = 33;

    // エリア遷移のモード
    private AreaTransitionMode mode = AreaTransitionMode.FIRST_TIME;
    // エリア遷移開始前までに設定すべきモード.modeが書き換えられるのはcheckRequestである。
    private AreaTransitionMode nextMode = AreaTransitionMode.FIRST_TIME;

    // 現在の再接続処理の表現モード
    private boolean fromReconnectToNormal = false;

    // エリアロードフラグ
    private LoadFlag areaLoadFlag = new LoadFlag();
    /**
     * True from the start of a background area load until the final area-start step, or until
     * that load fails. The wait loops and checkAreaLoaded read this together with areaLoadFlag.
     */
    private volatile boolean areaLoadFlagSet = false;

    // areaStart一回以上受信済みフラグ
    private boolean goDone = false;

    // エリアロード終了後実行処理キュー
    private List<MultiFrameNotifyEvent> runAfterAreaLoaded = new LinkedList<MultiFrameNotifyEvent>();

    // 接続中ダイアログの名前。
    private String reconnectProgressDialogName;

    // エリア入場処理を進めてよいかのフラグ。
    private volatile boolean enterFlg = true;

    /**
     * エリア退出通知(GB)の送出予約フラグ。sayGBで送出後にfalseとなる。
     */
    private boolean needsToSayGB = false;

    /**
     * サーバーからの移動エラー理由を保持する。
     */
    private AreaMoveResult lastMoveErrorResult = AreaMoveResult.SUCCESS;

    /**
     * Returns the single shared instance.
     */
    public static AreaTransitionManager get() {
        return self;
    }

    public static void setAreasID(int newAreasID) {
        areasID = newAreasID;
    }

    public static int getAraeasID() {
        return areasID;
    }

    public AreaMoveResult getLastMoveErrorResult() {
        return lastMoveErrorResult;
    }

    public void clearLastMoveResult() {
        lastMoveErrorResult = AreaMoveResult.SUCCESS;
    }

    /**
     * GBを送出すべきことを記録する。実際にGBを送るのはsayGBの実行時。
     */
    public void reserveGB() {
        needsToSayGB = true;
    }

    /**
     * GBをMMO1へ送出する。
     * MMO1への送信後、フラグを落とすので、次の予約までは送出されない。
     */
    public void sayGB(Area currentArea) {
        // With no area the reservation is kept, so a later call can still send it.
        if (currentArea == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "current area is null so can't say GB");
            }
        } else if (needsToSayGB) {
            // Falls back to character ID 0 when no character is playing, and still sends the exit.
            long characterId = 0;
            PlayerCharacter playerCharacter = User.getLocalUser().getPlayingCharacter();
            if (playerCharacter != null) {
                characterId = playerCharacter.getCharacterId();
            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(getClass().getSimpleName(), "playerCharacter is null");
                }
            }

            MMO1Wrap.get().requestAreaExit(currentArea.getAreaId(), User.getLocalUser().getMmoPlayerID(), characterId);

            // Clearing the flag makes repeat calls do nothing until reserveGB runs again.
            needsToSayGB = false;
        }
    }

    public boolean isGoDone() {
        return goDone;
    }

    /**
     * Queued notices run from update once the background load reports loaded; moveArea and
     * createArea empty the queue before each new load.
     */
    public void addNotifyAfterAreaLoaded(MultiFrameNotifyEvent notify) {
        runAfterAreaLoaded.add(notify);
    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Uses warp point 0.
     */
    public void requestAreaEnter(long destinationAreaMasterId, Vector3F exitPos, float angle) {
        requestAreaEnter(destinationAreaMasterId, exitPos, angle, 0L);
    }

    /**
     * Only records the request; the enter message goes out from checkRequest on the next update,
     * and nextMode is left unchanged.
     */
    public void requestAreaEnter(long areaMasterId, Vector3F exitPos, float angle, long exitID) {
        areaLoaded = false;
        areaStarted = false;
        areaLoadWait = true;
        loadingAreaMstId = areaMasterId;
        requestedWarpPointID = exitID;
        this.exitPos = exitPos;
        this.angle = angle;
        error = false;

        requesting = true;
        // Resetting to 0 keeps checkTimeout idle until checkRequest stamps the real send time.
        requestTime = 0;
        requestMePlease = true;
    }

    /**
     * Reuses the destination, exit position, angle and warp point of the last requestAreaEnter,
     * and leaves areaLoadWait as it is.
     */
    public void requestAreaReenter() {
        areaLoaded = false;
        areaStarted = false;

        error = false;

        requesting = true;
        requestTime = 0;
        requestMePlease = true;
    }

    public boolean isAreaReady() {
        return areaLoaded;
    }

    public boolean isAreaLoadWait() {
        return areaLoadWait;
    }

    public void setAreaLoadWait(boolean areaLoadWait) {
        this.areaLoadWait = areaLoadWait;
    }

    public boolean isAreaStarted() {
        return areaStarted;
    }

    public void setAreaStarted(boolean areaStarted) {
        this.areaStarted = areaStarted;
    }

    /**
     * True except during the frame countdown that starts after the first area start.
     */
    public boolean isNKSReady() {
        return readyToNKS < 0;
    }

    /**
     * Called once per frame; from 0 the counter reaches 45 after 45 calls and then snaps to -1, so
     * isNKSReady becomes true again.
     */
    public void updateReadyToNKS() {
        if (readyToNKS >= 0) {
            readyToNKS++;
            if (readyToNKS >= FRAMES_READYTONKS)
                readyToNKS = -1;
        }
    }

    private static final int FRAMES_READYTONKS = 45;

    /**
     * エリアID割り当て通知を受けて各エリアの遷移処理を行う。
     */
    public void onAreaIDReceived(World world, AreaMoveNotify notify) {

        // Any result other than success forces NORMAL mode with fromReconnectToNormal set, before
        // the branch runs.
        if (notify.getResult() != AreaMoveResult.SUCCESS) {
            mode = AreaTransitionMode.NORMAL;
            fromReconnectToNormal = true;
        }

        // Success loads the area in the background; a lobby result leaves the world; a dungeon
        // result builds the area and then moves to the dungeon map; any other result marks an
        // error that the next update throws.
        switch (notify.getResult()) {
            case SUCCESS: // 移動成功
                moveArea(world, notify);
                break;
            case TO_LOBBY: // ロビーへ移動
                world.returnToLobby(false);
                break;
            case TO_DUNGEON: // ダンジョンへ移動
                // createArea does nothing when a current area already exists.
                createArea(world, notify);
                world.moveToDungeon(notify.getMapId()); // ダンジョンへ移動
                break;
            default: // それ以外の場合
                world.onAreaMoveError();
                setAreaMoveError(notify.getErrorCode());
                break;
        }

        // Success leaves the last error untouched, so clearLastMoveResult is the only way back to
        // SUCCESS.
        if (notify.getResult() != AreaMoveResult.SUCCESS) {
            lastMoveErrorResult = notify.getResult();

        }

    }

    /**
     * Starts the background load of the destination for a successful area-ID notice; runs on the
     * caller's thread until the thread starts.
     */
    private void moveArea(World world, AreaMoveNotify notify) {
        // 次のエリアのロードを開始する
        // 自キャラ表示

        runAfterAreaLoaded.clear();
        // Blocks the calling thread, polling every 50 ms, until the previous load finishes or
        // fails, because both loads share the flag.
        while (areaLoadFlagSet && !areaLoadFlag.isLoaded()) {
            // 前回のエリア遷移の後ロードスレッドが終了していない
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Both flags are set before the thread starts, so checkAreaLoaded and the next loader see
        // a load in progress at once.
        areaLoadFlagSet = true;
        areaLoadFlag.setLoaded(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "am received"); // プログレスバーの値更新依頼

                    if (LogUtil.isEnable()) {
                        LogUtil.logi("AreaTransition", "Warping to: " + exitPos + ", angle=" + angle);
                    }

                    float posX = 0;
                    float posY = 0;
                    float posZ = 0;

                    // A reconnect logs in at the character's current position; if the user,
                    // character or view is missing, it uses 0,0,0.
                    if (mode == AreaTransitionMode.RECONNECT) {
                        User user = User.getLocalUser();
                        if (user != null) {
                            PlayerCharacter pc = user.getPlayingCharacter();
                            if (pc != null) {
                                CharacterView charaView = pc.getContentView();
                                if (charaView != null) {
                                    posX = charaView.getPosition().getX();
                                    posY = charaView.getPosition().getY();
                                    posZ = charaView.getPosition().getZ();
                                }
                            }
                        }
                    } else {
                        // Every other mode logs in at the requested exit position; a null position
                        // throws inside the try and ends the load as failed.
                        posX = exitPos.getX();
                        posY = exitPos.getY();
                        posZ = exitPos.getZ();
                    }

                    /*
                     * ログイン情報送信
                     */
                    MMO1Wrap.get().requestSendLoginInfo(notify.getAreaID(), // エリアID
                            User.getLocalUser().getMmoPlayerID(), // MMOプレイヤーID
                            posX, posY, posZ, // 座標
                            6.5f, // 移動速度
                            0.0f, // ターンレート
                            MMO1Manager.get().getwParamBuilder().getWParam());

                    VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "request send login info"); // プログレスバーの値更新依頼

                    // goDone is false on first entry and after a normal move clears it in
                    // checkRequest; a reconnect keeps the existing area and skips the rebuild.
                    if (!goDone) // 初回のみ
                    {
                        loadingArea = WorldManager.get().getCurrentWorld().createArea(loadingAreaMstId); // 新エリア作成
                        loadingArea.setAreaId(notify.getAreaID()); // エリアID設定
                        world.setCurrentArea(loadingArea); // 現在エリアに設定
                        setAreasID(notify.getAreasID()); // エリア群ID設定

                        loadingArea.useAll(); // エリアモデル作成
                    }

                    VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "create area"); // プログレスバーの値更新依頼

                    PlayerCharacter chara = User.getLocalUser().getPlayingCharacter();
                    // The player view is rebuilt on every load, including reconnects.
                    chara.onCreatePlayerView();
                    // The character is placed and turned only when the area was newly built.
                    if (!goDone) {
                        User.getLocalUser().getPlayingCharacter().getContentView().getRemocon().moveTo(exitPos.getX(), exitPos.getY(), exitPos.getZ());
                        User.getLocalUser().getPlayingCharacter().getContentView().getRemocon().turnTo(angle);
                    }


                    // Marks the load done, so checkAreaLoaded can start running queued notices on
                    // the next update.
                    areaLoadFlag.setLoaded(true);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the flag lets waiting loaders proceed and stops checkAreaLoaded;
                    // the rethrow then ends this thread.
                    areaLoadFlagSet = false;

                    if (LogUtil.isEnable()) {
                        LogUtil.sendErrorMail(e);
                    }
                    throw new RuntimeException(e);
                }

            }
        }).start();
    }

    /**
     * エリアの移動処理でエラーが発生した際の処理を行う。
     * onAreaIDReceivedから呼び出される。
     */
    private void setAreaMoveError(int errorCode) {

        requesting = false;
        requestTime = 0;
        // The error is reported from update rather than thrown here, so the notice handler returns
        // normally.
        error = true;
        this.errorCode = errorCode;
    }

    /**
     * エリアスタート応答を受け取った際の処理を行う。遷移中フラグを解除する。
     */
    public void onAreaStartReceived() {
        if (LogUtil.isEnable()) {
            // Duration uses requestTime, which still holds the send time at this point.
            LogUtil.logi(getClass().getSimpleName(), "go# received. duration: " + (System.currentTimeMillis() - requestTime) + "ms");
        }
        //遷移中の解除のみ。
        requesting = false;
        requestTime = 0;
    }

    /**
     * エリアスタート通知の各ステップを処理する。次のステップへ進めてよい場合trueを返す。
     */
    public boolean onAreaStartNotify(int step) {
        // Returning false means the step is not finished; only AREA_ENTER can do that.
        boolean checkDone = true;

        AREA_START_STEP asStep = AREA_START_STEP.parse(step);
        // The current area is the one that the load thread set, so the steps need that load to
        // have run first.
        Area curArea = WorldManager.get().getCurrentWorld().getCurrentArea();
        switch (asStep) {
            case AREA_START_NOTIFY_RECEIVED:
                if (LogUtil.isEnable()) {
                    LogUtil.logi(getClass().getSimpleName(), "onAreaStartNotify start");
                }
                VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "onAreaStartNotify started"); // プログレスバーの値更新依頼
                checkDone = true;
                break;
            case SAY_HELLO:

                // The follow camera is created only on first entry; a reconnect keeps the existing
                // camera.
                if (!goDone) {
                    PointCamera followCamera = CameraManager.get().createCamera();
                    followCamera.setFollowView(User.getLocalUser().getPlayingCharacter().getContentView(), 4.0f, CameraManager.get().getDefaultYAngle());
                    followCamera.setRoofLimitedFlg(curArea.getRoofLimitedFlg());
                    //カメラ初期設定
                    CameraManager.get().setCurrentCamera(followCamera);
                    ((PointAutoRotCamera) CameraManager.get().getCurrentCamera()).setRotXZAngle(angle);
                    ((PointAutoRotCamera) CameraManager.get().getCurrentCamera()).instantReset();
                    followCamera.update();
                    followCamera.update();
                    CameraManager.get().keepPositionAndRotationForPointAutoRotCamera();


                    if (LogUtil.isEnable()) {
                        LogUtil.logi(getClass().getSimpleName(), "follow camera set");
                    }
                }


                //自ユーザーをエリアに登録し、ユーザーを使用開始する
                loadingArea.checkInUser(User.getLocalUser());
                // Starts the area's users after the local user is checked in to the loaded area.
                loadingArea.useUsers();

                MMO1Manager.get().getwParamBuilder().buildAllCharacterInfo();
                // Character info is built just before the hello, so the hello carries the current
                // data.
                MMO1Manager.get().getwParamBuilder().sayHallo();
                checkDone = true;
                VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "say hello"); // プログレスバーの値更新依頼
                break;
            case AREA_ENTER:
                // While enterFlg is false the step reports not done and changes nothing else, so
                // the same step can be given again.
                if(!enterFlg)
                {
                    checkDone = false;
                    if (LogUtil.isEnable()) {
                        LogUtil.logw(getClass().getSimpleName(), "waiting to set enterFlg true");
                    }
                    break;
                }
                else if (!goDone) {
                    curArea.onEnter();
                    curArea.getContentView().onEnter(exitPos, angle);
                    if (runOnEnter != null) {
                        runOnEnter.run();
                        runOnEnter = null;
                    }
                } else {
                    curArea.onReenter();
                }
                checkDone = true;
                VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "area enter"); // プログレスバーの値更新依頼
                break;
            // USE_ALL_USERS and END both reach this block, and checkDone is still true here, so it
            // always runs.
            default:
                if (checkDone) {
                    // updateFlg is static and never cleared, so the full UI refresh happens on
                    // only the first area start of the process.
                    if (!updateFlg) {
                        updateFlg = true;
                        GoldTree.get().updateAllUIsWithCurrentEntities();
                    }
                    WorldManager.get().getCurrentWorld().updateUserDataWithCurrentEntities(); //User情報更新
                    VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "update users"); // プログレスバーの値更新依頼

                    // プログレスバー隠す
                    VirtualManager.get().getDialogDisplayer().hideProgressDialogWBar();
                    VirtualManager.get().getDialogDisplayer().hideProgressDialog("autoLogin");
                    hideReconnectProgressDialog();

                    GoldTree.get().getScreenTouchListener().onTouchUp(null);

                    // エリアロード完了フラグアップ
                    areaLoaded = true;

                    // The scripts and the countdown below run only for a newly built area.
                    if (!goDone) {
                        // Starts the 45-frame countdown during which isNKSReady is false.
                        readyToNKS = 0;

                        NKSFactory nksFactory = VirtualManager.get().getNKSFactory();
                        // With no factory the method returns here, before the mode, goDone,
                        // areaLoadWait and areaLoadFlagSet updates below.
                        if (nksFactory == null)
                            return true;

                        for (AreaObject areaObject : curArea.getObjects().values()) {
                            if (areaObject != null && areaObject.getContentView() != null) {
                                areaObject.getContentView().setVisible(true);
                            }
                        }
                        boolean onEnterPresent = false;
                        // Only the first ONENTER handle runs; if there is none, the factory's
                        // default handle runs instead.
                        for (Handle handle : curArea.getAreaHandles()) {
                            if (handle.getType() == HandleType.ONENTER) {
                                if (LogUtil.isEnable()) {
                                    LogUtil.logi("GameScenario", "Running area onEnter(" + curArea.getMapMasterID() + ")");
                                }
                                curArea.getScriptEngine().runCommands(handle, curArea.getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());
                                onEnterPresent = true;
                                break;
                            }
                        }
                        if (!onEnterPresent) {
                            if (LogUtil.isEnable()) {
                                LogUtil.logi("GameScenario", "Running area default onEnter(" + curArea.getMapMasterID() + ")");
                            }
                            curArea.getScriptEngine().runCommands(nksFactory.getDefaultOnEnterHandle(), curArea.getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());
                        }
                    }

                    // After a reconnect the visible top UIs refresh, and enemies that did not come
                    // back are removed.
                    if (mode == AreaTransitionMode.RECONNECT) {
                        HashMap<String, HideNShowUI> cameInList = UIComeInManager.get().getList();

                        for (HideNShowUI topUI : cameInList.values()) {
                            if (topUI != null) {
                                topUI.reconnectUpdate();
                            }
                        }
                        curArea.RemoveUnreenteredEnemies();
                    }

                    if (LogUtil.isEnable()) {
                        LogUtil.logi("AreaTransitionManager", "Area start!!");
                    }

                    curArea.onAreaReady();
                    // The area is ready, so the one-shot mode ends and the next request starts
                    // from NORMAL.
                    mode = AreaTransitionMode.NORMAL;
                    fromReconnectToNormal = false;

                    // goDone marks at least one completed area start, which later requests use to
                    // choose between rebuild and reenter.
                    goDone = true;

                    areaLoadWait = false;
                    User.getLocalUser().getPlayingCharacter().onUpdateInformation();

                    // Clearing the flag here closes the window in which checkAreaLoaded runs
                    // queued notices, and releases the load wait.
                    areaLoadFlagSet = false;
                }
                break;
        }

        return checkDone;
    }

    private static boolean updateFlg = false;

    /**
     * 1フレーム毎で行う処理を記述する。
     *
     * @throws AreaTransitionException
     */
    public void update() throws AreaTransitionException {
        // The order matters: a new request is sent first, then its timeout is checked, then queued
        // notices run, and a recorded error is thrown last.
        checkRequest();
        checkTimeout();
        checkAreaLoaded();

        if (error) {
            throw new AreaTransitionException(TIMEOUT, RETRY_TIMES, "通信エラーです。\n電波状況を確認の上、改めて接続をお願いいたします。\n[" + errorCode + "]",
                    errorCode);
        }
    }

    private void checkRequest() {
        if (requestMePlease) {
            requestMePlease = false;

            // mode takes the pending mode, and nextMode falls back to NORMAL, so setMode affects
            // only one request.
            mode = nextMode;
            nextMode = AreaTransitionMode.NORMAL;

            final Area currentArea = WorldManager.get().getCurrentWorld().getCurrentArea();

            // エリアIDは0にクリアしておく
            oldAreaId = 0;
            // Both departure IDs start at 0 and are filled in only for a normal move out of an
            // existing area.
            oldAreaInstId = 0;

            if (currentArea != null) {

                // Sends the area exit only when reserveGB was called before.
                this.sayGB(currentArea);//エリアアウトMMO1への伝達

                // A reconnect keeps the area loaded and clears only its reentry marks; a normal
                // move exits, releases the area and clears goDone, so the next load rebuilds it.
                if (mode == AreaTransitionMode.RECONNECT) {
                    currentArea.resetReentered();
                    fromReconnectToNormal = false;
                    runAfterAreaLoaded.clear();
                } else {
                    // 遷移元エリアの終了処理
                    currentArea.onExit();
                    currentArea.releaseAll();
                    goDone = false;
                }

                // 元のエリアID取得
                if (mode != AreaTransitionMode.RECONNECT) {
                    // Read after releaseAll, from the same current area, which is still set at
                    // this point.
                    oldAreaId = WorldManager.get().getCurrentWorld().getCurrentArea().getMapMasterID();
                    oldAreaInstId = WorldManager.get().getCurrentWorld().getCurrentArea().getAreaId();
                }
            }

            if (LogUtil.isEnable()) {
                LogUtil.logi("AreaTransitionManager", "Entering area. Please wait... start time: " + requestTime);
            }

            // While a reconnect dialog is named, the progress bar is not reset or shown, and that
            // dialog is shown instead.
            if (reconnectProgressDialogName == null) {
                // プログレスバー表示
                VirtualManager.get().getDialogDisplayer().reset();
                VirtualManager.get().getDialogDisplayer().showProgressDialogWBar(progresMax);
            }

            MMO1Wrap.get().requestAreaEnter(oldAreaInstId, // 出発エリアインスタンスID
                    areasID, // エリア群ID
                    oldAreaId, // 出発エリアマスターID
                    loadingAreaMstId, // 到着エリアマスターID
                    User.getLocalUser().getMmoPlayerID(), // MMOプレイヤーID
                    requestedWarpPointID // 移動指示地点
            );

            // リクエスト開始時刻取得
            requestTime = System.currentTimeMillis();
            // Starts the timeout clock that checkTimeout measures.
            timeMsOfSendAM = requestTime;

            // 試行回数リセット
            retriedNum = 0;
        }

    }

    private void checkTimeout() throws AreaTransitionException {
        if (requesting) {
            // A requestTime of 0 means nothing has been sent yet, so no timeout can fire.
            if (requestTime > 0) {
                long nowTime = System.currentTimeMillis();
                // For example, 15001 ms after sending, the difference passes 15000 and the timeout
                // branch runs.
                if (nowTime - requestTime > TIMEOUT) {
                    retriedNum++;
                    // With 0 retries, the first timeout makes retriedNum 1, which is more than 0,
                    // so the exception is thrown.
                    if (retriedNum > RETRY_TIMES) {
                        requesting = false;
                        requestTime = 0;
                        throw new AreaTransitionTimeoutException(TIMEOUT, RETRY_TIMES, "APｻｰﾊﾞｰの応答がありません。", -1);
                    }
                    else
                    {
                        MMO1Wrap.get().requestAreaEnter(oldAreaInstId,
                                areasID,
                                oldAreaId,
                                loadingAreaMstId,
                                User.getLocalUser().getMmoPlayerID(),
                                requestedWarpPointID
                        );
                    }

                    // Restarts the clock for the resent request.
                    requestTime = nowTime;
                }
            }
        }

    }

    /**
     * Carries the timeout, retry count, message and server error code to whatever handles update's
     * failure.
     */
    public static class AreaTransitionException extends Exception {

        public long timeout;
        public int retryTimes;
        public String msg;
        int errorCode;

        public AreaTransitionException(long timeout, int retryTimes, String string, int errorCode) {
            this.timeout = timeout;
            this.retryTimes = retryTimes;
            msg = string;
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

    }


    /**
     * Runs queued notices each frame, in order, while a load is loaded and not yet finished by the
     * final area-start step.
     */
    private void checkAreaLoaded() {
        if (areaLoadFlagSet && areaLoadFlag.isLoaded() && runAfterAreaLoaded.size() > 0) {
            int breakIdx = -1;
            // Null entries are skipped; each notice is given the current world and may need
            // several frames.
            for (MultiFrameNotifyEvent notify : runAfterAreaLoaded) {
                if (notify == null)
                    continue;
                notify.notify(WorldManager.get().getCurrentWorld());
                if (!notify.isFinished()) {
                    // Records the first unfinished notice, which stays at the head and is notified
                    // again next frame.
                    breakIdx = runAfterAreaLoaded.indexOf(notify);
                    break;
                }
            }
            // For example, in the queue A, B, C, if A finishes and B does not, breakIdx is 1, so
            // only A is removed.
            if (breakIdx >= 0) {
                for (int i = 0; i < breakIdx; ++i) {
                    runAfterAreaLoaded.remove(0);
                }
            } else {
                // Every notice finished in one pass, so the whole queue is emptied.
                runAfterAreaLoaded.clear();
            }
        }
    }

    /**
     * エリア移動リクエストを送信した時刻（ms）を返す。
     */
    public long getTimeMsOfSendAM() {
        return timeMsOfSendAM;
    }

    /**
     * Thrown by checkTimeout when the area-start reply does not arrive in time.
     */
    public static class AreaTransitionTimeoutException extends AreaTransitionException {

        public AreaTransitionTimeoutException(long timeout, int retryTimes, String string, int errorCode) {
            super(timeout, retryTimes, string, errorCode);
        }
    }

    public AreaTransitionMode getMode() {
        return mode;
    }

    public AreaTransitionMode getNextMode() {
        return nextMode;
    }

    /**
     * Sets only the pending mode; it takes effect when checkRequest handles the next request.
     */
    public void setMode(AreaTransitionMode mode) {
        nextMode = mode;
    }

    /**
     * Sets both the current and the pending mode to NORMAL at once.
     */
    public void resetModeToNormal() {
        mode = AreaTransitionMode.NORMAL;
        nextMode = mode;
    }

    public boolean isFromReconnectToNormal() {
        return fromReconnectToNormal;
    }

    public void setFromReconnectToNormal(boolean fromReconnectToNormal) {
        this.fromReconnectToNormal = fromReconnectToNormal;
    }

    public void setReconnectProgressDialog(String name) {
        reconnectProgressDialogName = name;
    }

    /**
     * Clears the name even if no dialog was set, so the next request shows the normal progress bar
     * again.
     */
    public void hideReconnectProgressDialog() {
        if (reconnectProgressDialogName != null) {
            VirtualManager.get().getDialogDisplayer().hideProgressDialog(reconnectProgressDialogName);
        }
        reconnectProgressDialogName = null;
    }

    /**
     * 再接続処理に入ってよいかを返す。
     */
    public boolean shouldDoReconnectProcess() {
        // True only for a reconnect after at least one completed area start.
        return mode == AreaTransitionMode.RECONNECT && goDone;
    }

    /*---------------------------------------------

    エリアマスタ作成処理

	---------------------------------------------*/
    private void createArea(World world, final AreaMoveNotify notify) {
        // An existing current area is kept as it is, with no load started.
        Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
        if (area != null) {
            return;
        }
        runAfterAreaLoaded.clear();
        // Same wait and flag handoff as moveArea, so the two loaders never overlap.
        while (areaLoadFlagSet && !areaLoadFlag.isLoaded()) {
            // 前回のエリア遷移の後ロードスレッドが終了していない
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        areaLoadFlagSet = true;
        areaLoadFlag.setLoaded(false);

        // Unlike moveArea, this load sends no login info and does not rebuild or place the player
        // view.
        new Thread(new Runnable() {
            public void run() {
                try {
                    loadingArea = WorldManager.get().getCurrentWorld().createArea(loadingAreaMstId); // 新エリア作成
                    loadingArea.setAreaId(notify.getAreaID()); // エリアID設定
                    world.setCurrentArea(loadingArea); // 現在エリアに設定
                    setAreasID(notify.getAreasID()); // エリア群ID設定

                    loadingArea.useAll(); // エリアモデル作成

                    areaLoadFlag.setLoaded(true);

                } catch (Exception e) {
                    e.printStackTrace();
                    areaLoadFlagSet = false;
                    if (LogUtil.isEnable()) {
                        LogUtil.sendErrorMail(e);
                    }
                    throw new RuntimeException(e);
                }

            }
        }).start();

    }

    /**
     * Controls whether the AREA_ENTER step may run.
     */
    public synchronized void setEnterFlg(boolean flg)
    {
        enterFlg = flg;
    }
}
