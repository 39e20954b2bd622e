/*
 * Runs the startup loading screen as a state machine. The first update shows a progress bar sized
 * in onEnter and starts two worker threads. Each later frame waits until both threads set their
 * volatile done flags, then hides the bar and calls jumpToNext. jumpToNext either starts a quick
 * path into the game through the auto-login menu and stays in AUTO_LOGIN updating that menu, or
 * wipes over to the character select scenario. WipeManager is updated every frame in every state.
 */
package com.veldevo.deathland.scenario;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.mum.MuMResourceManager;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.facade.sound.MonsterVoiceFacade;
import com.veldevo.deathland.log.LapTimeLogger;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.ParallelDownloadCenter;
import com.veldevo.deathland.online.login.CharacterInfo;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.resource.icon.IconTextureManager;
import com.veldevo.deathland.system.DLDialogDisplayer;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.deathland.ui.goldtree.DLActionFilter;
import com.veldevo.deathland.ui.goldtree.DLScreenTouchFilter;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.StdTextProcessor;
import com.veldevo.deathland.ui.goldtree.UIDefinitionFileManager;
import com.veldevo.deathland.ui.goldtree.listener.InGameScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.soundeffect.DLSoundEffectsListener;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.OptionsData;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.MersenneTwisterFast;

import java.util.List;

public class InitializationScenario extends Scenario {
	private int progressMax;
    private static enum STATE {
    	LOAD_SPLASH,
    	LOAD_ALL,
    	AUTO_LOGIN,
    }
    private STATE state;
    /**
     * Worker threads set both flags and the frame loop reads them; volatile makes those writes
     * visible without locking.
     */
    private volatile boolean asyncProcLoaded;
    private volatile boolean asyncProcLoaded2;
    private MersenneTwisterFast random;
    
    public InitializationScenario() {
		progressMax = 0;
    	state = STATE.LOAD_SPLASH;
    	asyncProcLoaded = false;
    	asyncProcLoaded2 = false;
    	random = new MersenneTwisterFast();
	}
    
    @Override
	protected void onEnter() {
    	DeathLand.logUsedMemoryTotal("Before initialization scenario");
    	
    	if(BuildManager.get().isMiwaServer()){
    		//miwaサーバーならワールド選択をパスする、デバッグ関数。
			LoginManager.get().setDefaultWorldInfoId(DeathlandConstantResources.DBG_MMO.MIWA.infoId);
			LoginManager.get().setDebugSkipUpdateNextWorldInfo(true);
    	}
    	
    	//加算先の変数
		LongSparseArray<Entity> mvArray = MonsterVoiceFacade.get().getSparseArray();
		// Total step count for the progress bar, one term per source named in the trailing
		// comments. With 10 sound effects, 5 monster voice entries and LOAD_STEPS of 3 it is
		// 10+4+1+15+1+3+1 = 35.
		progressMax =
				SoundEffects.values().length +	//PlatformFactory.get().getSEManager().loadAll()
				4 +								//IconTextureManager.get().loadAllIconResources()
				1 +								//MuMResourceManager.get().loadAllMuMResourcesFromEntities()
				mvArray.size()*3 +
				1 +								//SystemResourceManager.get().load()
				SystemResourceManager.LOAD_STEPS + //同上
				1
				;
	}

	@Override
	protected void onUpdate(long frameTimeNanos) {
		switch(state) {
		case LOAD_SPLASH:
			// state changes first, so the bar and the threads are started only once.
			state = STATE.LOAD_ALL;
			VirtualManager.get().getDialogDisplayer().showProgressDialogWBar(progressMax);
			startAllAsyncProcs();
			break;
			
		case LOAD_ALL:
			OpenGLView.getUpdateTask().getHandler().dispatchPosts();
			// Both threads must finish; unless interrupted, the fixed-delay thread alone takes at
			// least 1200 ms, so this screen lasts at least that long.
			if(asyncProcLoaded && asyncProcLoaded2) {
				VirtualManager.get().getDialogDisplayer().hideProgressDialogWBar();
				jumpToNext();
			}
			break;
			
		case AUTO_LOGIN:
			//自動ログイン中
			OpenGLView.getUpdateTask().getHandler().dispatchPosts();
			// Nothing in this class leaves AUTO_LOGIN, so the menu is updated every frame from
			// here on.
			PlatformFactory.get().getAutoLoginMenu().update();
			break;
			
		default:
			//不正な状態値
			break;
		}
		WipeManager.get().update();
	}
	
	private void startAllAsyncProcs() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs in order: icons and sound effects first, then MuM and system resources only
				// after the standard resource download stops processing, checked every 50 ms.
				IconTextureManager.get().loadAllIconResources();

				PlatformFactory.get().getSEManager().loadAll();
				
				if(LogUtil.isEnable()){
					LogUtil.logi(this.getClass().getSimpleName(), "Waiting for standard resource download");
				}
				//標準リソースのダウンロード完了を待つ
				while(ParallelDownloadCenter.get().isProcessing("standardResource")){
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				DLDialogDisplayer.get().incrementProgressBy(1, "download standard resources");
				MuMResourceManager.get().loadAllMuMResourcesFromEntities();
				SystemResourceManager.get().load();
				// Set only after every load above returns; an exception from any of them ends the
				// thread without setting it.
				asyncProcLoaded = true;
			}
		});
		thread.start();

		Thread thread2 =new Thread(new Runnable() {
			@Override
			public void run() {
				// Three progress increments spaced by random delays of 200–300, 400–600 and
				// 600–900 ms, since nextInt(n) returns 0 to n-1, so the thread takes 1200–1800 ms
				// in total.
				try { Thread.sleep(200 + random.nextInt(101));}catch(InterruptedException e){e.printStackTrace();}
				DLDialogDisplayer.get().incrementProgressBy(1, "asyncProcLoaded2 1/3");
				try { Thread.sleep(400 + random.nextInt(201));}catch(InterruptedException e){e.printStackTrace();}
				DLDialogDisplayer.get().incrementProgressBy(1, "asyncProcLoaded2 2/3");
				try { Thread.sleep(600 + random.nextInt(301));}catch(InterruptedException e){e.printStackTrace();}
				DLDialogDisplayer.get().incrementProgressBy(1, "asyncProcLoaded2 3/3");
				asyncProcLoaded2 = true;
			}
		});
		thread2.start();
	}

	/** 次のシナリオに移る */
	protected void jumpToNext() {
		LapTimeLogger.get().logLap("initialize");

		OptionsManager optionsManager = OptionsManager.get();
		OptionsData optionsData = optionsManager.getOptions();
		
		// skipwarp becomes true when startedFromSupportRequestGCM reports true, when auto-login is
		// on and its saved character ID is in the character list, or else when area restoration
		// data equals 1. With auto-login on but no match, the area check is not reached.
		boolean skipwarp = false;
		//GCMのSupportRequestから起動された場合
		if(DeathLand.getContext().startedFromSupportRequestGCM()) {
			skipwarp = true;
		}else if(optionsData.getAutoLogin()) {
			List<CharacterInfo> list = LoginManager.get().getCharacterInfoList();
			long id = optionsData.getAutoLoginCharacterID();
			// Example: a saved ID of 42 with characters {7, 42} matches on the second entry, while
			// {7, 9} matches nothing.
			for(CharacterInfo info : list) {
				if(info.id == id) {
					skipwarp = true;
					break;
				}
			}
			if(!skipwarp) {
				// The unmatched auto-login target is cleared in the options and saved, so the next
				// start does not look for it again.
				optionsData.setAutoLogin(false);
				optionsData.setShowAutoLoginDialog(true);
				optionsData.setAutoLoginAccountCode(-1);
				optionsData.setAutoLoginAccount("");
				optionsData.setAutoLoginCharacterID(-1);
				optionsManager.save();
			}
		}else if(LoginManager.get().getAreaRestorationData() == 1) {
			skipwarp = true;
		}

		// The party manager UI load is requested on both paths.
		OnTheSpotLoadUIManager.get().getUI("partyManagerUI");
		if(skipwarp) {
			if(LogUtil.isEnable()) {
				LogUtil.logi(this.getClass().getSimpleName(), "entering game scenario through auto login");
			}
			PlatformFactory.get().getAutoLoginMenu().quickToGameScenario();
			state = STATE.AUTO_LOGIN;
		}else{
			WipeManager.get().start(null, null, false);
			ScenarioManager.get().jumpTo(PlatformFactory.get().makeCharacterSelectScenario());
		}
	}
	
	@Override
	protected void onDraw(long frameTimeNanos) {
		displaySplashScreen();
		WipeManager.get().draw();
		BuildManager.get().drawDebugInfo();
	}

	@Override
	protected void onExit() {
	}

	private void displaySplashScreen () {
		SplashManager.get().drawSplashImage();
	}

	private void initializeUIDefinitionFiles() {
		UIDefinitionFileManager.get().downloadAndInitAll();
	}
	
	/**
	 * Downloads and initializes the UI definition files first, then installs the text processor,
	 * parser, filters and listeners on GoldTree.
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
}
