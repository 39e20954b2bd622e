/*
 * Supplies the Android implementations behind PlatformFactoryInterface through one eagerly built
 * instance returned by get(). Most service getters create their Android object on first call and
 * hand back that same object afterwards, while the make methods build a new object on every call.
 * Other methods wrap Android APIs directly: external storage state, screen orientation, dialogs
 * and billing. Their UI work is posted to the DeathLand activity's handler so it runs there rather
 * than on the caller's thread. The Facebook and Plus helpers and the billing-complete URL are held
 * only as callers set them, and GCM flags are read from and cleared in GCMParameters.
 */
package com.veldevo.deathland.compatibility;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Environment;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.DebugCommand;
import com.veldevo.deathland.DebugCommandAndroid;
import com.veldevo.deathland.GCMParameters;
import com.veldevo.deathland.NotificationUtil;
import com.veldevo.deathland.NotificationUtilAndroid;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.audio.BGMManager;
import com.veldevo.deathland.audio.BGMManagerAndroid;
import com.veldevo.deathland.audio.SEManager;
import com.veldevo.deathland.audio.SEManagerAndroid;
import com.veldevo.deathland.audio.VibrateManager;
import com.veldevo.deathland.audio.VibrateManagerAndroid;
import com.veldevo.deathland.billing.BillingManager;
import com.veldevo.deathland.build.Builds;
import com.veldevo.deathland.character.player.SystemTextureTool;
import com.veldevo.deathland.character.player.SystemTextureToolAndroid;
import com.veldevo.deathland.chat.audio.DLTelephoneAndroid;
import com.veldevo.deathland.chat.audio.DLTelephoneInterface;
import com.veldevo.deathland.facebook.FacebookUtil;
import com.veldevo.deathland.ga.GAReporter;
import com.veldevo.deathland.ga.GAReporterAndroid;
import com.veldevo.deathland.menu.AutoLoginMenu;
import com.veldevo.deathland.menu.AutoLoginMenuAndroid;
import com.veldevo.deathland.menu.OptionsMenu;
import com.veldevo.deathland.menu.OptionsMenuAndroid;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.online.connection.HttpConnectionManagerAndroid;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.LoginManagerAndroid;
import com.veldevo.deathland.online.login.MasterTablesDownloader;
import com.veldevo.deathland.plus.PlusUtil;
import com.veldevo.deathland.quest.SinglePlayerQuestManager;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.resource.RawFileLoader;
import com.veldevo.deathland.scenario.CharacterSelectScenario;
import com.veldevo.deathland.scenario.HandoverScenario;
import com.veldevo.deathland.scenario.MMOReconnectable;
import com.veldevo.deathland.scenario.MMOReconnectorAndroid;
import com.veldevo.deathland.scenario.ScenarioUtil;
import com.veldevo.deathland.system.DLDialogDisplayer;
import com.veldevo.deathland.system.LoadingConsoleInfo;
import com.veldevo.deathland.system.LoadingConsoleInfoAndroid;
import com.veldevo.deathland.ui.goldtree.UIDefinitionFileManager;
import com.veldevo.deathland.ui.goldtree.top.LoadUI;
import com.veldevo.deathland.ui.goldtree.top.LoadUIAndroid;
import com.veldevo.deathland.ui.goldtree.xml.AndroidResourceDefinitionParser;
import com.veldevo.deathland.ui.properties.UIPlatformProperties;
import com.veldevo.deathland.ui.properties.UIPlatformPropertiesAndroid;
import com.veldevo.deathland.userdata.OptionsData;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.deathland.util.LocationManager;
import com.veldevo.deathland.util.LocationManagerAndroid;
import com.veldevo.deathland.util.SDCardAndroid;
import com.veldevo.deathland.util.SDCardInterface;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.deathland.util.bstouch.DLBsMotionEventWrap;
import com.veldevo.deathland.util.dialog.CustomDialogFragment;
import com.veldevo.deathland.util.dialog.CustomDialogListener;
import com.veldevo.deathland.util.dialog.DLDialogBuilder;
import com.veldevo.deathland.util.dialog.DLDialogListener;
import com.veldevo.deathland.video.MoviePlayer;
import com.veldevo.deathland.video.MoviePlayerAndroid;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.gl3d.texture.TextureETC;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.ui.goldtree.xml.ResourceDefinitionParser;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.ui.goldtree.xml.XMLParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.ByteArrayReference;
import com.veldevo.utils.ByteArrayScanner;
import com.veldevo.utils.ByteSomething;
import com.veldevo.utils.ResourceLoader;
import com.veldevo.utils.Scanner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.sql.Date;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.List;

public class PlatformFactory implements PlatformFactoryInterface {

	/**
	 * Fixed build target reported by getBuildSetting; it cannot change at run time.
	 */
	private static final Builds build = Builds.R_GOOGLEPLAY;
	private static final int appVersionCode = 260;
	/**
	 * Built when the class loads, so get() never returns null and needs no lazy check.
	 */
	private static final PlatformFactory self = new PlatformFactory();
	/**
	 * The fields from here down cache lazily created services; each stays null until its getter
	 * first runs.
	 */
	private OptionsMenu option = null;
	private LoadUI loadUI = null;
	private UIPlatformProperties uiProperties = null;
	private AutoLoginMenu autoLogin = null;
	private UIParser uiParser = null;
	private DebugCommand debugCommand = null;
	private BGMManager bgmManager = null;
	private SEManager seManager = null;
	private VibrateManager vibrateManager = null;
	private GAReporter gaReporter = null;
	private SDCardInterface sdcard = null;
	private SystemTextureTool sysTexTool = null;
	private LoadingConsoleInfo consoleInfo = null;
	/**
	 * Unlike the cached services, this has no default and is only filled by setFacebookUtil.
	 */
	private FacebookUtil faceboolUtil = null;
	private PlusUtil plusUtil = null;
	private MasterTablesDownloader masterTablesDownloader = null;
	private MMOReconnectable mmoReconnector = null;
	/**
	 * An empty string means no billing-complete page is pending; showBillingCompleteWebView resets
	 * it to empty after each use.
	 */
	private String billingCompleteUrl = "";
	private LocationManager locationManager = null;
	private DLTelephoneInterface telephoneInterface = null;
	/**
	 * Cached path of external storage, read once from Environment on first request.
	 */
	private String externalStorageDirectory = null;
    private LoginManager loginManager = null;
	
	/**
	 * Private so the instance in self is the only one.
	 */
	private PlatformFactory(){
	}

	public static PlatformFactoryInterface get(){
		return self;
	}
	
	@Override
	public NotificationUtil getNotificationUtil() {
		return NotificationUtilAndroid.get();
	}

	@Override
	public MoviePlayer makeMoviePlayer(boolean assetsFileFlg, String filePath,
			Runnable isFinishedProcess) {
		return new MoviePlayerAndroid(assetsFileFlg, filePath, isFinishedProcess);
	}

	@Override
	public OptionsMenu getOptionsMenu() {
		// Created on first call only; every later call returns this same OptionsMenuAndroid.
		if(option == null){
			option = new OptionsMenuAndroid();
		}
		return option;
	}

	@Override
	public LoadUI getLoadUI() {
		if(loadUI == null){
			loadUI = new LoadUIAndroid();
		}
		return loadUI;
	}

	@Override
	public UIPlatformProperties getUIPlatformProperties() {
		if(uiProperties == null){
			uiProperties = new UIPlatformPropertiesAndroid();
		}
		return uiProperties;
	}

	/**
	 * Builds a new ETC texture on every call; the matching file suffix comes from
	 * getCompressedTextureExtension.
	 */
	@Override
	public Texture makeCompressedTexture(ResourceLoader loader,
			TextureCreationInfo info) {
		return new TextureETC(loader, info);
	}

	@Override
	public AutoLoginMenu getAutoLoginMenu() {
		if(autoLogin == null){
			autoLogin = new AutoLoginMenuAndroid();
		}
		return autoLogin;
	}

	@Override
	public ResourceDefinitionParser makeResourceDefinitionParser() {
		return new AndroidResourceDefinitionParser();
	}

	/**
	 * Replaces the parser that getUIParser returns. Passing null makes the next getUIParser call
	 * build a fresh XMLParser.
	 */
	public void setUIParser(UIParser uiParser) {
		this.uiParser = uiParser;
	}
	
	@Override
	public UIParser getUIParser() {
		// The default parser takes its resource-definition parser from UIDefinitionFileManager,
		// not from makeResourceDefinitionParser here.
		if(uiParser == null){
			uiParser = new XMLParser(UIDefinitionFileManager.get().makeResourceDefinitionParser());
		}
		return uiParser;
	}

	@Override
	public CharacterSelectScenario makeCharacterSelectScenario(){
		return new CharacterSelectScenario();
	}
	
	@Override
	public DebugCommand getDebugCommand(){
		if(debugCommand == null){
			debugCommand = new DebugCommandAndroid();
		}
		return debugCommand;
	}
	
	@Override
	public GAReporter getGAReporter() {
		if(gaReporter == null){
			gaReporter = new GAReporterAndroid();
		}
		return gaReporter;
	}

	@Override
	public Format makeSimpleDateFormat(String format) {
		return new SimpleDateFormat(format);
	}

	@Override
	public Builds getBuildSetting() {
		return build;
	}

	@Override
	public int getAppVersionCode() {
		return appVersionCode;
	}

	@Override
	public String getCompressedTextureExtension() {
		return ".pkm";
	}
	
	@Override
	public Texture getMiniMapAlphaMask(){
		// Not cached: each call loads the minimap mask again into a new Texture.
		return new Texture(new RawFileLoader(DeathLand.RES_MINIMAP_MASK()), new TextureCreationInfo());
	}

	@Override
	public BGMManager getBGMManager() {
		if(bgmManager == null){
			bgmManager = new BGMManagerAndroid();
		}
		return bgmManager;
	}

	@Override
	public SEManager getSEManager() {
		if(seManager == null){
			seManager = new SEManagerAndroid();
		}
		return seManager;
	}

	@Override
	public VibrateManager getVibrateManager() {
		if(vibrateManager == null){
			vibrateManager = new VibrateManagerAndroid();
		}
		return vibrateManager;
	}

	@Override
	public boolean isMediaMounted() {
		// Checked on every call so a removed or unmounted card is seen at once.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	@Override
	public String getExternalStorageDirectory() {
		// After the first call the stored path is returned even if storage state changes later.
		if(externalStorageDirectory == null){
			externalStorageDirectory = Environment.getExternalStorageDirectory().getPath();
		}
		return externalStorageDirectory;
	}

	@Override
	public SDCardInterface getSDCard() {
		if(sdcard == null){
			sdcard = new SDCardAndroid();
		}
		return sdcard;
	}

	@Override
	public SystemTextureTool getSystemTextureTool() {
		if(sysTexTool == null){
			sysTexTool = new SystemTextureToolAndroid();
		}
		return sysTexTool;
	}

	@Override
	public LoadingConsoleInfo getLoadingConsoleInfo() {
		if(consoleInfo == null){
			consoleInfo = new LoadingConsoleInfoAndroid();
		}
		return consoleInfo;
	}

	@Override
	public long convertServerFileFacadeID(long fileFacadeId) {
		//条件に合うIDはサーバから指定されたIDに200を加えて利用する
		if(((int)(fileFacadeId%10000L)/100 == 70)&&(fileFacadeId/1000000000000L != 6453L)){
			return fileFacadeId + 200;
		}else{
			return fileFacadeId;
		}
	}

	@Override
	public Scanner makeByteScanner(ByteSomething buff, char delim) {
		// The buffer must be a ByteArrayReference; any other ByteSomething throws
		// ClassCastException here.
		return new ByteArrayScanner((ByteArrayReference) buff, delim);
	}

	@Override
	public InputStream makeByteInputStream(ByteSomething byteInputBuff) {
		// Wraps the shared parent array without copying, exposing only length bytes starting at
		// the reference's start offset.
		return new ByteArrayInputStream(((ByteArrayReference) byteInputBuff).getParentBuffer(), ((ByteArrayReference) byteInputBuff).getStartOffset(), byteInputBuff.getLength());
	}

	@Override
	public boolean isSkipMailNotify() {
		return GCMParameters.get().isSkipMailNotify();
	}

	@Override
	public boolean isStartFromSupportRequestGCM() {
		// True only when the stored GCM type equals the SUPPORTREQUEST index.
		return GCMParameters.get().getGcmType().equals(GCMParameters.GCMType.SUPPORTREQUEST.getIndex());
	}

	@Override
	public String getGcmParamExpansion_00() {
		return GCMParameters.get().getExpansion_00();
	}

	@Override
	public void clearGCMParameters() {
		// Clears the shared GCMParameters, so the GCM getters above no longer report the previous
		// notification.
		GCMParameters.get().clear();
	}

	@Override
	public String choseUrlSubDirectory() {
		return "g_r2";
	}

	/**
	 * Asks the user whether to retry after a communication timeout: yes calls retryConnect and no
	 * calls commandEnd. The listeners are built on the calling thread, and the dialog is shown
	 * from the activity handler.
	 */
	@Override
	public void waitingAPCommandRetryCheck() {
		//AlertDialogフラグメント
		DialogInterface.OnClickListener onYesClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MMO1Manager.get().retryConnect();
			}
		};
		DialogInterface.OnClickListener onNoClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MMO1Manager.get().commandEnd();
			}
		};
		DeathLand.getContext().getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Uses the DLDialogBuilder dialog when it is enabled. Otherwise it falls back to a
				// CustomDialogFragment with the same title, text and yes/no actions.
				if(DLDialogBuilder.get().isEnable()){
					DLDialogBuilder.get().showDialog("通信タイムアウト", "リトライしますか？", "はい", "いいえ", new DLDialogListener(onYesClickListener,
							onNoClickListener), true);
				}else{
					Runnable runnableYes;
					Runnable runnableNo;
					runnableYes = new Runnable() {
						@Override
						public void run() {
							MMO1Manager.get().retryConnect();
						}
					};
					runnableNo = new Runnable() {
						@Override
						public void run() {
							MMO1Manager.get().commandEnd();
						}
					};
					CustomDialogFragment dialog = CustomDialogFragment.createYesNoDialog("通信タイムアウト",
							"リトライしますか？", "はい", "いいえ", runnableYes, runnableNo);
					dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
				}
			}
		});
	}

	@Override
	public String getRegistGcmURL() {
		return "regist_c2dm.php";
	}

	@Override
	public void showNetworkErrorDialog(String dialogId) {
        // A network error caused by suspending is shown as an update in progress instead of a
        // disconnection. The flag is cleared so that only the next error is treated this way.
        if (ScenarioUtil.get().isNetworkErrorBySuspend()) {
            DLDialogDisplayer.get().showProgressDialog(dialogId, "通信中...", "更新を行っています");
            ScenarioUtil.get().setNetworkErrorBySuspend(false);
        } else {
            DLDialogDisplayer.get().showProgressDialog(dialogId, "通信エラー", "データ通信が切断されました\nサーバに接続しています");
        }
	}

	@Override
	public void setFacebookUtil(FacebookUtil facebookUtil) {
		// The field name faceboolUtil stands as is; getFacebookUtil returns null until this is
		// called.
		faceboolUtil = facebookUtil;
	}

	@Override
	public FacebookUtil getFacebookUtil() {
		return faceboolUtil;
	}

	@Override
	public String getDateFromEpoch(long epoch) {
		// Pattern k prints hours as 1 to 24 and m prints minutes without padding, so midnight plus
		// five minutes shows as 24:5. The default locale and time zone apply.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd k:m");
		return sdf.format(new Date(epoch));
	}

	@Override
	public void showScroungeAfterSuggestion() {
		// Waits 1000 ms before checking whether to show the area-start tutorial dialog.
		DeathLand.getContext().getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SuggestionManager.get().checkAndAreaStartTutorialDialogShow(true, false);
			}
		},1000);
	}

	@Override
	public float getScaleFactor(BsMotionEventWrap touchEvent) {
		// The touch event must be a DLBsMotionEventWrap, or the cast throws.
		return ((DLBsMotionEventWrap)touchEvent).getScaleFactor();
	}

	@Override
	public void resumeCheck() {
		ScenarioUtil.get().resumeCheck();
	}

	@Override
	public void clearCache() {
		DeathLand.getContext().getHandler().post(new Runnable() {
			@Override
			public void run() {
				DeathLand.getContext().clearCache();
			}
		});
	}

	@Override
	public void screenOrientationChange(OptionsData optionsData) {
		// Any stored value other than the Landscape ordinal falls to portrait. The sensor variants
		// let the device flip 180 degrees within the chosen orientation.
		if (optionsData.getScreenOrientation() == ScreenOrientationMode.Landscape.ordinal()) {
			ScreenOrientationManager.get().setScreenOrientationMode(ScreenOrientationMode.Landscape);
			DeathLand.getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			ScreenOrientationManager.get().setScreenOrientationMode(ScreenOrientationMode.Portrait);
			DeathLand.getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	@Override
	public void areaRestorationCheck() {
		// The cast of a null area succeeds, so the null check that follows still covers a world
		// with no current area.
		DLArea currentMap = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
		// Restoration data is set only for a combat map in single-player mode while a restoration
		// request is pending.
		if (currentMap != null && currentMap.isCombatMap() && ScenarioUtil.get().isRequestAreaRestoration() && SinglePlayerQuestManager.get().isSinglePlayer()) {
			LoginManager.get().setAreaRestorationData(1);
		}
		// The request is cleared in every case, so it is acted on at most once.
		ScenarioUtil.get().clearRequestAreaRestoration();
	}

	@Override
	public void showDebugDialog(String msg, boolean noasync) {
		// When noasync is true the dialog is shown directly on the calling thread. Otherwise it is
		// posted to the activity handler.
		if (noasync) {
			CustomDialogFragment.createOkDialog("Information", "デバッグ："+msg,
					"OK", null).show(DeathLand.getContext().getFragmentManager(), "dialog");
		} else {
			DeathLand.getContext().getHandler().post(new Runnable() {
				@Override
				public void run() {
					CustomDialogFragment.createOkDialog("Information", "デバッグ："+msg,
							"OK", null).show(DeathLand.getContext().getFragmentManager(), "dialog");
				}
			});
		}
	}

	@Override
	public HandoverScenario makeHandoverScenario() {
		return new HandoverScenario();
	}

	@Override
	public ResourceLoader getDebugGTO(List<String> fileNameList, ResourceLoader defaultLoader) {
		// Every ".gto" in the path becomes "_ipad.gto", e.g. "ui/top.gto" becomes
		// "ui/top_ipad.gto", and only the file name "top_ipad.gto" is looked up in the list. A
		// path without ".gto" stays the same, so if its own name is listed it is reloaded from
		// assets.
		String debugGtoPath = defaultLoader.getPath().replace(".gto", "_ipad.gto");
		if (fileNameList.contains(new File(debugGtoPath).getName())) {
			if(LogUtil.isEnable()){
				LogUtil.logi("PlatformFactory", "PlatformFactory.getDebugGTO() read. file = "+debugGtoPath);
			}
			// The variant is always read from assets, whatever kind of loader defaultLoader was.
			return new AssetsFileLoader(debugGtoPath);
		}
		return defaultLoader;
	}

	@Override
	public boolean isEnableInviteIdFunction() {
		return true;
	}

	@Override
	public void setPlusUtil(PlusUtil plusUtil) {
		this.plusUtil = plusUtil;
	}

	@Override
	public PlusUtil getPlusUtil() {
		// Returns null until setPlusUtil has been called.
		return plusUtil;
	}

	@Override
	public MasterTablesDownloader getMasterTablesDownloader() {
		if (masterTablesDownloader == null) {
			masterTablesDownloader = new MasterTablesDownloader(); 
		}
		return masterTablesDownloader;
	}

	@Override
	public boolean isTabletDevice() {
		// Screens of 6.8 inches or more count as tablets, e.g. 6.8 gives true and 6.7 gives false.
		return VirtualManager.get().getDisplayInch() >= 6.8f;
	}

	@Override
	public void callBilling(final String productId, final String url) {
		DeathLand.getContext().getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Touch is blocked for a second before the ID is checked, so even a rejected
				// request blocks input briefly.
				DeathLand.getContext().disableTouchFor1Sec();
				
				// IDが不正な場合はエラーとする
				if (productId == null || productId.equals("")) {
					if (LogUtil.isEnable()) {
						LogUtil.loge("callBilling", "error: productId = " + productId);
					}
					
					return;
				}
				
				// 購入フロー開始
				BillingManager.get().launchPurchaseFlow(productId, url);
				
				if (LogUtil.isEnable()) {
					LogUtil.logi("callBilling", "success: product_id = " + productId);
				}
			}
		});
	}

	@Override
	public MMOReconnectable getMMOReconnector() {
		if (mmoReconnector == null) {
			mmoReconnector = new MMOReconnectorAndroid();
		}
		
		return mmoReconnector;
	}
	
	@Override
	public void setBillingCompleteUrl (String url) {
		this.billingCompleteUrl = url;
	}
	
	@Override
	public void showBillingCompleteWebView() {
		// Opens the page only when a URL was stored; the player and character IDs come from the
		// local user and must exist at this point.
		if (this.billingCompleteUrl != null && !this.billingCompleteUrl.equals("")) {
			DeathLand mainActivity = DeathLand.getContext();
			int mmoPlayerId = User.getLocalUser().getMmoPlayerID();
			long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
			mainActivity.callDialogWebViewWithTransactionId(mmoPlayerId, characterId, this.billingCompleteUrl, false, true);
		}
		// Reset even when nothing was shown, so a second call without a new setBillingCompleteUrl
		// does nothing.
		this.billingCompleteUrl = "";
	}

	@Override
	public void sdCardDelete() {
        // Confirms with the user before deleting downloaded data; the "no" and cancel handlers
        // below do nothing.
        DeathLand.getContext().getHandler().post(new Runnable() {
            @Override
            public void run() {
            	//AlertDialogフラグメント
            	Runnable runnableYes;
            	Runnable runnableNo;
            	DialogInterface.OnCancelListener onCancelListener;
            	runnableYes = new Runnable() {
            		@Override
            		public void run() {
            			// 削除処理は別スレッドで行う
            			new Thread(new Runnable() {
            				@Override
            				public void run() {            			
            					// ダイアログ表示
            					VirtualManager.get().getDialogDisplayer().showProgressDialog("deleteresource", "データ削除中", "データを削除中です。しばらくお待ちください。");
    
    							// データ削除
    							SDCardUtil.deleteOnlyInFile(VirtualManager.get().getExternalStoragePath() + SDCardUtil.ROOT_PATH);
    
    							// ダイアログ消去
    							VirtualManager.get().getDialogDisplayer().hideProgressDialog("deleteresource");
    							
    							// データ削除完了ダイアログ表示(OKでアプリをfinish)
    							DeathLand.getContext().getHandler().post(new Runnable() {
	    							@Override
	    							public void run() {
	    								Runnable runnable = new Runnable() {
	    									@Override
	    									public void run() {
	    										DeathLand.getContext().finish();
	    									}
	    								};
        		    		            CustomDialogFragment dialog = CustomDialogFragment.createOkDialog("データ削除完了",
        		    		                    "データ削除が完了しました。\nアプリを終了します。", "OK", runnable, true);
        		    		            dialog.show(DeathLand.getContext().getFragmentManager(), "finishDialog");
            		    			}
            					});            					
            				}
            			}).start();
            		}
            	};
            	runnableNo = new Runnable() {
            		@Override
            		public void run() {
            		}
            	};
            	onCancelListener = new DialogInterface.OnCancelListener() {
            		@Override
            		public void onCancel(DialogInterface dialog) {
            		}
            	};
            	CustomDialogFragment dialog = CustomDialogFragment.createYesNoDialog("データ削除確認",
            			"アプリデータを削除いたします。\n"
            					+ "アプリが起動しなくなった場合や\n"
            					+ "頻繁にアプリが落ちる場合にご利用ください。"
             					+ "レベルやアイテムなどに影響はありません。\n"
            					+ "データを削除しますか？",
            			"はい", "いいえ", new CustomDialogListener(runnableYes, runnableNo, onCancelListener));
            	dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
            }
        });
	}

	@Override
	public String getStringWithFormatFloat(float val) {
		// String concatenation uses Float.toString, e.g. 1.5f gives "1.5" and 0.00001f gives
		// "1.0E-5", with no fixed number of digits.
		return ""+val;
	}

	@Override
	public com.veldevo.deathland.util.LocationManager getLocationManager() {
		if(locationManager == null){
			locationManager = new LocationManagerAndroid();
		}
		return locationManager;
	}

	@Override
	public DLTelephoneInterface getDLTelephoneInterface() {
		if(telephoneInterface == null){
			telephoneInterface = new DLTelephoneAndroid();
		}
		return telephoneInterface;
	}

	@Override
	public HttpConnectionManager getHttpConnectionManager(int serverType) {
		// Not cached here; each call defers to HttpConnectionManagerAndroid.get for the given
		// server type.
		return HttpConnectionManagerAndroid.get(serverType);
	}

    @Override
    public LoginManager getLoginManager() {
        // Created on first call; later calls share this LoginManagerAndroid. areaRestorationCheck
        // calls LoginManager.get() directly rather than this getter.
        if (loginManager == null) {
            loginManager = new LoginManagerAndroid();
        }
        
        return loginManager;
    }
}
