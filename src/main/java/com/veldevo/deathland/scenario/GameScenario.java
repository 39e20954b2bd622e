/*
 * Runs the in-game phase: onEnter preloads resources and UIs, installs camera factories and starts
 * world selection, then each onUpdate drives gameMain and onDraw picks what to show. gameMain
 * moves the MMO connection from session connect to world login to an area request, reacts to
 * world-select requests, and either updates a ready area or advances the area transition with
 * timeout and error recovery. Flags such as error, areaRequested, relogin, firstWorldSelected and
 * worldReloginError are shared by these paths and decide which branch runs next frame. The first
 * connection waits until LoginManager reports the world info is done, and every MMO error seen in
 * onUpdate goes through reconnect.
 */
package com.veldevo.deathland.scenario;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.area.DLCommandFactory;
import com.veldevo.deathland.area.DLFlagGetter;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.chat.ChatWindowManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.touch.TouchEffectManager;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.event.LobbyEventManager;
import com.veldevo.deathland.gl3d.camera.DLEventCamera;
import com.veldevo.deathland.gl3d.camera.DLFollowCamera;
import com.veldevo.deathland.log.LapTimeLogger;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.deathland.online.DLCharacterInfoBuilder;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.DLServerNotificationListener;
import com.veldevo.deathland.online.apcommands.quest.GetUQE;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.AdditionalEnemyLoaderManager;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.DelayedLoader;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.EnemyLoaderManager;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.ParallelDownloadCenter;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.MoveType;
import com.veldevo.deathland.online.login.ResumeChecker;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.SinglePlayerQuestManager;
import com.veldevo.deathland.quest.SupportRequestManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.TutorialManager;
import com.veldevo.deathland.ui.debug.LocUI;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.listener.EventScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.listener.InGameScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.userdata.WebSuggestionManager;
import com.veldevo.deathland.util.DalvikInformation;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.AreaTransitionMode;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.FollowCamera;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.gl3d.camera.PointCamera;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.gl3d.sprite.Fader;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.online.MMO_STATE;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.online.notify.AreaMoveResult;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsTouchSynchronizer;
import com.veldevo.nks.engine.FlagsGetter;
import com.veldevo.nks.engine.NKScriptEngine;
import com.veldevo.nks.engine.NKScriptEventListener;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.engine.StdNksCommandFactory;
import com.veldevo.nks.engine.nks3d.NK3DListener;
import com.veldevo.nks.engine.nks3d.NK3DWorld;
import com.veldevo.nks.engine.nks3d.NKActor;
import com.veldevo.nks.engine.nks3d.NKCamera;
import com.veldevo.nks.engine.nks3d.NKCameraFocus;
import com.veldevo.nks.engine.nks3d.NKFader;
import com.veldevo.nks.engine.nks3d.command.UNKNOWN_COMMAND;
import com.veldevo.nks.language.NKSClassPath;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.nks.language.parsetree.nko.NKOScript;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Scenario subclass whose lifecycle hooks onEnter, onUpdate and onDraw hold all the logic;
 * onExit does nothing.
 */
public class GameScenario extends Scenario {

	/**
	 * Every attempt whose count is a multiple of this shows the reconnect dialog instead of
	 * retrying: with 3, attempts 1 and 2 retry at once, attempt 3 waits for the dialog, then 4 and
	 * 5 retry and 6 waits again.
	 */
	private static final int AUTO_RECONNECT_MAX = 3;
	/**
	 * Consecutive area transition timeouts allowed before giving up: the first two trigger a
	 * reconnect, the third returns to the lobby.
	 */
	private static final int AREA_TRANSITION_TRY_MAX = 3;
	
	/**
	 * True only while a reconnect waits on the reconnect dialog, because reconnectCore clears it
	 * right after connecting; while true, gameMain does nothing but poll that dialog.
	 */
	private boolean error;
	/**
	 * Once true, the MMO status switch in gameMain stops running; it is also needed for onDraw to
	 * draw the world. reconnectCore and the world-select disconnect path clear it.
	 */
	private boolean areaRequested = false;
	
	/**
	 * After the first area request this becomes true, so later session connections use
	 * worldRelogin and a world connection re-enters the area instead of following the move type.
	 */
	private boolean relogin = false;
	
	/**
	 * Consecutive reconnect attempts; cleared once an area is ready outside reconnect mode.
	 */
	private int autoReconnectCnt = 0;
	private boolean resetAutoReconnectCnt = false;
	/**
	 * Records that reconnect itself turned touch off, so touch is turned back on only in that
	 * case.
	 */
	private boolean disableTouch = false;
	
	/**
	 * Keeps the world drawn instead of the splash while a reconnect transition runs; worked out
	 * again in onDraw each frame.
	 */
	private boolean forceDrawWorld = false;
	/**
	 * False until the first world info update finishes; gates the first connectToMMO and the
	 * status switch.
	 */
	private boolean firstWorldSelected = false;
	/**
	 * Set when a world connection or area transition fails and the world returns to the lobby; it
	 * stops the per-frame MMO error check and the direct world-switch shortcut.
	 */
	private boolean worldReloginError = false;
	/**
	 * One-shot request for gameMain to connect again on the next frame after a world-select
	 * disconnect that followed a relogin error.
	 */
	private boolean reconnectAfterReloginError = false;
	
	private int tryAreaTransitionCnt = 0;
	
	/**
	 * Asks for a forced lobby move once an area is ready; it is set only when the failure happened
	 * outside the starting area.
	 */
	private boolean forceMoveToLobby = false;
	
	/**
	 * While debugSelectingWorld is true, the normal world-info check is skipped; setting
	 * debugWorldSelectEnded restarts the world info update with FIRST_TIME.
	 */
	boolean debugSelectingWorld = false;
	boolean debugWorldSelectEnded = false;
	
	/**
	 * These defer a reconnect or a lobby return until ResumeChecker is neither running nor in
	 * error.
	 */
	boolean waitResumeCheckForReconnect = false;
	boolean waitResumeCheckForWorldSelect = false;
	
	private LocUI locUI;
	
	/**
	 * Only constructed here; it is loaded in onEnter, and only for debug camera builds.
	 */
	public GameScenario(){
		locUI = new LocUI();
	}

	@Override
	protected void onEnter() {
		Fader.get().set(0, 0, 0, 1);
		
		// The lap timer started here times each loading step reported with logLap below, including
		// the MMO connection stages in gameMain.
		LapTimeLogger.get().start();
		// Used and parsed at once so the cost falls inside the lap logged next.
		MrfResource tempMrf = MrfFactory.get().createMrfResource(662085020100l);
		tempMrf.use();
		tempMrf.parseJSON();
		LapTimeLogger.get().logLap("load xy blur effect");
		
		
		SinglePlayerQuestManager.get().setEnabled(SystemProperties.get().isOnePlayerPauseEnabled());
		
		// Lets a frame be drawn and animations advanced while MMO1Manager blocks, such as during
		// the GetUQE call in gameMain; both use the same nanoTime stamp.
		MMO1Manager.get().setRunWhenBlocking(new Runnable() {
			public void run() {
				long frame_time = System.nanoTime();
				draw(frame_time);
				GL20Wrap.updateAllAnimations(frame_time);
			}
		});
		
		// Only starts the selection; gameMain connects to MMO once LoginManager reports the world
		// info is done.
		startWorldSelect();
		
		// 使用するUIを事前に読み込んでおく
		OnTheSpotLoadUIManager.get().getUI( "mainmenuUI" );
		OnTheSpotLoadUIManager.get().getUI( "questDropItemResultUI" );
		OnTheSpotLoadUIManager.get().getUI( "questResultUI" );
		OnTheSpotLoadUIManager.get().getUI( "questRetryBgUI" );
		OnTheSpotLoadUIManager.get().getUI( "textwindowUI" );
		
		// 前回選択キャラを設定
		OptionsManager.get().getOptions().setLastCharaId( User.getLocalUser().getPlayingCharacter().getCharacterId() );
		OptionsManager.get().save();

		// Every new camera is a PointAutoRotCamera; depth-of-field distances come from system
		// properties only when the high-quality option is on, otherwise both are 0, and the MSAA
		// flag follows the same option.
		CameraManager.get().setCameraCreator( new CameraManager.CameraCreator()
		{
			@Override
			public PointCamera createCamera()
			{
				final PointCamera c = new PointAutoRotCamera();
				final boolean msaa = OptionsManager.get().getOptions().isHQEnabled();
				
				c.setMinDOFDistance(msaa?SystemProperties.get().getMinDOFDistance():0);
				c.setMaxDOFDistance(msaa?SystemProperties.get().getMaxDOFDistance():0);
				c.setMSAA( msaa );
				
				return c;
			}
		});
		
		// Applies the same quality rules to the current camera only; a null camera or any type
		// other than the three checked is left unchanged, and the event camera also gets its
		// target distance.
		CameraManager.get().setCameraChanger( new CameraManager.CameraChanger()
		{
			@Override
			public void applyCameraChanges()
			{
				// 現在のカメラに画質設定を反映する

				final boolean msaa = OptionsManager.get().getOptions().isHQEnabled();
				
				final Camera cmr = CameraManager.get().getCurrentCamera();
				if( cmr != null )
				{
					if( cmr instanceof FollowCamera )
					{
						final FollowCamera fc = (FollowCamera)cmr;
						fc.setMinDOFDistance(msaa?SystemProperties.get().getMinDOFDistance():0);
						fc.setMaxDOFDistance(msaa?SystemProperties.get().getMaxDOFDistance():0);
						fc.setMSAA( msaa );
					}
					else if( cmr instanceof DLFollowCamera )
					{
						final DLFollowCamera fc = (DLFollowCamera)cmr;
						fc.setMinDOFDistance(msaa?SystemProperties.get().getMinDOFDistance():0);
						fc.setMaxDOFDistance(msaa?SystemProperties.get().getMaxDOFDistance():0);
						fc.setMSAA( msaa );
					}
					else if( cmr instanceof DLEventCamera )
					{
						final DLEventCamera ec = (DLEventCamera)cmr;
						ec.setMinDOFDistance(msaa?SystemProperties.get().getMinDOFDistance():0);
						ec.setMaxDOFDistance(msaa?SystemProperties.get().getMaxDOFDistance():0);
						ec.setDistanceToTarget(msaa?SystemProperties.get().getTargetScenarioDOFDistance():0);
						ec.setMSAA( msaa );
					}
				}
			}
		});
		
		// onUpdate and onDraw also use locUI when it is visible, not only in debug camera builds.
		if( BuildManager.get().isDebugCam() ){
			locUI.load();
		}
	}
	
	
	/**
	 * Passes this scenario to the world-select helper, which can use the package-level helpers and
	 * debug flags below.
	 */
	private void startWorldSelect(){
		DLGameScenarioWorldSelect.selectWorld( this );
	}
	
	/**
	 * Builds one label per world as "id : name  cur / max", padding each count with underscores to
	 * three characters; e.g. id 5, name "A", 7 of 100 players gives "5 : A  __7 / 100". A missing
	 * key throws JSONException, and the name is URL-decoded first.
	 */
	String[] getWorldNames( JSONArray data ) throws JSONException, UnsupportedEncodingException{
		int worldSize = data.length();
		String[] ret = new String[ worldSize ];
		
		for( int i = 0; i < worldSize; ++i ){
			final JSONObject worldInfo = data.getJSONObject( i );
			final int worldInfoId = worldInfo.getInt( "world_info_id" );
			final String worldName = DLNetUtil.urlDecode( worldInfo.getString( "name" ) );
			final int curPlayers = worldInfo.getInt( "cur_players" );
			final int maxPlayers = worldInfo.getInt( "max_players" );
			ret[i] = worldInfoId + " : " +
					worldName + "  " + fillForNum( curPlayers, 3 ) +
					curPlayers + " / " +  fillForNum( maxPlayers, 3 ) +
					maxPlayers;
		}
		
		return ret;
	}
	/**
	 * Adds one underscore for each power of ten from 10 up to 10^(numOfDigit-1) that num is below:
	 * fillForNum(7, 3) checks 10 and 100 and returns "__", fillForNum(100, 3) returns "". A
	 * numOfDigit of 1 or less, or a num with at least that many digits, gets no padding.
	 */
	private static String fillForNum( int num, int numOfDigit ){
		String ret = "";
		if( numOfDigit <= 1 ){
			return ret;
		}
		final int max = (int)Math.pow( 10, numOfDigit );
		int div = 10;
		while( div < max ){
			if( num < div ){
				ret += "_";
			}
			div *= 10;
		}
		return ret;
	}
	/**
	 * Same order as getWorldNames, so index i in both arrays is the same world.
	 */
	int[] getWorldInfoIds( JSONArray data ) throws JSONException{
		int size = data.length();
		int[] ret = new int[ size ];
		
		for( int i = 0; i < size; ++i ){
			final JSONObject worldInfo = data.getJSONObject( i );
			ret[i] = worldInfo.getInt( "world_info_id" );
		}
		
		return ret;
	}
	
	/**
	 * Turns touch off if it was on, counts the attempt and stops the delayed loader. Only the
	 * first attempt of a run resets the cursor board and dialog displayer and flags a web
	 * reconnect. A multiple of AUTO_RECONNECT_MAX shows the dialog and leaves error true, so
	 * gameMain polls it; any other count reconnects at once through reconnectCore, which clears
	 * error again.
	 */
	private void reconnect(){
		
		if( DeathLand.getContext().isScreenTouchable() ){
			disableTouch = true;
			DeathLand.getContext().setScreenTouchable( false );
		}
		// Set through setResetAutoReconnectCnt; the count restarts so this attempt counts as the
		// first.
		if( resetAutoReconnectCnt ){
			autoReconnectCnt = 0;
			resetAutoReconnectCnt = false;
		}
		autoReconnectCnt++;
		if( LogUtil.isEnable() ){
			LogUtil.logi( this.getClass().getSimpleName(), "auto reconnect cnt: " + autoReconnectCnt );
		}
		
		error = true;
		DelayedLoader.get().stop();
		
		if( autoReconnectCnt == 1 ){
			InGameUI ingameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI( "inGameUI" );
			ingameUI.resetCursorBoard();
			VirtualManager.get().getDialogDisplayer().reset();
			DeathLand.getContext().setWebReconnet( true );
		}
		
		if( autoReconnectCnt % AUTO_RECONNECT_MAX == 0 ){
			PlatformFactory.get().getMMOReconnector().showDialog();
		}else{		
			//try auto reconnect
			reconnectCore();
		}
	}
	
	/**
	 * Uses RECONNECT mode when the world already has an area, else FIRST_TIME with relogin
	 * cleared, so the next session connection does a plain worldLogin. Clearing error and
	 * areaRequested after connecting lets gameMain's status switch run again.
	 */
	public void reconnectCore(){
		if( LogUtil.isEnable() ){
			LogUtil.logi( this.getClass().getSimpleName(), "auto reconnect: connecting to mmo" );
		}
		if( WorldManager.get().getCurrentWorld().getCurrentArea() != null ){
			AreaTransitionManager.get().setMode( AreaTransitionMode.RECONNECT );
		}else{
			//エリアに入る前
			AreaTransitionManager.get().setMode( AreaTransitionMode.FIRST_TIME );

			relogin = false;
		}
		connectToMMO();
		error = false;
		areaRequested = false;
	}
	
	
	/**
	 * Set by callers and handled at the start of the next onUpdate, so the reconnect runs in the
	 * update pass.
	 */
	private boolean needsReconnectBySuspend = false;
	public void setNeedsReconnectBySuspend() {
		this.needsReconnectBySuspend = true;
	}
	@Override
	protected void onUpdate(long frame_time) {
		if (this.needsReconnectBySuspend) {
			reconnectCore();

			this.needsReconnectBySuspend = false;
		}


		this.gameMain();

		
		// MMOのエラーを毎フレーム確認する
		if( !error && !worldReloginError
				&& !ResumeChecker.get().isRunningOrError() && MMO1Wrap.get().isError() 
				&& !MMO1Manager.get().isWaitingForCommandResponse()){
			
			if( LogUtil.isEnable() ){
				LogUtil.loge( this.getClass().getSimpleName(),	"mmo error: " + MMO1Wrap.get().getStatus() );
			}
			
			reconnect();
		}
		
		final BuildManager bm = BuildManager.get();
		WipeManager.get().update();
		TouchEffectManager.get().update();

		bm.updateDebugInfo();


		DalvikInformation.get().update();
		
		PlatformFactory.get().resumeCheck();
		
		ChatWindowManager.get().update();
		SupportRequestManager.get().update();

		
		if( bm.isDebugCam() || locUI.isVisible() ){
			locUI.update();
		}
	}

	@Override
	protected void onDraw( long frame_time ) {

		final BuildManager bm = BuildManager.get();

		if( bm.isDebugCam() || locUI.isVisible() ){
			locUI.draw();
		}
		
		// Drawing needs a ready, started area outside world select, and an area request made by
		// gameMain.
		boolean drawing = AreaTransitionManager.get().isAreaReady() &&
							AreaTransitionManager.get().isAreaStarted() &&
							!MultiplayerQuestManager.get().isWorldSelect() &&
							areaRequested;
		
		// The forced world drawing ends as soon as the transition reports the switch from
		// reconnect to normal or starts waiting for an area load.
		if( forceDrawWorld ){
			if( AreaTransitionManager.get().isFromReconnectToNormal() ){
				AreaTransitionManager.get().setFromReconnectToNormal( false );
				forceDrawWorld = false;
				
			}
			if( AreaTransitionManager.get().isAreaLoadWait() ){
				forceDrawWorld = false;
			}
		}
		
		// Drawing the world clears the splash and resumes a paused wipe; once normal drawing
		// works, the forced flag is dropped.
		if( drawing || forceDrawWorld ){
			WorldManager.get().getCurrentWorld().draw();
			if( drawing && forceDrawWorld ){
				forceDrawWorld = false;
			}
			SplashManager.get().clear();
			
			if( WipeManager.get().isPaused() ){
				WipeManager.get().wipeOut();
			}
			
		}else{
			// 再接続中はスプラッシュではなくワールドを描画し続ける
			forceDrawWorld = AreaTransitionManager.get().isGoDone() &&
					!AreaTransitionManager.get().isAreaLoadWait() &&
					( AreaTransitionManager.get().getMode() == AreaTransitionMode.RECONNECT ||
					AreaTransitionManager.get().getNextMode() == AreaTransitionMode.RECONNECT );
			
			if( forceDrawWorld ){
				WorldManager.get().getCurrentWorld().draw();
				SplashManager.get().clear();
			}else{
				displaySplashScreen();
			}
		}
		// Wipe, touch effects and debug info are drawn after the world or splash, so they are
		// drawn over it.
		WipeManager.get().draw();
		
		TouchEffectManager.get().draw();

		bm.drawDebugInfo();
	}

	@Override
	protected void onExit() {
	}
	
	
	/**
	 * Installs the notification listener and character-info builder before every connect, with the
	 * address and port read from LoginManager each time.
	 */
	private void connectToMMO(){
		MMO1Manager.get().setListener( new DLServerNotificationListener() );
		
		MMO1Manager.get().setwParamBuilder( new DLCharacterInfoBuilder() );
		
		MMO1Wrap.get().setURL( LoginManager.get().getMmoAddress() );
		MMO1Wrap.get().setPort( LoginManager.get().getMmoPort() );
		MMO1Wrap.get().connect();
	}
	
	
	private void gameMain(){
		
		// While error is true, nothing else in gameMain runs: a count that is not a multiple of
		// AUTO_RECONNECT_MAX retries every frame, and a multiple waits for the dialog and then
		// retries or finishes the activity.
		if( error ){
			if( autoReconnectCnt > 0){//auto reconnecting..
				
				if( autoReconnectCnt % AUTO_RECONNECT_MAX == 0 ){
					if( PlatformFactory.get().getMMOReconnector().isDialogDone() ){
						
						if( PlatformFactory.get().getMMOReconnector().shouldRetry() ){
							reconnectCore();
						}else{
							DeathLand.getContext().finish();
						}
					}
				}else{		
					//try auto reconnect
					reconnectCore();
				}
			}
			
		}else{
			
			// Touch goes to the effects and UI listeners before the MMO update each frame.
			final BsTouchSynchronizer bts = OpenGLView.getUpdateTask().getTouchSynchronizer();
			
			TouchEffectManager.get().handleTouch(bts);
			
			GoldTree.get().updateTouchListeners( bts );
			
			// Taken before update so "connect to world" is logged only on the frame the state
			// first becomes WORLD_CONNECTED.
			final MMO_STATE prevState = MMO1Wrap.get().getStatus();
			MMO1Wrap.get().update();

			OpenGLView.getUpdateTask().getHandler().dispatchPosts();



			if( !firstWorldSelected ){
				if( debugSelectingWorld ){
					if( debugWorldSelectEnded ){
						debugWorldSelectEnded = false;
						debugSelectingWorld = false;
						LoginManager.get().updateWorldInfoStart( MoveType.FIRST_TIME );
					}
				}else if( LoginManager.get().updateWorldInfoDone() ){
					firstWorldSelected = true;
					connectToMMO();
					LapTimeLogger.get().logLap("starting connection to mmo");
				}
			}
			// One-shot: connects again after a world-select disconnect that followed a relogin
			// error.
			if( reconnectAfterReloginError ){
				reconnectAfterReloginError = false;
				connectToMMO();
				MMO1Wrap.get().clearWorldLogoutFlag();
			}else if( !areaRequested && firstWorldSelected ){
				// Runs only until an area is requested; each case advances one connection stage
				// per frame.
				switch( MMO1Wrap.get().getStatus() ){
						
				case MMO_SESSION_CONNECTED :
					LapTimeLogger.get().logLap("connect to session");
					if( relogin ){

						MMO1Wrap.get().worldRelogin(LoginManager.get().getWorldId(), 0, 0, 0, 0, 0, MMO1Manager.get().getwParamBuilder().getWParam());
					}else{

						MMO1Wrap.get().worldLogin(LoginManager.get().getWorldId(), 0, 0, 0, 0, 0, MMO1Manager.get().getwParamBuilder().getWParam());
					}

					// 念のためカーソルをリセット
					InGameUI ingameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI( "inGameUI" );
					ingameUI.resetCursorBoard();
					break;
					
				case MMO_WORLD_CONNECTED :
					
						// WORLD_CONNECTED is seen every frame, so nothing happens until the
						// "firstArea" download stops processing.
						if( ParallelDownloadCenter.get().isProcessing("firstArea") ){
							if( prevState != MMO_STATE.MMO_WORLD_CONNECTED ){
								LapTimeLogger.get().logLap("connect to world");
							}
						}else{
							
							//プレイヤーキャラクタのワールド接続処理
							((DLPlayerCharacter)User.getLocalUser().getPlayingCharacter()).onWorldConnected();
							
							//クライアント更新時のお知らせ表示機能
							checkUpdateInformationAndShow();
							
							//クエスト復帰処理
							if( relogin ){
								AreaTransitionManager.get().requestAreaReenter();
							} else {
								switch( LoginManager.get().getMoveType() ){
								// On a first entry, GetUQE is sent and the call blocks until its
								// answer. On OK the special quest id is set, the move type is
								// reset and the init script runs. On failure world selection
								// restarts and firstWorldSelected is cleared, so the block below
								// skips the area request and the flow starts again at the world
								// info check.
								case FIRST_TIME:
									AreaTransitionManager.get().hideReconnectProgressDialog();

									GetUQE enterToArenaFlow = new GetUQE();
									MMO1Manager.get().sendCommandAndBlockUntilAnswer(
											enterToArenaFlow, true );
									LapTimeLogger.get().logLap("get uqe");

									if( enterToArenaFlow.getResponseType() == WaitingAPCommand.ResponseType.OK ){
										QuestManager.get().setSpecialQuestID(QuestManager.get().getMq_step(10));

										LoginManager.get().resetMoveType();
										
										runInitNko();
									} else {
										if( LogUtil.isEnable() ){
											LogUtil.loge(this.getClass().getSimpleName(), "FAILED TO GET UQE! TRYING AGAIN");
										}
										startWorldSelect();
										firstWorldSelected = false;
									}
									
									// Set whatever the GetUQE result was.
									WebSuggestionManager.get().setFirstLogin(true);
									LobbyEventManager.get().setShowLobbyEvent(true);

									/*
									 * SupportRequestGCM受信による初回起動時
									 */
									if (PlatformFactory.get().isStartFromSupportRequestGCM()) {
										// The text after the first '_' is the raid key; the fourth
										// comma field of the second '_' part is the guild id. With
										// "x_a,b,c,42" the key is "a,b,c,42" and the guild id is
										// 42. With no '_' the whole string is the key, and a
										// non-numeric fourth field throws NumberFormatException.
										String expansion_00 = PlatformFactory.get().getGcmParamExpansion_00();

										QuestRoomInfo questRoomInfo = MultiplayerQuestManager.get().createQuestRoomInfoForRaidQuestByRealKey(
														expansion_00.substring(expansion_00.indexOf('_') + 1));

										//questRoomInfoにguildIdをセット
										String[] expReverseTokens = PlatformFactory.get().getGcmParamExpansion_00().split("_");
										if (expReverseTokens.length > 1) {
											String[] tokens = expReverseTokens[1].split(",");
											if (tokens.length > 3) {
												questRoomInfo.setSupportRequestGuildId(Long.parseLong(tokens[3]));
											}
										}

										MultiplayerQuestManager.get().setCurrentQuest(questRoomInfo);
									}
									break;
								case WAIT_ROOM:
									MultiplayerQuestManager.get().goToWaitRoom();
									break;
								case DUNGEON:
									MultiplayerQuestManager.get().goToDungeon();
									MultiplayerQuestManager.get().switchWorld();
									break;
								case SWITCH_WORLD:
									MultiplayerQuestManager.get().switchWorld();
									break;
								case LOBBY:
								default:
									// After a relogin error, the transition goes back to normal
									// mode and is marked as coming from reconnect, which makes
									// onDraw stop forcing world drawing.
									if( worldReloginError ){
										worldReloginError = false;
										AreaTransitionManager.get().resetModeToNormal();
										AreaTransitionManager.get().setFromReconnectToNormal( true );
									}
									MultiplayerQuestManager.get().goToLobby();
									break;
								case FROM_AP:
									MultiplayerQuestManager.get().goToNextMap();
									break;
								}
							}
							
							// False only after a failed GetUQE; otherwise the area is marked not
							// started and later connections re-enter with relogin.
							if( firstWorldSelected ){
								LapTimeLogger.get().logLap("load init nko");

								AreaTransitionManager.get().setAreaStarted( false );
								relogin = true;
								areaRequested = true;
							}
						}
					
					break;
					
				case MMO_SESSION_CONNECT_ERR:
				case MMO_WORLD_CONNECT_ERR:
				case MMO_CONNECT_ERR:
					if( LogUtil.isEnable() ){
						LogUtil.loge( "GameScenario", "MMO Connection problem: " + MMO1Wrap.get().getStatus() );
					}
					
					// A world connection error also sends the world back to the lobby, asking for
					// a forced move only outside the starting area.
					if( MMO1Wrap.get().getStatus() == MMO_STATE.MMO_WORLD_CONNECT_ERR ){
						final DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
						if( area != null && !area.isStartingArea() ){
							forceMoveToLobby = true;
						}
						worldReloginError = true;
						WorldManager.get().getCurrentWorld().returnToLobby( true );
					}
					// Set for all three errors so the switch stops until a reconnect or world
					// select clears it.
					areaRequested = true;
					break;
					
				case MMO_NONE :
					// Reconnects only after a world logout, clearing the flag so it happens once.
					if( MMO1Wrap.get().isWorldLogout() ){
						connectToMMO();
						MMO1Wrap.get().clearWorldLogoutFlag();
					}
					break;
				default: break;
				}//switch
				
			}//if !areaRequested
			
			if( MultiplayerQuestManager.get().isWorldSelect() ){		
				// Acts on a world select when skipping is allowed for a non-lobby move, or when
				// the lobby world select succeeded for a lobby move.
				if( ( LoginManager.get().canSkipWorldSelect() &&
							LoginManager.get().getMoveType() != MoveType.LOBBY ) ||
						( MultiplayerQuestManager.get().isSuccessLobbyWorldSelect() &&
								LoginManager.get().getMoveType() == MoveType.LOBBY ) ){
					
					// The move happens in the current world only when switching can be skipped and
					// there is no relogin error; otherwise the connection drops and a fresh login
					// follows, with an immediate reconnect only after a relogin error.
					if( LoginManager.get().canSkipSwitchWorld() && !worldReloginError ){
						switch( LoginManager.get().getMoveType() ){
						case WAIT_ROOM:
							MultiplayerQuestManager.get().goToWaitRoom();
							break;
						case DUNGEON:
							MultiplayerQuestManager.get().goToDungeon();
							break;
						case SWITCH_WORLD:
							MultiplayerQuestManager.get().switchWorld();
							break;
						case LOBBY:
						default:
							MultiplayerQuestManager.get().goToLobby();
							break;
						}
					}else{
						areaRequested = false;
						relogin = false;
						reconnectAfterReloginError = worldReloginError;
						MMO1Wrap.get().disconnect();
					}
					
					// Cleared on both paths so the request is handled once.
					MultiplayerQuestManager.get().clearWorldSelectFlag();
				}
			}
			
			// エリアが準備できた場合更新
			if(AreaTransitionManager.get().isAreaReady()) {
				
				// A ready area outside reconnect ends the reconnect run: the count is cleared,
				// touch comes back only if reconnect disabled it, and the billing-complete web
				// view is shown.
				if( AreaTransitionManager.get().getMode() != AreaTransitionMode.RECONNECT &&
					AreaTransitionManager.get().getNextMode() != AreaTransitionMode.RECONNECT &&
					autoReconnectCnt > 0){
					autoReconnectCnt = 0;
					if( disableTouch ){
						disableTouch = false;
						DeathLand.getContext().setScreenTouchable( true );
					}
					PlatformFactory.get().showBillingCompleteWebView();
				}
				
				if( tryAreaTransitionCnt > 0 ){
					tryAreaTransitionCnt = 0;
				}
				
				final boolean isTutorialRunning = TutorialManager.get().isTutorialRunning();
				final boolean isScriptRunning = ((WorldOne)WorldManager.get().getCurrentWorld()).isUsingEventCamera();
				
				// Both the pending request and the TO_LOBBY result are dropped, not postponed.
				if( ( forceMoveToLobby
						|| AreaTransitionManager.get().getLastMoveErrorResult() == AreaMoveResult.TO_LOBBY )
						&& isTutorialRunning ){
					/*
					 * チュートリアル中はロビーへの強制移動を行わない
					 */
					AreaTransitionManager.get().clearLastMoveResult();
					forceMoveToLobby = false;
				}
				
				// A TO_LOBBY result waits while the event camera is in use; the flag alone forces
				// the move at once. On a combat map, or with no area, the request is cleared
				// without a move or dialog.
				if( forceMoveToLobby ||
						( AreaTransitionManager.get().getLastMoveErrorResult() == AreaMoveResult.TO_LOBBY
						&& !isScriptRunning )  ){
					AreaTransitionManager.get().clearLastMoveResult();
					forceMoveToLobby = false;

					final DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
					if( area != null &&
							!area.isCombatMap() ){
						area.setForceMoveToLobby( true );
						if( QuestContinueManager.get().getQuestRoomInfo() != null) QuestContinueManager.get().setLose( true );
						
						// A fixed fallback message is used when none was given, and the stored
						// message is cleared after the dialog is shown.
						String errorMessage = LoginManager.get().getAreaMoveErrorMessage();
						if (errorMessage == null || errorMessage.equals("")) {
							errorMessage = "エリアへ移動できなかったため、セントラル・スクエアに戻りました。";
						} 
						StandardDialogDisplayer.get().showInformationDialog(errorMessage, true, new DialogResult() {	
							
							@Override
							public void onDialogClosed(DIALOG_RESULT result) {
								// The current world and area are read again when the dialog
								// closes.
								World currentWorld = WorldManager.get().getCurrentWorld();
								DLArea area = null;
								if (currentWorld != null) {
									area = (DLArea) currentWorld.getCurrentArea();
								}
								if(area != null) {
									area.checkAndShowBeginnerDialog();
								}
							}
						});

						LoginManager.get().setAreaMoveErrorMessage("");
					}
				}
				WorldManager.get().getCurrentWorld().update();
				DelayedLoader.get().update( WorldManager.get().getCurrentWorld().getCurrentArea() );
				AdditionalEnemyLoaderManager.get().update();
			}else{
				// A reconnect or lobby return deferred by a busy ResumeChecker runs on the first
				// frame it is idle, before any further transition updates.
				if( waitResumeCheckForReconnect ){
					if( !ResumeChecker.get().isRunningOrError() ){
						waitResumeCheckForReconnect = false;
						reconnect();
					}
				}else if( waitResumeCheckForWorldSelect ){
					if( !ResumeChecker.get().isRunningOrError() ){
						waitResumeCheckForWorldSelect = false;
						worldReloginError = true;
						WorldManager.get().getCurrentWorld().returnToLobby( true );
						
						final DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
						if( area != null && !area.isStartingArea() ){
							forceMoveToLobby = true;
						}
					}
				}else{
					//エリア準備中の更新
					try {
						EnemyLoaderManager.get().update();

						// The restoration check runs only outside reconnect mode.
						if( AreaTransitionManager.get().getMode() != AreaTransitionMode.RECONNECT ){
							PlatformFactory.get().areaRestorationCheck();
						}

						AreaTransitionManager.get().update();

					} catch( AreaTransitionManager.AreaTransitionTimeoutException ex ){
						
						ex.printStackTrace();
						if( LogUtil.isEnable() )
							LogUtil.loge("AreaTransition", "Timeout on AM");
						
						// E.g. first and second timeouts reconnect, or wait for the resume check
						// first; the third resets the count and returns to the lobby.
						tryAreaTransitionCnt++;
						if( tryAreaTransitionCnt >= AREA_TRANSITION_TRY_MAX ){
							tryAreaTransitionCnt = 0;
							
							if( ResumeChecker.get().isRunningOrError() ){
								waitResumeCheckForWorldSelect = true;
							}else{
							
								BuildManager.get().showDebugDialog( "エリア移動時タイムアウト：15秒が発生しました。", false );
								worldReloginError = true;
								WorldManager.get().getCurrentWorld().returnToLobby( true );
								
								final DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
								if( area != null && !area.isStartingArea() ){
									forceMoveToLobby = true;
								}
							}
						}else{
							if( ResumeChecker.get().isRunningOrError() ){
								waitResumeCheckForReconnect = true;
							}else{
							
								reconnect();
							}
						}
					}catch(AreaTransitionManager.AreaTransitionException ex){
						// Any other transition error returns to the lobby without retries and
						// resets the timeout count.
						tryAreaTransitionCnt = 0;
						
						ex.printStackTrace();
						if( LogUtil.isEnable() )
							LogUtil.loge( "AreaTransition", "Error on AM" );
						if( ResumeChecker.get().isRunningOrError() ){
							waitResumeCheckForWorldSelect = true;
						}else{
							BuildManager.get().showDebugDialog( "エリア移動時にエラーが発生しました。", false );

							worldReloginError = true;

							WorldManager.get().getCurrentWorld().returnToLobby( true );

							final DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
							if( area != null && !area.isStartingArea() ){
								forceMoveToLobby = true;
							}
						}
					}
				}
			}
		}//else
	}
	
	private void runInitNko() {
		final SystemPropertyFacade spf = SystemPropertyFacade.get();
		// The script's file id is read from the "init_nko" system property.
		long initNko = spf.getProperty("init_nko");
		runInitNko(initNko);
	}


	/**
	 * Loads the file resource, reads the script object stored under ".nbo_" plus its CRC and runs
	 * its ONENTER handle with listeners that ignore every event. The event touch listener is set
	 * before the run and the in-game listener right after runCommands returns. A missing resource
	 * is only logged; a null script is skipped without a log.
	 */
	private void runInitNko( long initNko ){
		FlagsGetter flagsGetter = new DLFlagGetter();


		StdNksCommandFactory factory = new DLCommandFactory();

		NKScriptEventListener listener = new NKScriptEventListener() {

			@Override
			public void onCommandStarted(RunningCommand command) {
			}

			@Override
			public void onUnkownCommandRun(UNKNOWN_COMMAND command) {
			}

			@Override
			public void onExitingScriptMode() {
			}

			@Override
			public void onEnteringScriptMode() {
			}

		};//NKScriptEventListener
			
		FileResource fr = DownloadManager.get().getFileResource( initNko, true);
		if( fr != null ){
			final NKOScript nko = (NKOScript)Area.readObject( fr.getLoader(), ".nbo_" + fr.getCRC());
			if( nko != null )
			{
				// スクリプト実行中はイベント用のタッチリスナーに切り替える
				GoldTree.get().setScreenTouchlistener( new EventScreenTouchListener() );
		
				if( LogUtil.isEnable() ){
					LogUtil.logi( "GameScenario", "Running init nko." );
				}
				
				final NKSClassPath classPath = new NKSClassPath();
				// Script commands are resolved from this package.
				classPath.addClassPath("com.veldevo.deathland.nks.command");
				NKScriptEngine egn = new NKScriptEngine(30, flagsGetter, factory, listener, classPath,
						VirtualManager.get().getLogger() );
				
				final NKScriptSet nks = new NKScriptSet();
				nks.setNko(nko);
				egn.runCommands(nko.getAreaHandle( HandleType.ONENTER ), nks, null, new NK3DWorld(new NK3DListener() {


					@Override
					public void onFaderChanged(NKFader nkFader) {}

					@Override
					public void onCameraRotateZ(float rotate) {}

					@Override
					public void onCameraRotateY(float rotateY) {}

					@Override
					public void onCameraRotateX(float rotateX) {}

					@Override
					public void onCameraPersChanged(NKCamera nkCamera) {}

					@Override
					public void onCameraMoved(NKCamera nkCamera) {}

					@Override
					public void onCameraInitialize(NKCamera nkCamera,
							NKCameraFocus nkCameraFocus) {}

					@Override
					public void onCameraZoomed(NKCamera nkCamera) {}

					@Override
					public void onActorMoved(NKActor nkActor) {}
				}) );


				GoldTree.get().setScreenTouchlistener( new InGameScreenTouchListener() );
			}
		}else{
			if( LogUtil.isEnable() ){
				LogUtil.loge( this.getClass().getSimpleName(), "GameScenario.runInitNko() fr == null. initNko = " + initNko );
			}
		}
	}

	private void displaySplashScreen() {
		SplashManager.get().drawSplashImage();
	}
	
	
	private void checkUpdateInformationAndShow() {
		//お知らせの優先表示
		final int informationVersion = SystemProperties.get().getInformationVersion();
		
		// The key is per character, "information_version:" plus the character id, so each
		// character tracks its own displayed version.
		final Long charId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		final String baseKey = "information_version";
		String key = baseKey + ":" + charId;
		final int numInStorage = OptionsManager.get().getOptions().getDisplayedNum(key);
		if( LogUtil.isEnable() ){
			LogUtil.logi( this.getClass().getSimpleName(),	"Save information version key : " + key );
		}
		// E.g. server version 4 over a stored 3 brings the notice UI in; the stored number isn't
		// updated here.
		if(informationVersion > numInStorage){
			final InformationNotifyUI informationNotifyUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
			if( informationNotifyUI != null ){
				informationNotifyUI.setUpdateInformationAndComeIn();
			}
		}
	}
	

	/**
	 * Takes effect at the next reconnect, which zeros the count before incrementing it, so that
	 * attempt counts as the first.
	 */
	public void setResetAutoReconnectCnt( boolean flg ){
		this.resetAutoReconnectCnt = flg;
	}
	
	public LocUI getLocUI(){
		return this.locUI;
	}
	
}
