/*
 * Runs the title screen's startup: onEnter prepares download state, saved options, sprite shaders
 * and the loading and title Spine animations. Worker threads then load shaders, copied assets, the
 * splash models, options, master tables, fonts and UI, and queue background downloads. Two
 * LoadFlag fields link the threads: the master-table thread sets masterLoadFlag, which the load
 * thread polls before finishing, and the load thread sets loadFlag, which checkAndShowTitleScreen
 * checks together with the shared LoadingConsoleView. Subclasses supply platform hooks and call
 * the protected update, draw and Spine steps; onExit releases the splash views and the Spine
 * animations.
 */
package com.veldevo.deathland.scenario;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.area.AreaResourceFetcher;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.animation.AnimationResourceFetcher;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.shadow.DynamicShadowManager;
import com.veldevo.deathland.code.CodeMagician;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.mum.MuMResourceManager;
import com.veldevo.deathland.effect.spine.SpineResourceManager;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.tips.TipsResource;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.tips.TipsResourceFacade;
import com.veldevo.deathland.mesh.GeneralModelResourceFetcher;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FirstDownload;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.ParallelDownloadCenter;
import com.veldevo.deathland.online.login.MasterTablesDownloader;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.deathland.resource.icon.IconTextureManager;
import com.veldevo.deathland.resource.texturedata.TxtSplash;
import com.veldevo.deathland.resource.texturedata.TxtTitle;
import com.veldevo.deathland.system.LoadingConsoleView;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.system.resource.DLFont;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.deathland.ui.goldtree.DLActionFilter;
import com.veldevo.deathland.ui.goldtree.DLScreenTouchFilter;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.StdTextProcessor;
import com.veldevo.deathland.ui.goldtree.UIDefinitionFileManager;
import com.veldevo.deathland.ui.goldtree.listener.InGameScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.soundeffect.DLSoundEffectsListener;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.area.CutinManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.MFShaderUniforms;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.gl3d.mesh.SimpleMesh;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.SpriteMultiMesh;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.gl3d.view.SpriteMultiMeshView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.spine.SpineAnimation;
import com.veldevo.mmoframework.spine.SpineManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.LoadFlag;
import com.veldevo.utils.Pair;
import com.veldevo.utils.ResourceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public abstract class TitleScenario extends Scenario {
	
	private static final String TAG = TitleScenario.class.getSimpleName();
	
	/**
	 * Share of the first-run progress bar given to the full resource download: passed to
	 * checkOrDownloadAll as its step count and also summed into loadStepsFirst, so the bar's
	 * maximum leaves room for it.
	 */
	private static final int downloadAllResourceSteps = 100;
	
	/**
	 * Progress-bar maximum used when the ALL_PARALLEL first download is already done;
	 * onEnterCommonOnSeparateThread picks between this and loadStepsFirst.
	 */
	private static final int loadSteps = 16;
	/**
	 * First-run maximum: one step per master table, eleven fixed steps (1+5+1+1+1+1+1), plus the
	 * 100 download steps. With, say, 20 master tables the bar runs to 20 + 11 + 100 = 131.
	 */
	private static final int loadStepsFirst = MasterTablesDownloader.MASTER_TABLES.values().length+1+5+1+1+1+1+1+downloadAllResourceSteps;

	/**
	 * Shader key used by displaySplashScreen to cover the whole screen with a rect whose uniform
	 * values come from rectUniforms.
	 */
	private static final String faderShader = ShaderManager.getShaderName("fader", "fader");
	
	/**
	 * Pixel offsets from the screen centre for the three title images drawn by
	 * displaySplashScreen; set once in onEnterCommonOnSeparateThread through
	 * VirtualManager.getScaleInt, so they follow the virtual screen scale.
	 */
	private int deathlandOffX;
	private int deathlandOffY;
	private int btdOffX;
	private int btdOffY;
	private int tapOffX;
	private int tapOffY;
	
	/**
	 * Splash models built on the load thread in loadMagatama, positioned by updateMagatama, drawn
	 * by displaySplashScreen and released in onExit. They stay null until the load thread reaches
	 * loadMagatama, which is why the draw and release paths check them.
	 */
	private SpriteMultiMeshView magatamaView;
	private SpriteMultiMeshView trapezoidView;
	
	/**
	 * Uniform scale that makes the title background cover the screen; computed in loadSplashScreen
	 * and applied in displaySplashScreen.
	 */
	private float titleScale;
	
	/**
	 * Fader rect uniform values as (slot, value) pairs. The constructor fills slots 0 to 3, which
	 * loadShaders0 registers for the fader shader as fAlpha, fRed, fGreen and fBlue, so the rect
	 * gets alpha 1 with zero colour.
	 */
	private List<Pair<Integer, Float>> rectUniforms = new ArrayList<Pair<Integer,Float>>();
	
	/**
	 * Progress view shared by the UI side and both worker threads: the workers increment it, the
	 * UI side updates and draws it, and checkAndShowTitleScreen waits for isDone.
	 */
	private LoadingConsoleView consoleView = new LoadingConsoleView();
	
	/**
	 * Tells loadShaderFromFile where to read a shader from. RAW calls in this class use bare names
	 * such as vtoonshader, and ASSETS calls use paths under shaders/.
	 */
	protected enum ShaderFileType {
		RAW,
		ASSETS
	}
	
	/**
	 * Loading indicator plus the title intro and loop animations, all created in loadLoadingSpine
	 * during onEnter. initSpine and loopSpine share one texture key, so onExit removes that key
	 * for each of them.
	 */
	private SpineAnimation loadingSpineAnimation = null;
	private SpineAnimation initSpine = null;
	private SpineAnimation loopSpine = null;
	
	/**
	 * masterLoadFlag is set by the master-table thread and polled by the load thread. loadFlag is
	 * set at the end of the load thread and read by checkAndShowTitleScreen.
	 */
	private LoadFlag masterLoadFlag = new LoadFlag();
	private LoadFlag loadFlag = new LoadFlag();
	
	/**
	 * Fills rectUniforms once; displaySplashScreen passes the same list on every frame.
	 */
	public TitleScenario() {
		rectUniforms.add(new Pair<Integer, Float>(0, 1.0f));
		rectUniforms.add(new Pair<Integer, Float>(1, 0.0f));
		rectUniforms.add(new Pair<Integer, Float>(2, 0.0f));
		rectUniforms.add(new Pair<Integer, Float>(3, 0.0f));
	}

	/**
	 * Order matters here. checkVersion158 reads the stored app version before it is overwritten
	 * with the current version code. loadSpriteShaders gives SpineManager its shader before
	 * loadLoadingSpine creates any Spine animation.
	 */
	@Override
	protected void onEnter() {
		
		setApplicationUtil();
		
		DownloadManager.get().init();
		
		checkSDCard();
		
		checkVersion158();
		
		// From here on the stored version is the running version code, so the next launch's
		// checkVersion158 compares against this value.
		OptionsManager.get().getOptions().setAppVersion(PlatformFactory.get().getAppVersionCode());
		OptionsManager.get().save();
		
		loadSpriteShaders();
		
		loadLoadingSpine();

	}

	/**
	 * Prepares consoleView and sets its maximum: loadSteps when ALL_PARALLEL is recorded as done,
	 * loadStepsFirst otherwise. The first-run bar is longer because it also covers all master
	 * tables and the full resource download.
	 */
	protected void onEnterCommonOnSeparateThread() {
		consoleView.prepare();
		
		if( DownloadManager.get().isFirstDownloadDone(FirstDownload.ALL_PARALLEL.name()) ) {
			if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "console view load steps: "+loadSteps);
			consoleView.setMax(loadSteps);
		} else {
			if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "console view load steps (first): "+loadStepsFirst);
			consoleView.setMax(loadStepsFirst);
		}
		
		//スプラッシュスクリーンの表記にoffsetをかける
		VirtualManager vManager = VirtualManager.get();
		// Offsets are in virtual units converted with getScaleInt. displaySplashScreen adds them
		// to the screen centre; for example, the tap prompt goes at centre x plus scaled 3 and
		// centre y plus scaled 145.
		deathlandOffX = vManager.getScaleInt(0);
		deathlandOffY = vManager.getScaleInt(-1);
		tapOffX = vManager.getScaleInt(3);
		tapOffY = vManager.getScaleInt(145);
		btdOffX = vManager.getScaleInt(1);
		btdOffY = vManager.getScaleInt(204);
		
		//タイトルでコードを使うのでとりあえず
		CodeMagician.get().init();
		
		//paramas.nks取得
		initNKS();
	}
	
	/**
	 * タイトル系のSpine作成
	 */
	protected boolean setupTitleSpine() {
		// Returns false with no side effects when initSpine was not created. Otherwise it
		// registers initSpine under title_start_spine_key, enables the track-end check that
		// checkTitleInitSpineFinished later reads, starts it and returns true.
		boolean ret;
		
		if( null == initSpine ) {
			ret = false;
		} else {
			SpineManager.get().addCenter("title_start_spine_key", initSpine, 0.0f, 0.0f, 0.0f);
			initSpine.enableCheckAnimationTrackEnd();
			initSpine.start();
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Spine更新
	 */
	protected void updateTitleSpine() {
		// Advances Spine through constantUpdate, unlike updateConsoleView, which passes a
		// timestamp to update.
		SpineManager.get().constantUpdate();
	}
	
	/**
	 * ループスパイン開始
	 */
	protected void startLoopSpine() {
		// Does nothing without loopSpine. Otherwise it stops the intro if one exists and registers
		// the loop under its own key. The intro stays registered under title_start_spine_key until
		// onExit removes it.
		if( null != loopSpine ) {
			if( null != initSpine ) {
				initSpine.stop();
			}
			SpineManager.get().addCenter("title_loop_spine_key", loopSpine, 0.0f, 0.0f, 0.0f);
			loopSpine.start();
		}
	}
	
	/**
	 * タイトルスパイン終了確認
	 */
	protected boolean checkTitleInitSpineFinished() {
		// Reads initSpine directly, so callers use it after setupTitleSpine has returned true.
		return initSpine.isAnimationTrackFinished();
	}
	
	protected boolean checkAndShowTitleScreen() {
		boolean showed;
		
		// Shows the title only when the load thread has set loadFlag and the progress view reports
		// done. A false return lets the caller try again on a later frame.
		if( loadFlag.isLoaded() && consoleView.isDone() ) {
			// サブスレッド完了, consoleView 完了、表示
			// タイトル画面の表示通知を行う。この時にfalseなら再試行となる。
			consoleView.setVisible(false);
			// Before returning true it hides the progress view, sets a transparent black clear
			// colour and a palette matrix limit of 60, and stops the loading indicator if one
			// exists.
			GL20Wrap.setClearColor(0, 0, 0, 0);
			GL20Wrap.setMaxPaletteMatrices(60);
			if( null != loadingSpineAnimation ) {
				loadingSpineAnimation.stop();
			}
			showed = true;
		} else {
			showed = false;
		}

		return showed;
	}
	
	/**
	 * Collects ids into one TreeSet, so ids reported by several fetchers are requested once and in
	 * ascending order. The set is submitted as the STANDARD_RESOURCE download with priority -1,
	 * unlike the -100 requests queued after it in loadOnSeparateThread.
	 */
	private void downloadStandardResources() {
		
		TreeSet<Long> resources = new TreeSet<Long>();
		
		final long[] stdParts0 = DeathlandConstantResources.gameStandardCharaParts.getParts(0);
		for( Long part : stdParts0 ) {
			// The boxed element is compared with a long literal, so it is unboxed and the test is
			// numeric; entries equal to -1 are skipped.
			if( part != -1L ) {
				GeneralModelResourceFetcher.get().fetchAllResources(part, resources);
			}
		}
		
		final long[] stdWeapons = DeathlandConstantResources.gameStandardCharaParts.getParts(1);
		for( Long weapon : stdWeapons ) {
			if( weapon != -1L ) {
				GeneralModelResourceFetcher.get().fetchAllResources(weapon, resources);
			}
		}
		
		// One model id fetched in addition to the standard parts and weapons.
		GeneralModelResourceFetcher.get().fetchAllResources(662085020100L, resources);
		
		MuMResourceManager.get().fetchAllResources(resources);
		
		SystemResourceManager.get().fetchAllResources(resources);
		
		// Standard player animations are added for both the HUMAN_MAN and HUMAN_WOMAN groups.
		AnimationResourceFetcher.get().fetchStandardPlayerAnimations(AnimationGroup.HUMAN_MAN, resources);
		AnimationResourceFetcher.get().fetchStandardPlayerAnimations(AnimationGroup.HUMAN_WOMAN, resources);
		
		SpineResourceManager.get().fetchAllResources(resources);
		
		int len = 6;
		// Adds six consecutive ids, from the base value plus 0 through the base value plus 5.
		for( int i=0; i<len; i++ )resources.add(8060000100002501L+i);
		
		ParallelDownloadCenter.get().requestDownloadProcess(FirstDownload.STANDARD_RESOURCE.name(), "standardResource", resources, -1L);
		
	}
	
	protected void resetMasterTables() {
		MasterTablesDownloader.get().reset();
	}
	
	/**
	 * Starts a thread that first loads the table update list. On later runs it then loads three
	 * named tables with blocking calls and downloads the rest afterwards; on a first run it
	 * downloads every table with fake progress. Both branches set masterLoadFlag, which ends the
	 * wait loop in loadOnSeparateThread.
	 */
	protected void downloadMasterTablesOnSeparateThread() {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				MasterTablesDownloader masterDL = MasterTablesDownloader.get();
				
				masterDL.loadToUpdateTableList(consoleView);
				consoleView.incrementProgressBy(1, "load master table update list");
				
				if( DownloadManager.get().isFirstDownloadDone(FirstDownload.ALL_PARALLEL.name()) ) {
					//ここではそれぞれのマスターから無理やり blocking でもいいのでダウンロードする。
					masterDL.loadOrDownloadTable(MasterTablesDownloader.MASTER_TABLES.SYSTEM_MASTERS, consoleView);
					consoleView.incrementProgressBy(1, "download system masters");
					masterDL.loadOrDownloadTable(MasterTablesDownloader.MASTER_TABLES.TIPS_RESOURCE_MASTERS, consoleView);
					consoleView.incrementProgressBy(1, "download tips resource masters");
					masterDL.loadOrDownloadTable(MasterTablesDownloader.MASTER_TABLES.GENERAL_FILE_DATAS, consoleView);
					consoleView.incrementProgressBy(1, "download general file datas");
					
					masterLoadFlag.setLoaded(true);
					
					// Called with no progress views after the flag is already set, so the load
					// thread can finish while the remaining tables download on this thread.
					masterDL.downloadAllTables(null, null);
				} else {
					/*
					 * 初回時なので、progressbar を実際のダウンロードとは関係なく FAKE で動かす。
					 */
					consoleView.setFakeLoadProgressEnabled(true);
					// The console view is passed as both progress arguments while fake progress is
					// on. The flag is set only after this call returns, so on a first run the load
					// thread waits for all tables.
					masterDL.downloadAllTables(consoleView, consoleView);
					
					masterLoadFlag.setLoaded(true);
				}
			}
		}).start();
		
	}
	
	/**
	 * Main loading thread, with every step in order on one thread. Shaders load first, then
	 * assets, the splash screen and models, options and the resource map, then the download phase
	 * and fonts. The thread waits for masterLoadFlag after loadFont and ends by setting loadFlag,
	 * which checkAndShowTitleScreen reads.
	 */
	protected void loadOnSeparateThread() {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				//shader READ
				loadShaders();
				
				copyAssetsToSDCard();
				
				loadSplashScreen();
				
				// The parts filter table, the render priority list, the world and the user are
				// skipped when isLaunchUI() is true.
				if( !isLaunchUI() ) {
					loadPartsFilterTable();
				}
				
				loadMagatama();
				
				//ユーザーオプション
				loadOptions();
				
				//パーツアイコンダウンロードリスト作成
				loadResourceMap();
				
				//レンダープライオリティリストの読み込み
				if( !isLaunchUI() ) {
					loadRenderPriorityList();

					QuestManager.get().resetMq_Temp();
					// res なし
					createWorld();
					
					//dont care res
					createLocalUser();
				}
				{
					//res 必要
					loadEffects();
					/*
					 * マスターテーブルは事前にダウンロード (待機)
					 */
					boolean firstDownloadDone = DownloadManager.get().isFirstDownloadDone(FirstDownload.ALL_PARALLEL.name());
					// Stays false on the already-downloaded path, so the first-download flag
					// further down is recorded only after a successful full download in this run.
					boolean downloadAllSuccess = false;
					
					if( !firstDownloadDone ) {
						
						//全てのPC用のリソースをダウンロードしておく！
						consoleView.setFakeLoadProgressEnabled(true);
						// Downloads every resource over downloadAllResourceSteps progress steps
						// while the bar runs in fake mode, and reports whether it succeeded.
						downloadAllSuccess = DownloadManager.get().checkOrDownloadAll(consoleView, consoleView,downloadAllResourceSteps);
						// If the app is finishing and the download failed, the thread returns
						// here. loadFlag is then never set, so checkAndShowTitleScreen keeps
						// returning false.
						if( appIsFinising() && !downloadAllSuccess ) return;
						
						// The subclass hook receives the result before the UI texture packs are
						// initialised.
						onAfterDownloadAll(downloadAllSuccess);
						//UITexturePackerをDLが終わり次第展開
						UITextureManager.get().initAll(consoleView);
					} else {
						/*
						 * すでにダウンロード済みの場合とにかく UITexturePakcer をロードする
						 * アイコンが入っているので、ロードしないと割とまずい。
						 */
						//フラグが立っている場合、バンドル内のチップなどをダウンロードしておく。
						downloadTipsResource();
						// Fetches whatever the UI texture packs need and initialises them,
						// reporting to consoleView in both roles.
						UITextureManager.get().downloadAndInitAll(consoleView, consoleView);
					}
					
					//フォントを読む より下でmasterデータのロードが終わってることを担保
					loadFont();
					
					// Polls every 200 ms until the master-table thread sets masterLoadFlag. An
					// interrupt is printed and the loop goes on, so only the flag ends the wait.
					while(!masterLoadFlag.isLoaded()) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					//全体のダウンロードが終わっていた場合
					if( !firstDownloadDone && downloadAllSuccess ) {
						// Recorded only when this run did the full download and it succeeded.
						// After a failed download the flag stays unset, so isFirstDownloadDone
						// still reports false and the full-download path is taken again.
						DownloadManager.get().setFirstDownloadDone(FirstDownload.ALL_PARALLEL.name());
						//全体をDLして、抜けてる可能性があるアイコンのチェックを飛ばす
						IconTextureManager.get().setSkipDownload(true);
					}
					
					// Disables the HTTP connection managers at indices 1 and 2; index 0 is left
					// unchanged.
					for(int i=1; i<3; i++) {
						HttpConnectionManager.get(i).setEnabled(false);
					}
					// Background thread that queues further downloads and is not waited for, so
					// loadFlag can be set while it still runs. It fetches icons, then sound
					// effects as the existing note requires, then the standard set, and then four
					// requests with priority -100.
					new Thread(new Runnable() {
						@Override
						public void run() {
							//アイコンのダウンロード
							IconTextureManager.get().downloadAllIconResources();
							//アイコンがダウンロードできてから出ないと落ちる
							PlatformFactory.get().getSEManager().downloadAll();
				
							downloadStandardResources();
							
							//NKO
							{
								// The init_nko system property yields a single id, which is
								// requested on its own as INIT_NKO.
								long initNko = SystemPropertyFacade.get().getProperty("init_nko");
								TreeSet<Long> nkos = new TreeSet<Long>();
								nkos.add(initNko);
								long high_priority = -100L;
								ParallelDownloadCenter.get().requestDownloadProcess(FirstDownload.INIT_NKO.name(), "initNKO", nkos, high_priority);
							}
							
							{/*ダウンロード*/
								TreeSet<Long> resources = new TreeSet<Long>();
								long firstMapID = SystemProperties.get().getStartMapMasterId();
								// Gathers all resources of the start map given by SystemProperties
								// and requests them as FIRST_AREA.
								AreaResourceFetcher.get().fecthAllResources(firstMapID, resources);
								long high_priority = -100L;
								ParallelDownloadCenter.get().requestDownloadProcess(FirstDownload.FIRST_AREA.name(), "firstArea", resources, high_priority);
							}
							
							{
								TreeSet<Long> hospitals = new TreeSet<Long>();
								// Hospital scripts and lobby scripts each go out as a separate
								// request, both with priority -100.
								AreaResourceFetcher.get().fetchHospitalScripts(hospitals);
								long high_priority = -100L;
								ParallelDownloadCenter.get().requestDownloadProcess(FirstDownload.HOSPITAL_NKS.name(), "hospitalNKS", hospitals, high_priority);
							}
							
							{/*NKSのダウンロード順*/
								TreeSet<Long> firstMapNKSs = new TreeSet<Long>();
								AreaResourceFetcher.get().fetchLobbyScripts(firstMapNKSs);
								long high_priority = -100L;
								ParallelDownloadCenter.get().requestDownloadProcess(FirstDownload.FIRST_AREA_NKS.name(), "firstAreaNKS", firstMapNKSs, high_priority);
								
							}
						}
					}).start();
					
					// ひとまずUIメモリの読み込みを待て
					
					loadUI();
					// UI setup runs on this thread after the downloader thread has started,
					// followed by a 100 ms sleep before loadFlag is set; an interrupted sleep is
					// printed and ignored.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// Set in both modes: with the launch UI (a UI test build) the title goes on to
					// the UI test without a world and a user of its own.
					loadFlag.setLoaded(true);
				}
			}
		}).start();
		
	}
	
	/**
	 * Subclass hooks. setApplicationUtil and checkSDCard run in onEnter and initNKS in
	 * onEnterCommonOnSeparateThread. Most of the others, including copyAssetsToSDCardCore,
	 * loadLastPosition, appIsFinising and the two completion callbacks, run on the load thread.
	 * getMagatamaLoader and loadShaderFromFile are called both from onEnter and from that thread.
	 */
	protected abstract void loadPartsFilterTable();
	protected abstract void loadRenderPriorityList();
	protected abstract void setApplicationUtil();
	protected abstract void checkSDCard();
	protected abstract void copyAssetsToSDCardCore();
	protected abstract void loadLastPosition();
	protected abstract ResourceLoader getMagatamaLoader(String path);

	protected abstract boolean isLaunchUI();
	protected abstract void initNKS();
	protected abstract boolean appIsFinising();
	protected abstract void onAfterDownloadAll(boolean success);
	protected abstract void onLoadFontFinished();
	/**
	 * Loads a shader from vertex and fragment paths with their extensions, optional macros and a
	 * source type. It returns the shader name that callers pass to addShaderUniform and
	 * MFShaderUniforms.addToShader.
	 */
	protected abstract String loadShaderFromFile(String vsRaw, String vsExt, String fsRaw, String fsExt, String macros, ShaderFileType fileType);
	
	/**
	 * Undoes onEnter and the load thread. It releases the splash views and the progress view, then
	 * for each Spine animation still held it releases the animation, clears the field and removes
	 * its key and texture from SpineManager. The intro and loop remove the same texture key.
	 */
	@Override
	protected void onExit() {
		unloadMagatama();
		consoleView.disprepare();
		
		SpineManager spineMgr = SpineManager.get();
		
		if( null != loadingSpineAnimation ) {
			loadingSpineAnimation.release();
			loadingSpineAnimation = null;
			spineMgr.removeTexture(8060000100162500L);
			spineMgr.remove("loading_spine_key");
		}
		
		if( null != initSpine ) {
			initSpine.release();
			initSpine = null;
			spineMgr.remove("title_start_spine_key");
			spineMgr.removeTexture(8060000100172500L);
		}
		
		if( null != loopSpine ) {
			loopSpine.release();
			loopSpine = null;
			spineMgr.remove("title_loop_spine_key");
			spineMgr.removeTexture(8060000100172500L);
		}
		
	}
	
	
	/**
	 * Builds two views from asset loaders: a model with a compressed texture and MRF render
	 * settings, and a trapezoid model with a looping animation. Both use a reduce size of 4.8 in
	 * landscape and 9.6 in portrait, and each is prepared before use.
	 */
	private void loadMagatama() {
		//神珠読み込み
		ResourceLoader modelLoader = getMagatamaLoader("model/splash/ob_nanc_0026.mp3");
		// This is the only texture created through PlatformFactory.makeCompressedTexture, and the
		// only one with TextureCreationInfo(false); the others in this class use the Texture
		// constructor with true.
		Texture texture  = PlatformFactory.get().makeCompressedTexture(getMagatamaLoader("texture/splash/ob_nanc_0026.mp3"), new TextureCreationInfo(false));
		
		BaseMesh[] meshes = new BaseMesh[1];
		meshes[0] = new SimpleMesh("title_magatama", modelLoader, texture);
		SpriteMultiMesh multiMesh = new SpriteMultiMesh(meshes);
		
		ResourceLoader mrf = getMagatamaLoader("mrf/title_magatama.mp3");
		RenderSettings renderSettings = new RenderSettings(MrfFactory.get().createMrfResource(mrf));
		magatamaView = new SpriteMultiMeshView(multiMesh, renderSettings);
		
		if (ScreenOrientationManager.get().isLandscape()) {
			magatamaView.setReduceSize(4.8f);
		} else {
			magatamaView.setReduceSize(9.6f);
		}
		magatamaView.prepare();
		
		
		//台形読み込み
		ResourceLoader modelLoader1 = getMagatamaLoader("model/splash/ob_nanc_0027.mp3");
		Texture texture1  = new Texture(getMagatamaLoader("texture/splash/ob_nanc_0027_A.mp3"), new TextureCreationInfo(true));
		
		BaseMesh[] meshes1 = new BaseMesh[1];
		meshes1[0] = new SimpleMesh("title_trapezoid", modelLoader1, texture1);
		SpriteMultiMesh multiMesh1 = new SpriteMultiMesh(meshes1);
		
		ResourceLoader bbm = getMagatamaLoader("animation/bbm/ob_nanc_0027.mp3");
		Animation animation = new Animation("title_trapezoid", bbm);
		RenderSettings renderSettings1 = new RenderSettings(ShaderManager.getShaderName("title_trapezoid.vs", "title_trapezoid.fs"));
		renderSettings1.setAnimation(animation);
		
		trapezoidView = new SpriteMultiMeshView(multiMesh1, renderSettings1);
		if (ScreenOrientationManager.get().isLandscape()) {
			trapezoidView.setReduceSize(4.8f);
		} else {
			trapezoidView.setReduceSize(9.6f);
		}
		trapezoidView.prepare();

		// The trapezoid animation starts looping only after its view has been prepared.
		animation.play(Animation.ANIM_TYPE.LOOPON);
	}
	
	/**
	 * The null checks cover onExit running before the load thread has reached loadMagatama.
	 */
	private void unloadMagatama() {
		if( null != magatamaView ) magatamaView.disprepare();
		if( null != trapezoidView )trapezoidView.disprepare();
	}
	
	/**
	 * Per-frame step: advances the progress view and all registered Spine animations with the
	 * given time.
	 */
	protected void updateConsoleView(long currentTime) {
		consoleView.update();
		SpineManager.get().update(currentTime);
	}
	
	/**
	 * Places the model below centre by a scaled 119 in landscape or 150 in portrait, and turns it
	 * by 1.0 about Y on every call. Example: on a 1280x720 landscape screen where getScaleFloat
	 * returns its input, it sits at (640, 479) at depth 8.8.
	 */
	protected void updateMagatama() {
		
		// getScreenWidth()/2 is integer division before widening, so an odd width of 1281 gives
		// 640.0.
		float x = VirtualManager.get().getScreenWidth()/2;
		float y = VirtualManager.get().getScreenHeight()/2;
		
		float magaX = x;
		float magaY;
		if( ScreenOrientationManager.get().isLandscape() ) {
			magaY = y+VirtualManager.get().getScaleFloat(119.0f);
		} else {
			magaY = y+VirtualManager.get().getScaleFloat(150.0f);
		}
		
		if( null != magatamaView ) {
			magatamaView.setPosition(magaX, magaY, 8.8f);
			
			// Rotation is relative to the current Y value, so the spin speed follows how often
			// this method is called.
			magatamaView.setRotation(0.0f, magatamaView.getRotation().getY() - 1.0f, 0.0f);
			
			if( ScreenOrientationManager.get().isLandscape() ) {
				// The landscape scale of 0.9 is double the portrait scale of 0.45, while the
				// landscape reduce size is half the portrait one (4.8 against 9.6).
				magatamaView.setScale(0.9f, 0.9f, 0.9f);
			} else {
				magatamaView.setScale(0.45f, 0.45f, 0.45f);
			}
			
			magatamaView.setYawPitchRoll(true);
			magatamaView.setFrustum(true);
		}
		
		trapezoidView.setPosition(x, y, -3.0f);

	}

	/**
	 * Runs in onEnter, ahead of the load thread. GoldTree gets the RAW sprite shader and
	 * SpineManager the assets Spine shader before any Spine animation is created.
	 */
	private void loadSpriteShaders(){
		String shaderName = loadShaderFromFile("spritevshader", "vs", "spritefshader", "fs", null, ShaderFileType.RAW);
		GoldTree.get().setSpriteShader(shaderName);
		shaderName = loadShaderFromFile("shaders/ui/spine", "vs", "shaders/ui/spine", "fs", null, ShaderFileType.ASSETS);
		SpineManager.get().setShader(shaderName);
	}
	
	/**
	 * Creates the loading indicator under its own texture key and puts it on screen at once. It
	 * then builds the title intro and loop through loadAssetSpine; those two are registered with
	 * SpineManager only later, by setupTitleSpine and startLoopSpine.
	 */
	private void loadLoadingSpine() {
		consoleView.prepareSpine();
		ResourceLoader json = getMagatamaLoader("texture/loading/loading_json.mp3");
		ResourceLoader atlas = getMagatamaLoader("texture/loading/loading_atlas.mp3");
		Texture texture  = new Texture(getMagatamaLoader("texture/loading/loading_ktx.mp3"), new TextureCreationInfo(true));
		
		SpineManager spineManager = SpineManager.get();
		spineManager.addTexture(8060000100162500L, texture);

		// Id 15 with 1 as the fifth argument, the same position that loadAssetSpine fills from
		// isLoop.
		loadingSpineAnimation = new SpineAnimation(15L, 
				texture, 0, 0, 1, 0, 
				atlas.getPath(), json.getPath(), false, 1.0f, 1.0f);
		
		if( null != loadingSpineAnimation ) {
			loadingSpineAnimation.use();
			loadingSpineAnimation.start(System.nanoTime());
			loadingSpineAnimation.setVisible(true);
			
			// Registered at z 15, while the title animations are added at z 0.
			spineManager.addCenter("loading_spine_key", loadingSpineAnimation, 0.0f, 0.0f, 15.0f);
		}

		String titleSpinePath = "texture/title/";
		// Intro and loop share both the texture key and the atlas file. The second loadAssetSpine
		// call finds the texture the first call stored and reuses it.
		initSpine = loadAssetSpine(16L, 8060000100172500L,
				titleSpinePath+"new_title_op.json.mp3",
				titleSpinePath+"new_title_op.atlas.mp3",
				titleSpinePath+"new_title.ktx.mp3",
				false);
		
		loopSpine = loadAssetSpine(17L, 8060000100172500L,
				titleSpinePath+"new_title_loop.json.mp3",
				titleSpinePath+"new_title_op.atlas.mp3",
				titleSpinePath+"new_title.ktx.mp3",
				true);

	}

	/**
	 * Reuses the texture already stored under textureKey, or loads it from texturePath and stores
	 * it, then builds and activates the animation. isLoop becomes 1 or 0 in the constructor's
	 * fifth argument.
	 */
	private SpineAnimation loadAssetSpine(long spineId, long textureKey, String json, String atlas, String texturePath, boolean isLoop) {
		
		ResourceLoader jsonLoader = getMagatamaLoader(json);
		ResourceLoader atlasLoader = getMagatamaLoader(atlas);
		SpineManager spineManager = SpineManager.get();
		
		Texture texture = spineManager.getTexture(textureKey);
		
		if( null == texture ) {
			texture  = new Texture(getMagatamaLoader(texturePath), new TextureCreationInfo(true));
			spineManager.addTexture(textureKey, texture);
		}
		
		SpineAnimation spineAnimation = new SpineAnimation(spineId, 
				texture, 0, 0, isLoop ? 1 : 0, 0, 
				atlasLoader.getPath(), jsonLoader.getPath(), false, 1.0f, 1.0f);
		
		spineAnimation.use();
		
		return spineAnimation;
	}
	
	/**
	 * Five shader batches, each followed by one progress step, so this method adds 5 to the bar.
	 */
	protected void loadShaders() {
		loadShaders0();
		consoleView.incrementProgressBy(1, "load shaders 1");
		loadShaders1();
		consoleView.incrementProgressBy(1, "load shaders 2");
		loadShaders2();
		consoleView.incrementProgressBy(1, "load shaders 3");
		loadShaders3();
		consoleView.incrementProgressBy(1, "load shaders 4");
		loadShaders4();
		consoleView.incrementProgressBy(1, "load shaders 5");
	}
	
	/**
	 * Each addShaderUniform call binds a uniform name to a slot index. Callers later supply values
	 * by those indices, as rectUniforms does for the fader shader.
	 */
	private void loadShaders0(){

		ShaderManager manager = ShaderManager.get();
		String shaderName = "";
		
		loadShaderFromFile("vtoonshader", "vs", "ftoonshader", "fs", null, ShaderFileType.RAW);
		loadShaderFromFile("vtest", "vs", "ftest", "fs", null, ShaderFileType.RAW);
		
		// Some calls pass empty extensions. The return value is dropped for shaders that get no
		// extra uniforms.
		loadShaderFromFile("vspiritshader", "", "fspiritshader", "", null, ShaderFileType.RAW);
		loadShaderFromFile("venemyshader", "", "fenemyshader", "", null, ShaderFileType.RAW);
		
		
		shaderName = loadShaderFromFile("vblackwhite_sprite", "vs", "fblackwhite_shader", "", null, ShaderFileType.RAW);
		manager.addShaderUniform(shaderName, "fPercentage", 0);
		manager.addShaderUniform(shaderName, "fTexYStart", 1);
		manager.addShaderUniform(shaderName, "fTexYSize", 2);
		loadShaderFromFile("vblackwhite_sprite", "vs", "fgray_shader", "", null, ShaderFileType.RAW);
		
		shaderName = loadShaderFromFile("shaders/ui/fader", "vs", "shaders/ui/fader", "fs", null, ShaderFileType.ASSETS);
		manager.addShaderUniform(shaderName, "fAlpha", 0);
		manager.addShaderUniform(shaderName, "fRed", 1);
		manager.addShaderUniform(shaderName, "fGreen", 2);
		manager.addShaderUniform(shaderName, "fBlue", 3);
		
		shaderName = loadShaderFromFile("shaders/ui/buttonShader", "vs", "shaders/ui/buttonShader","fs", null, ShaderFileType.ASSETS);
		manager.addShaderUniform(shaderName, "fIntensity", 0);

		shaderName = loadShaderFromFile("shaders/ui/buttonClipShader","vs", "shaders/ui/buttonClipShader","fs", null, ShaderFileType.ASSETS);
		manager.addShaderUniform(shaderName, "fIntensity", 0);
		manager.addShaderUniform(shaderName, "fUpClip", 1);
		manager.addShaderUniform(shaderName, "fDownClip", 2);
		
		shaderName = loadShaderFromFile("spritevclipscrollshader", "", "spritefclipscrollshader", "", null, ShaderFileType.RAW);
		// Slots come from the index argument, not from call order: fUniScrollX is slot 0 even
		// though it is added second.
		manager.addShaderUniform(shaderName, "fUniScrollY", 1);
		manager.addShaderUniform(shaderName, "fUniScrollX", 0);
		MFShaderUniforms.TEXTURE2D1.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/ui/minimap", "vs", "shaders/ui/minimap", "fs", null, ShaderFileType.ASSETS);
		manager.addShaderUniform(shaderName, "fUniScrollY", 1);
		manager.addShaderUniform(shaderName, "fUniScrollX", 0);
		MFShaderUniforms.TEXTURE2D1.addToShader(shaderName);
		
		
		shaderName = loadShaderFromFile("shaders/ui/minimapMarker", "vs", "shaders/ui/minimapMarker", "fs", null, ShaderFileType.ASSETS);
		// Added in descending order, but the slots are 0 OffsetU, 1 OffsetV, 2 WidthUReciprocal
		// and 3 HeightVReciprocal.
		manager.addShaderUniform(shaderName, "fMapHeightVReciprocal", 3);
		manager.addShaderUniform(shaderName, "fMapWidthUReciprocal", 2);
		manager.addShaderUniform(shaderName, "fMapOffsetV", 1);
		manager.addShaderUniform(shaderName, "fMapOffsetU", 0);
		MFShaderUniforms.TEXTURE2D1.addToShader(shaderName);
		
		
		loadShaderFromFile("vbowshader", "", "fbowshader", "", null, ShaderFileType.RAW);
		
		loadShaderFromFile("vplainshader", "", "fplainshader", "", null, ShaderFileType.RAW);
		
		shaderName = loadShaderFromFile("spritevshader", "vs", "fhpbar_shader", "", null, ShaderFileType.RAW);
		manager.addShaderUniform(shaderName, "fPercentage", 0);

		shaderName = loadShaderFromFile("loadingbar_vs", "", "loadingbar_fs", "", null, ShaderFileType.RAW);
		manager.addShaderUniform(shaderName, "fPercentage", 0);
		manager.addShaderUniform(shaderName, "fScrollX", 1);
	}
	
	/**
	 * Several fragment shaders share one vertex shader. Each pair is a separate entry with its own
	 * slots, so spritecolor and spritecoloradd both put red, green, blue and alpha at slots 0 to
	 * 3.
	 */
	private void loadShaders1() {
		
		ShaderManager manager = ShaderManager.get();
		String shaderName = "";

		shaderName = loadShaderFromFile("shaders/ui/spritealpha", "vs", "shaders/ui/spritealpha", "fs", null, ShaderFileType.ASSETS);
		manager.addShaderUniform(shaderName, "fAlpha", 0);

		shaderName = loadShaderFromFile("shaders/ui/spritealpha", "vs", "shaders/ui/spritecolor", "fs", null, ShaderFileType.ASSETS);
		manager.addShaderUniform(shaderName, "fRed", 0);
		manager.addShaderUniform(shaderName, "fGreen", 1);
		manager.addShaderUniform(shaderName, "fBlue", 2);
		manager.addShaderUniform(shaderName, "fAlpha", 3);

		shaderName = loadShaderFromFile("shaders/ui/spritealpha", "vs", "shaders/ui/spritecoloradd", "fs", null, ShaderFileType.ASSETS);
		manager.addShaderUniform(shaderName, "fRed", 0);
		manager.addShaderUniform(shaderName, "fGreen", 1);
		manager.addShaderUniform(shaderName, "fBlue", 2);
		manager.addShaderUniform(shaderName, "fAlpha", 3);

		shaderName = loadShaderFromFile("shaders/ui/spriteclipcolor", "vs", "shaders/ui/spriteclipcolor", "fs", null, ShaderFileType.ASSETS);
		manager.addShaderUniform(shaderName, "ftopclip", 0);
		manager.addShaderUniform(shaderName, "fbottomclip", 1);
		manager.addShaderUniform(shaderName, "frightclip", 2);
		manager.addShaderUniform(shaderName, "fleftclip", 3);
		manager.addShaderUniform(shaderName, "fRed", 4);
		manager.addShaderUniform(shaderName, "fGreen", 5);
		manager.addShaderUniform(shaderName, "fBlue", 6);
		manager.addShaderUniform(shaderName, "fAlpha", 7);

		shaderName = loadShaderFromFile("shaders/ui/spriteclipcolor", "vs", "shaders/ui/spriteclipcoloradd", "fs", null, ShaderFileType.ASSETS);
		manager.addShaderUniform(shaderName, "ftopclip", 0);
		manager.addShaderUniform(shaderName, "fbottomclip", 1);
		manager.addShaderUniform(shaderName, "frightclip", 2);
		manager.addShaderUniform(shaderName, "fleftclip", 3);
		manager.addShaderUniform(shaderName, "fRed", 4);
		manager.addShaderUniform(shaderName, "fGreen", 5);
		manager.addShaderUniform(shaderName, "fBlue", 6);
		manager.addShaderUniform(shaderName, "fAlpha", 7);

		shaderName = loadShaderFromFile("shaders/ui/clspritevshader", "vs", "shaders/ui/clspritefshader", "fs", null, ShaderFileType.ASSETS);
		manager.addShaderUniform(shaderName, "ftopclip", 0);
		manager.addShaderUniform(shaderName, "fbottomclip", 1);
		manager.addShaderUniform(shaderName, "frightclip", 2);
		manager.addShaderUniform(shaderName, "fleftclip", 3);
		
		// spritecolor is paired again, with a rotating vertex shader. This pair puts fAngle at
		// slot 0, which moves the colour slots to 1 to 4, with the half screen sizes at 5 and 6.
		shaderName = loadShaderFromFile("shaders/ui/spriterotate", "vs", "shaders/ui/spritecolor", "fs", null, ShaderFileType.ASSETS);
		manager.addShaderUniform(shaderName, "fAngle", 0);
		manager.addShaderUniform(shaderName, "fRed", 1);
		manager.addShaderUniform(shaderName, "fGreen", 2);
		manager.addShaderUniform(shaderName, "fBlue", 3);
		manager.addShaderUniform(shaderName, "fAlpha", 4);
		manager.addShaderUniform(shaderName, "fScreenWidthHalf", 5);
		manager.addShaderUniform(shaderName, "fScreenHeightHalf", 6);
		
		loadShaderFromFile("shaders/shadow/shadow", "vs", "shaders/shadow/shadow", "fs", null, ShaderFileType.ASSETS);
		
		loadShaderFromFile("shaders/tsukigami/tsukigami_offscreen", "vs", "shaders/tsukigami/tsukigami_offscreen", "fs", null, ShaderFileType.ASSETS);
		
		loadShaderFromFile("shaders/tsukigami/tsukigami_offscreen", "vs", "shaders/tsukigami/tsukigami_offscreen_gray", "fs", null, ShaderFileType.ASSETS);
		
		loadShaderFromFile("shaders/vscreen", "vs", "shaders/tsukigami/tsukigami_blurx", "fs", null, ShaderFileType.ASSETS);
		
		loadShaderFromFile("shaders/vscreen", "vs", "shaders/tsukigami/tsukigami_blury", "fs", null, ShaderFileType.ASSETS);
		
		shaderName = loadShaderFromFile("shaders/tsukigami/tsukigami", "vs", "shaders/tsukigami/tsukigami_depth", "fs", null, ShaderFileType.ASSETS);
		// The tsukigami shaders take EXPANSION1, whose initial value is registered at the end of
		// loadShaders4.
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/tsukigami/tsukigami", "vs", "shaders/tsukigami/tsukigami", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/tsukigami/tsukigami", "vs", "shaders/tsukigami/tsukigami_gray", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/tsukigami/tsukigami_bbox", "vs", "shaders/tsukigami/tsukigami_shine", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		
		//月影エフェクト用シェーダ
		loadShaderFromFile("shaders/chara_aura/vchara_white", "vs", "shaders/chara_aura/fchara_white", "fs", null, ShaderFileType.ASSETS);
	}

	/**
	 * Character, effect and target ring shaders. Many of them take the shared EXPANSION,
	 * PERLIN_NOISE and ANIMATION_TIME_INFO uniforms instead of named slots.
	 */
	private void loadShaders2() {
		ShaderManager manager = ShaderManager.get();
		String shaderName = "";
		//月影シェーダ
		loadShaderFromFile("shaders/vscreen", "vs", "shaders/chara_aura/fchara_edge", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/vscreen", "vs", "shaders/chara_aura/fchara_blurx", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/vscreen", "vs", "shaders/chara_aura/fchara_blury", "fs", null, ShaderFileType.ASSETS);
		
		//キャラ選択時の演出用
		loadShaderFromFile("shaders/chara_aura/vchara_bbox", "vs", "shaders/chara_aura/fchara_bbox_white", "fs", null, ShaderFileType.ASSETS);
		shaderName = loadShaderFromFile("shaders/chara_aura/vchara_bbox", "vs", "shaders/chara_aura/fchara_aura", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.PERLIN_NOISE.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/chara_aura/vchara_bbox_skill", "vs", "shaders/chara_aura/fchara_aura_skill", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.PERLIN_NOISE.addToShader(shaderName);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);
		
		//キャラクター全身用unform
		shaderName = loadShaderFromFile("shaders/chara_aura/vchara", "vs", "shaders/chara_aura/fchara", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		MFShaderUniforms.EXPANSION10.addToShader(shaderName);
	
		//キャラクター部分装備用uniform
		shaderName = loadShaderFromFile("shaders/chara_aura/chara_equip_aura", "vs", "shaders/chara_aura/chara_equip_aura", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION4.addToShader(shaderName);
		MFShaderUniforms.EXPANSION5.addToShader(shaderName);
		MFShaderUniforms.EXPANSION6.addToShader(shaderName);
		MFShaderUniforms.PERLIN_NOISE.addToShader(shaderName);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);
		
		//キャラにまとわり系のエフェクト用
		shaderName = loadShaderFromFile("shaders/chara_aura/chara_aura", "vs", "shaders/chara_aura/chara_aura", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.PERLIN_NOISE.addToShader(shaderName);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);

		
		loadShaderFromFile("vchara_select", "vs", "fchara_select", "fs", null, ShaderFileType.RAW);
		
		shaderName = loadShaderFromFile("shaders/chara_aura/weapon", "vs", "shaders/chara_aura/fchara", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		MFShaderUniforms.EXPANSION10.addToShader(shaderName);
		
		//ビルボード
		shaderName = loadShaderFromFile("shaders/chara_aura/chara_billboard", "vs", "shaders/chara_aura/chara_billboard", "fs", null, ShaderFileType.ASSETS);
		// The billboard shader has seven named slots, 0 to 6, plus the shared animation time
		// uniform.
		manager.addShaderUniform(shaderName, "FrameRate", 0);
		manager.addShaderUniform(shaderName, "Start", 1);
		manager.addShaderUniform(shaderName, "Time", 2);
		manager.addShaderUniform(shaderName, "Position", 3);
		manager.addShaderUniform(shaderName, "Scale", 4);
		manager.addShaderUniform(shaderName, "TexATime", 5);
		manager.addShaderUniform(shaderName, "TexAInfo", 6);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);
		
		//召喚エフェクト用uniform
		shaderName = loadShaderFromFile("shaders/effects/summon/vsummon_line", "vs", "shaders/effects/summon/fsummon_line", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/effects/summon/vsummon_wall", "vs", "shaders/effects/summon/fsummon_wall", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/effects/summon/vsummon_circle", "vs", "shaders/effects/summon/fsummon_circle", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/effects/summon/vsummon_particle", "vs", "shaders/effects/summon/fsummon_particle", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);
		
		//ターゲットエフェクト
		shaderName = loadShaderFromFile("shaders/target_ring/target_ring", "vs", "shaders/target_ring/target_ring", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION3.addToShader(shaderName);   //collision mask size
		MFShaderUniforms.EXPANSION10.addToShader(shaderName);  //alpha
		
		shaderName = loadShaderFromFile("shaders/target_ring/target_ring_multiply", "vs", "shaders/target_ring/target_ring_multiply", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION3.addToShader(shaderName);  //collision mask size	
		MFShaderUniforms.EXPANSION4.addToShader(shaderName);
		MFShaderUniforms.EXPANSION5.addToShader(shaderName);
		MFShaderUniforms.EXPANSION6.addToShader(shaderName);
		MFShaderUniforms.EXPANSION10.addToShader(shaderName);  //alpha
		
		loadShaderFromFile("shaders/target_ring/target_ring_shadow", "vs", "shaders/target_ring/target_ring_shadow", "fs", null, ShaderFileType.ASSETS);
		
		// combo_ring reuses the target_ring fragment shader with its own vertex shader and adds
		// EXPANSION1 and EXPANSION2.
		shaderName = loadShaderFromFile("shaders/target_ring/combo_ring", "vs", "shaders/target_ring/target_ring", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName); //motion count
		MFShaderUniforms.EXPANSION2.addToShader(shaderName); //miss
		MFShaderUniforms.EXPANSION3.addToShader(shaderName); //collision mask size
		MFShaderUniforms.EXPANSION10.addToShader(shaderName);  //alpha
		
		shaderName = loadShaderFromFile("shaders/target_ring/combo_ring", "vs", "shaders/target_ring/combo_ring_multiply", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName); //motion count
		MFShaderUniforms.EXPANSION2.addToShader(shaderName); //miss
		MFShaderUniforms.EXPANSION3.addToShader(shaderName); //collision mask size		
		MFShaderUniforms.EXPANSION4.addToShader(shaderName);
		MFShaderUniforms.EXPANSION5.addToShader(shaderName);
		MFShaderUniforms.EXPANSION6.addToShader(shaderName);

		shaderName = loadShaderFromFile("shaders/target_ring/element_symbol", "vs", "shaders/target_ring/element_symbol", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName); //motion count
		MFShaderUniforms.EXPANSION2.addToShader(shaderName); //miss

		//HPゲージ用
		shaderName = loadShaderFromFile("shaders/target_ring/hp_gauge", "vs", "shaders/target_ring/hp_gauge", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION10.addToShader(shaderName);
		
		loadShaderFromFile("shaders/target_ring/hp_gauge_shadow", "vs", "shaders/target_ring/target_ring_shadow", "fs", null, ShaderFileType.ASSETS);
		
		shaderName = loadShaderFromFile("shaders/target_ring/hp_gauge", "vs", "shaders/target_ring/hp_gauge_bar", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName); //motion count
		MFShaderUniforms.EXPANSION10.addToShader(shaderName);
	}
	
	/**
	 * Effect, full-screen and cutin shaders; the last shader loaded is handed to CutinManager as
	 * its background shader.
	 */
	private void loadShaders3() {
		String shaderName = "";

		//slash
		shaderName = loadShaderFromFile("shaders/effects/slash/vslash", "vs", "shaders/effects/slash/fslash", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/effects/slash/vslash_light", "vs", "shaders/effects/slash/fslash_light", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/effects/slash/vslash_particle", "vs", "shaders/effects/slash/fslash_particle", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);
		
		//打撃ヒットエフェクト
		shaderName = loadShaderFromFile("shaders/effects/take_hit/vtake_hit", "vs", "shaders/effects/take_hit/ftake_hit", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);
		
		//ワープポイント、何かウゴウゴする奴
		loadShaderFromFile("shaders/effects/warppoint/vwarppoint_shader", "vs", "shaders/effects/warppoint/fwarppoint_shader", "fs", null, ShaderFileType.ASSETS);
		
		//汎用エフェクト
		loadShaderFromFile("shaders/effects/basic/BasicAnim", "vs", "shaders/effects/basic/BasicAnim", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/effects/basic/BasicMult", "vs", "shaders/effects/basic/BasicMult", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/effects/basic/BasicParticle", "vs", "shaders/effects/basic/BasicParticle", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/effects/basic/BasicUVScrollParticle", "vs", "shaders/effects/basic/BasicUVScrollParticle", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/effects/basic/BasicTexAnimParticle", "vs", "shaders/effects/basic/BasicTexAnimParticle", "fs", null, ShaderFileType.ASSETS);
		shaderName = loadShaderFromFile("shaders/effects/basic/StillAnim", "vs", "shaders/effects/basic/StillAnim", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);
		
		//全画面エフェクト
		loadShaderFromFile("shaders/effects/fullscreen/FullScreen", "vs", "shaders/effects/fullscreen/FullScreen", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/effects/fullscreen/FullScreen", "vs", "shaders/effects/fullscreen/XYBlurX", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/effects/fullscreen/FullScreen", "vs", "shaders/effects/fullscreen/XYBlurY", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/effects/fullscreen/FullScreen", "vs", "shaders/effects/fullscreen/RadialBlur", "fs", null, ShaderFileType.ASSETS);
		
		shaderName = loadShaderFromFile("shaders/effects/drop/DropLight", "vs", "shaders/effects/drop/DropLight", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		MFShaderUniforms.EXPANSION2.addToShader(shaderName);
		MFShaderUniforms.EXPANSION3.addToShader(shaderName);
		MFShaderUniforms.EXPANSION4.addToShader(shaderName);
		MFShaderUniforms.EXPANSION5.addToShader(shaderName);
		
		//カットイン用背景シェーダ
		shaderName = loadShaderFromFile("shaders/background/cutin", "vs", "shaders/background/cutin", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.MESH_PARAMS.addToShader(shaderName);
		
		//背景シェーダ
		shaderName = loadShaderFromFile("shaders/effects/fullscreen/FullScreenUVRot", "vs", "shaders/effects/fullscreen/FullScreen", "fs", null, ShaderFileType.ASSETS);
		// Two named slots, the UV rotation matrix at 0 and the UV offset at 1, are added before
		// CutinManager receives the shader.
		ShaderManager.get().addShaderUniform(shaderName, "v4UVRotmatrix", 0);
		ShaderManager.get().addShaderUniform(shaderName, "v2UVOffset", 1);
		CutinManager.get().setBGShader(shaderName);
	}
	
	private void loadShaders4(){
		loadShaderFromFile("shaders/vcolor", "vs", "shaders/vcolor", "fs", null, ShaderFileType.ASSETS);
		
		//背景キャラマップ専用シェーダ群 エリアオブジェクト、モブキャラが使用 敵にはハイライトあり
		loadShaderFromFile("shaders/background/background", "vs", "shaders/background/background", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/background/background", "vs", "shaders/background/background_alpha", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/background/background", "vs", "shaders/background/background_clipping", "fs", null, ShaderFileType.ASSETS);
		
		loadShaderFromFile("shaders/background/area_object", "vs", "shaders/background/area_object", "fs", null, ShaderFileType.ASSETS);
		
		loadShaderFromFile("shaders/background/drop", "vs", "shaders/background/drop", "fs", null, ShaderFileType.ASSETS);
		
		String shaderName = loadShaderFromFile("shaders/background/area_character", "vs", "shaders/background/area_character", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		MFShaderUniforms.EXPANSION10.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/background/area_enemy", "vs", "shaders/background/area_enemy", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);		
		MFShaderUniforms.EXPANSION3.addToShader(shaderName);
		MFShaderUniforms.EXPANSION4.addToShader(shaderName);
		MFShaderUniforms.EXPANSION5.addToShader(shaderName);
		MFShaderUniforms.EXPANSION6.addToShader(shaderName);
		MFShaderUniforms.EXPANSION7.addToShader(shaderName);	
		
		shaderName = loadShaderFromFile("shaders/background/area_enemy_death", "vs", "shaders/background/area_enemy_death", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		MFShaderUniforms.EXPANSION2.addToShader(shaderName);
		MFShaderUniforms.EXPANSION3.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/background/area_enemy_camouflage", "vs", "shaders/background/area_enemy_camouflage", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION3.addToShader(shaderName);
		MFShaderUniforms.EXPANSION8.addToShader(shaderName);
		MFShaderUniforms.EXPANSION4.addToShader(shaderName);
		MFShaderUniforms.EXPANSION5.addToShader(shaderName);
		MFShaderUniforms.EXPANSION6.addToShader(shaderName);
		MFShaderUniforms.EXPANSION7.addToShader(shaderName);
		MFShaderUniforms.BG_CAPTURE.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/background/area_enemy_camouflage_anime", "vs", "shaders/background/area_enemy_camouflage_anime", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		MFShaderUniforms.EXPANSION3.addToShader(shaderName);
		MFShaderUniforms.EXPANSION4.addToShader(shaderName);
		MFShaderUniforms.EXPANSION5.addToShader(shaderName);
		MFShaderUniforms.EXPANSION6.addToShader(shaderName);
		MFShaderUniforms.EXPANSION7.addToShader(shaderName);
		MFShaderUniforms.EXPANSION8.addToShader(shaderName);
		MFShaderUniforms.EXPANSION9.addToShader(shaderName);
		MFShaderUniforms.BG_CAPTURE.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/background/area_enemy_deepdream", "vs", "shaders/background/area_enemy_deepdream_hm_add", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		MFShaderUniforms.EXPANSION3.addToShader(shaderName);
		MFShaderUniforms.EXPANSION4.addToShader(shaderName);
		MFShaderUniforms.EXPANSION5.addToShader(shaderName);
		MFShaderUniforms.EXPANSION6.addToShader(shaderName);
		MFShaderUniforms.EXPANSION7.addToShader(shaderName);
		MFShaderUniforms.BG_CAPTURE.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/background/area_enemy_deepdream", "vs", "shaders/background/area_enemy_deepdream_hm_mix", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		MFShaderUniforms.EXPANSION3.addToShader(shaderName);
		MFShaderUniforms.EXPANSION4.addToShader(shaderName);
		MFShaderUniforms.EXPANSION5.addToShader(shaderName);
		MFShaderUniforms.EXPANSION6.addToShader(shaderName);
		MFShaderUniforms.EXPANSION7.addToShader(shaderName);
		MFShaderUniforms.BG_CAPTURE.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/background/area_enemy_deepdream", "vs", "shaders/background/area_enemy_deepdream_hm_sub", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		MFShaderUniforms.EXPANSION3.addToShader(shaderName);
		MFShaderUniforms.EXPANSION4.addToShader(shaderName);
		MFShaderUniforms.EXPANSION5.addToShader(shaderName);
		MFShaderUniforms.EXPANSION6.addToShader(shaderName);
		MFShaderUniforms.EXPANSION7.addToShader(shaderName);
		MFShaderUniforms.BG_CAPTURE.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/background/area_enemy_deepdream", "vs", "shaders/background/area_enemy_deepdream_ol_add", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		MFShaderUniforms.EXPANSION3.addToShader(shaderName);
		MFShaderUniforms.EXPANSION4.addToShader(shaderName);
		MFShaderUniforms.EXPANSION5.addToShader(shaderName);
		MFShaderUniforms.EXPANSION6.addToShader(shaderName);
		MFShaderUniforms.EXPANSION7.addToShader(shaderName);
		MFShaderUniforms.BG_CAPTURE.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/background/area_enemy_deepdream", "vs", "shaders/background/area_enemy_deepdream_ol_mix", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		MFShaderUniforms.EXPANSION3.addToShader(shaderName);
		MFShaderUniforms.EXPANSION4.addToShader(shaderName);
		MFShaderUniforms.EXPANSION5.addToShader(shaderName);
		MFShaderUniforms.EXPANSION6.addToShader(shaderName);
		MFShaderUniforms.EXPANSION7.addToShader(shaderName);
		MFShaderUniforms.BG_CAPTURE.addToShader(shaderName);
		
		shaderName = loadShaderFromFile("shaders/background/area_enemy_deepdream", "vs", "shaders/background/area_enemy_deepdream_ol_sub", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.EXPANSION1.addToShader(shaderName);
		MFShaderUniforms.EXPANSION3.addToShader(shaderName);
		MFShaderUniforms.EXPANSION4.addToShader(shaderName);
		MFShaderUniforms.EXPANSION5.addToShader(shaderName);
		MFShaderUniforms.EXPANSION6.addToShader(shaderName);
		MFShaderUniforms.EXPANSION7.addToShader(shaderName);
		MFShaderUniforms.BG_CAPTURE.addToShader(shaderName);
		
		
		//デバッグ用
		loadShaderFromFile("shaders/debug_circle/DebugCircle", "vs", "shaders/debug_circle/DebugCircle1", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/debug_circle/DebugCircle", "vs", "shaders/debug_circle/DebugCircle2", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/debug_circle/DebugCircle", "vs", "shaders/debug_circle/DebugCircle3", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/debug_circle/DebugCircle", "vs", "shaders/debug_circle/DebugCircle4", "fs", null, ShaderFileType.ASSETS);
		
		// The splash shaders load in this last batch, so they are in place before
		// loadOnSeparateThread reaches loadMagatama.
		loadShaderFromFile("shaders/splash/title_magatama", "vs", "shaders/splash/title_magatama", "fs", null, ShaderFileType.ASSETS);
		loadShaderFromFile("shaders/splash/title_trapezoid", "vs", "shaders/splash/title_trapezoid", "fs", null, ShaderFileType.ASSETS);
		
		shaderName = loadShaderFromFile("shaders/splash/magatama_aura", "vs", "shaders/splash/magatama_aura", "fs", null, ShaderFileType.ASSETS);
		MFShaderUniforms.PERLIN_NOISE.addToShader(shaderName);
		MFShaderUniforms.ANIMATION_TIME_INFO.addToShader(shaderName);
		
		loadShaderFromFile("shaders/splash/magatama_white", "vs", "shaders/splash/magatama_white", "fs", null, ShaderFileType.ASSETS);
		// The clip sprite shader is set through a name built by getShaderName, not through a value
		// returned by loadShaderFromFile.
		GoldTree.get().setClipSpriteShader(ShaderManager.getShaderName("clspritevshader", "clspritefshader"));
		
		//Expansionユニフォームの初期値を設定する
		GL20CallManager gl20CallManager = GL20CallManager.get();
		DrawCallCacher drawCallCacher = DrawCallCacher.get();
		
		gl20CallManager.registerCall(drawCallCacher.getSetExpansion1Call(1.0f));
		gl20CallManager.registerCall(drawCallCacher.getSetExpansion2Call(1.0f));
		gl20CallManager.registerCall(drawCallCacher.getSetExpansion3Call(1.0f));
		gl20CallManager.registerCall(drawCallCacher.getSetExpansion4Call(1.0f));
		gl20CallManager.registerCall(drawCallCacher.getSetExpansion5Call(1.0f));
		gl20CallManager.registerCall(drawCallCacher.getSetExpansion6Call(1.0f));
		gl20CallManager.registerCall(drawCallCacher.getSetExpansion7Call(1.0f));
		gl20CallManager.registerCall(drawCallCacher.getSetExpansion8Call(1.0f));
		gl20CallManager.registerCall(drawCallCacher.getSetExpansion9Call(1.0f));
		gl20CallManager.registerCall(drawCallCacher.getSetExpansion10Call(0.0f));
	}
	
	/**
	 * 共通データの読み込み
	 */
	private void copyAssetsToSDCard() {
		
		// Times copyAssetsToSDCardCore in milliseconds, logs the time when logging is enabled, and
		// adds one progress step.
		long time = System.currentTimeMillis();
		
		/**
		 * Assets -> SDCardに転送
		 */
		copyAssetsToSDCardCore();
		
		if(LogUtil.isEnable()) LogUtil.profile("Assets->SD card copy time: "+(System.currentTimeMillis()-time));
		consoleView.incrementProgressBy(1, "copy assets to sd card");
	}
	
	private void loadSplashScreen() {
		
		// Initialises the title textures and SplashManager before the background scale is
		// computed.
		TxtTitle.init();
		TxtTitle.getUsageInfo(TxtTitle.IMGID.IMG_ID_DEATHLAND).getUseTexture().use();
		
		SplashManager.get().init();
		
		TextureUsageInf texBg = TxtSplash.getUsageInfo(TxtSplash.IMGID.IMG_ID_TITLE);
		// Takes the larger of the width and height ratios, so the background covers the screen.
		// Example: a 1280x720 screen with a 1024x512 clip gives max(1.25, 1.406) = 1.406; the
		// height fits and the width extends past both sides of the centre.
		titleScale = Math.max(
				(float)(VirtualManager.get().getScreenWidth())/(float)texBg.getClippingRect().width(),
				(float)(VirtualManager.get().getScreenHeight())/(float)texBg.getClippingRect().height());
	}
	
	/**
	 * Draws the progress view first, then every registered Spine animation.
	 */
	protected void drawConsoleView() {
		consoleView.draw();
		SpineManager.get().draw();
	}
	
	/**
	 * Draw order: a full-screen fader rect at depth 9.9, the background at 9.8, the trapezoid and
	 * the other model, then three title images at -1000 placed at centre plus the precomputed
	 * offsets.
	 */
	protected void displaySplashScreen() {
		
		int screenX = VirtualManager.get().getScreenWidth()/2;
		int screenY = VirtualManager.get().getScreenHeight()/2;
		
		//画面全体を暗黒に
		SpriteBatch.get().drawRect(faderShader,
				0, 0,
				9.9f,
				VirtualManager.get().getScreenWidth(),
				VirtualManager.get().getScreenHeight(),
				rectUniforms);
		
		TextureUsageInf texBg = TxtSplash.getUsageInfo(TxtSplash.IMGID.IMG_ID_TITLE);
		if( texBg != null ) {
			
			// A one-time clear to transparent black is registered before the background is drawn;
			// this is skipped when the background usage info is null.
			GL20CallManager.get().registerCall(DrawCallCacher.get().getClearScreenOnceCall(0, 0, 0, 0));
			// Display scale is turned off so that titleScale alone sizes the background, then
			// turned back on for the images drawn after it.
			SpriteBatch.get().setUseDisplayScale(false);
			SpriteBatch.get().draw2D(texBg, screenX, screenY, 9.8f, 0, titleScale, titleScale,Align.CENTER);
			SpriteBatch.get().setUseDisplayScale(true);

		}
		
		if( null != trapezoidView ) trapezoidView.draw();
		
		if( null != magatamaView ) magatamaView.draw();
		
		SpriteBatch.get().draw2D(TxtTitle.getUsageInfo(TxtTitle.IMGID.IMG_ID_DEATHLAND),
				screenX+deathlandOffX, screenY + deathlandOffY, -1000.0f, Align.CENTER);
		
		SpriteBatch.get().draw2D(TxtTitle.getUsageInfo(TxtTitle.IMGID.IMG_ID_TAPSCREEN),
				screenX+tapOffX, screenY+tapOffY, -1000.0f, Align.CENTER);
		
		SpriteBatch.get().draw2D(TxtTitle.getUsageInfo(TxtTitle.IMGID.IMG_ID_VELDEVO),
				screenX+btdOffX, screenY+btdOffY,  -1000.0f, Align.CENTER);
	}
	
	private void createWorld() {

		// Creates the world, logs the local user into it, stores it under world_one and makes it
		// the current world.
		WorldOne world = new WorldOne();
		world.login(User.getLocalUser());
		WorldManager.get().addWorld("world_one", world);
		WorldManager.get().setCurrentWorld(world);
		
	}

	private void createLocalUser() {
		
		// Gives the local user a new player character; the load thread calls this only when
		// isLaunchUI is false.
		DLPlayerCharacter pcCharacter = new DLPlayerCharacter();
		User.getLocalUser().setPlayingCharacter(pcCharacter);

	}
	
	private void loadEffects() {
		DynamicShadowManager.get().load();
	}
	
	/**
	 * The loadLastPosition hook runs first and counts one progress step. The BGM and SE managers
	 * then take their enabled state from the saved options, and the SE manager also becomes
	 * Spine's sound player.
	 */
	private void loadOptions() {
		loadLastPosition();
		consoleView.incrementProgressBy(1, "load options");
		
		PlatformFactory.get().getBGMManager().setPlayEnable( OptionsManager.get().getOptions().isEnableSoundBgm() );
		PlatformFactory.get().getSEManager().setPlayEnable( OptionsManager.get().getOptions().isEnableSoundSe() );
		
		//SPINEのSE再生用
		SpineManager.get().setSePlayer(PlatformFactory.get().getSEManager());
		
		CameraManager.get().setCameraCollisionAdjust(true);
		
	}
	
	private void loadResourceMap() {
		
		DownloadManager.get().loadResourceMap(consoleView, 1);

	}
	
	private void downloadTipsResource() {
		
		// Collects the resource code of every tips entity, then the font resources and one fixed
		// id. It makes sure that bundle is present and then adds one progress step.
		TreeSet<Long> tips = new TreeSet<Long>();
		
		final LongSparseArray<Entity> allList = TipsResourceFacade.get().getSparseArray();
		int len = allList.size();
		// Iterates by index with valueAt and skips null values; codes that repeat collapse in the
		// TreeSet.
		for(int i=0; i<len; i++) {
			TipsResource entity = (TipsResource) allList.valueAt(i);
			if( entity != null ) {
				tips.add(entity.getResource_code());
			}
		}
		
		DLFont.get().fetchAllResources(tips);
		
		tips.add(4800600000018500L);
		
		DownloadManager.get().checkOrDownloadBundle(tips, false, consoleView);
		
		consoleView.incrementProgressBy(1, "download tips");
	}
	
	/**
	 * Loads fonts, initialises build debug info, adds a progress step and then calls the subclass
	 * hook, all on the load thread.
	 */
	private void loadFont() {
		DLFont.get().load();
		BuildManager.get().initDebugInfo();
		consoleView.incrementProgressBy(1, "load font");
		
		onLoadFontFinished();
	}
	
	//バージョン158以前からの更新時はタッチ移動を無効にする
	private void checkVersion158() {
		// The comparison is inclusive: a stored version of 158 disables touch movement, while 159
		// leaves it as it is. Saving right away keeps the change even if startup stops afterwards.
		if( OptionsManager.get().getOptions().getAppVersion() <= 158 ) {
			OptionsManager.get().getOptions().setEnableTouchMove(false);
			OptionsManager.get().save();
		}
	}

	/**
	 * Fetches and initialises the UI definition files first, then installs the text processor,
	 * parser, action and touch filters, touch listener and sound-effect listener on GoldTree.
	 */
	protected void loadUI() {
		initializeUIDefinitionFiles();
		GoldTree.get().setDynamicTextProcessor(new StdTextProcessor());
		GoldTree.get().setStandardUIParser(DLXMLParser.get().getParser());
		GoldTree.get().setActionFilter(new DLActionFilter());
		GoldTree.get().setScreenTouchFilter(new DLScreenTouchFilter());
		GoldTree.get().setScreenTouchlistener(new InGameScreenTouchListener());
		GoldTree.get().setSoundEffectsListener(DLSoundEffectsListener.get());
	}
	
	private void initializeUIDefinitionFiles() {
		UIDefinitionFileManager.get().downloadAndInitAll();
	}
	
}
