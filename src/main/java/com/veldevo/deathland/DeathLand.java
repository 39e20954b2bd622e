/*
 * The Android activity that hosts the game and is the bridge between the game's singletons and the
 * platform. onCreate publishes the instance for getContext, registers the resource package, gives
 * the framework's VirtualManager its logger, device properties and dialog displayer, loads stored
 * user data, builds the views and the social and sign-in helpers, and starts listening for network
 * and headset changes. onPause and onResume flip a volatile suspended flag, start or stop
 * SuspendService, and pause or resume the GL view and the scenario; onResume also starts a fresh
 * thread for each HTTP manager. Every web page opening that takes a transaction id first builds a
 * new one from the player and the clock. The option dialogs share one template that copies
 * OptionsData into a checked array and writes it back only on OK.
 */
package com.veldevo.deathland;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.veldevo.deathland.billing.BillingConfig;
import com.veldevo.deathland.billing.BillingManager;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.build.BuildServerType;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.facebook.FacebookUtilAndroid;
import com.veldevo.deathland.firebase.FirebaseManager;
import com.veldevo.deathland.log.DLDebugLogger;
import com.veldevo.deathland.log.DLEmptyLogger;
import com.veldevo.deathland.nks.DLNSKFactory;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.online.connection.HttpConnectionManagerAndroid;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.plus.PlusUtilAndroid;
import com.veldevo.deathland.scenario.ScenarioManager;
import com.veldevo.deathland.scenario.ScenarioUtil;
import com.veldevo.deathland.scenario.UITestScenario;
import com.veldevo.deathland.system.DLDialogDisplayer;
import com.veldevo.deathland.userdata.LastPositionDataManager;
import com.veldevo.deathland.userdata.OptionsData;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.userdata.UUIDDataManager;
import com.veldevo.deathland.util.DalvikInformation;
import com.veldevo.deathland.util.LogcatManager;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.deathland.util.dialog.DLDialogBuilder;
import com.veldevo.deathland.video.MovieDialogFragment;
import com.veldevo.deathland.webview.DialogWebView;
import com.veldevo.deathland.webview.DialogWebViewCalledByType;
import com.veldevo.deathland.webview.DialogWebViewKeyResult;
import com.veldevo.mmoframework.gl3d.dualthread.Suspendable;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.DevicePropertiesManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.networkstate.NetworkDisconnectionCause;
import com.veldevo.networkstate.NetworkDisconnectionListener;
import com.veldevo.networkstate.NetworkStateListener;
import com.veldevo.resource.RFileManager;

import java.io.File;

/**
 * The game's activity. Each build variant subclasses it and registers its resource package in
 * onPackageNameSet, which runs before any resource is looked up. It holds the views (the GL view
 * inside InGameView, the dialog web view), the Android side services the game reaches through
 * getContext(), and turns the activity lifecycle into suspend and resume of the game.
 */
public class DeathLand extends Activity implements Suspendable, DevicePropertiesManager,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Log tag for sendEvent and logUsedMemoryTotal.
	 */
	private static final String TAG = DeathLand.class.getSimpleName();

	/** The activity of the running game; every part of the game reaches Android through it. */
	private static DeathLand self = null;

	/** Set by a purchase flow, so leaving the game for the store does not shut it down. */
	private static volatile boolean shutdownThreadInvalid = false;

	/** Switches UI loading to the checkui folder on the SD card (UI test builds). */
	private static boolean uiTestMode = false;
	/** UI test builds: the title goes on to the UI test scenario, else to the game with the UIs from the SD card. */
	private static boolean uiTestLaunchUI = false;

	/**
	 * Bound to the main looper, so work posted from any thread runs on the UI thread; used by
	 * toasts, option dialogs and the touch re-enable, and handed to DialogWebView and
	 * FacebookUtilAndroid.
	 */
	private Handler handler;
	/**
	 * Set in onCreate; onResume and onPause reach the GL view through it, so they rely on onCreate
	 * having run.
	 */
	private InGameView inGameView;
	private DialogWebView webView;
	/**
	 * Created in onCreate, registered with PlatformFactory, and fed the start, stop, resume,
	 * saved-state and activity-result callbacks.
	 */
	private FacebookUtilAndroid facebookUtil;
	private PlusUtilAndroid plusUtil;
	/**
	 * Receives both telephony callbacks and Wi-Fi broadcasts; registered in onCreate and released
	 * in onDestroy.
	 */
	private NetworkStateListener networkStateListener;
	/**
	 * Registered for headset plug broadcasts in onCreate, unregistered in onDestroy.
	 */
	private DLBroadcastReceiver broadcastReceiver;

	/**
	 * Read through isSuspended from other threads, hence volatile; true from onPause until the
	 * next onResume.
	 */
	private volatile boolean suspended = false;
	/**
	 * Cleared by disableTouchFor1Sec and set again by enableTouch on the main thread; volatile
	 * because isScreenTouchable may be read elsewhere.
	 */
	private volatile boolean screenTouchable = true;
	/**
	 * Starts from the AudioManager reading in onCreate; later changes come through
	 * setConnectEarphones.
	 */
	private volatile boolean connectEarphones = false;
	private boolean firstLaunch = false;
	private boolean webViewDefault = false;
	private boolean webReconnect = false;
	/**
	 * Empty until the first web view opening that takes a transaction id; each such opening
	 * replaces it.
	 */
	private String transactionId = "";

	/**
	 * One shared instance, so removeCallbacks in disableTouchFor1Sec can cancel a pending
	 * re-enable.
	 */
	private final Runnable enableTouch = new Runnable() {
		@Override
		public void run() {
			setScreenTouchable(true);
		}
	};

	/**
	 * Null before the first onCreate and after the current instance's onDestroy; static callers
	 * such as showToast check for this.
	 */
	public static DeathLand getContext() {
		return self;
	}

	/**
	 * Registers the package whose R class the resource names are looked up in. Each variant
	 * overrides it with its own package.
	 */
	public void onPackageNameSet() {
		// The base activity registers its own package name.
		RFileManager.get().setPackageName(getPackageName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published first, so anything reached during the rest of creation that calls getContext
		// already sees this activity.
		self = this;
		// Must come before any RFileManager lookup, including those made while the views below are
		// built.
		onPackageNameSet();
		handler = new Handler(Looper.getMainLooper());

		// Window features must be requested before setContentView, which Android enforces by
		// throwing.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Keeps the launching intent so a push that started the app can be acted on later by the
		// GCM methods below.
		GCMParameters.get().setLastGcmIntent(getIntent());
		GCMConfig.setDebug(BuildManager.get().isDebug());

		// Standard-log builds get DLDebugLogger, all others DLEmptyLogger.
		VirtualManager.get().setLogger(BuildManager.get().isStandard_log() ? new DLDebugLogger(true) : new DLEmptyLogger());
		// This activity answers the framework's device property queries; see the methods at the
		// end.
		VirtualManager.get().setDeviceProperties(this);
		VirtualManager.get().setDialogDisplayer(DLDialogDisplayer.get());
		VirtualManager.get().setNKSVisitorFactory(new DLNSKFactory());

		// No options file yet means the game has never run on this storage.
		firstLaunch = !new File(OptionsManager.OPTIONS_PATH).exists();
		// Options and saved data are loaded before the views are created below.
		OptionsManager.get().loadAndCheckScreenOrientation();
		UUIDDataManager.get().load(this);
		LastPositionDataManager.get().load();
		DalvikInformation.get().initializer(this);
		if (BuildManager.get().isDebug()) {
			LogcatManager.get().init();
		}

		// Passes the static UI test flags; both are false unless set elsewhere before creation.
		inGameView = new InGameView(this, getUITestMode(), uiTestLaunchUI);
		setContentView(inGameView);
		// Called after setContentView so the decor view it styles exists.
		hideSystemUI();

		// Built after the content view, with the main-thread handler.
		webView = new DialogWebView(this, handler);

		facebookUtil = new FacebookUtilAndroid(this, handler);
		// Registered with PlatformFactory before its onCreate, so game code can reach the helper
		// without this activity.
		PlatformFactory.get().setFacebookUtil(facebookUtil);
		facebookUtil.onCreate(this);
		plusUtil = new PlusUtilAndroid();
		PlatformFactory.get().setPlusUtil(plusUtil);
		plusUtil.onCreate();

		FirebaseManager.get().init();
		AdTrackingManager.sendConversion(this);

		// The listener is given a path under external storage joined with SDCardUtil.ROOT_PATH.
		networkStateListener = new NetworkStateListener(getExternalStorageDirectory() + SDCardUtil.ROOT_PATH);
		// A lost network drops the realtime connection: the game scenario reconnects, as after a suspend.
		networkStateListener.addListener(new NetworkDisconnectionListener() {
			@Override
			public void onNetworkDisconnected(NetworkDisconnectionCause cause) {
				MMO1Wrap.get().notifyNetworkError(cause.toString());
			}
		});
		// getSystemService may return null; then only the Wi-Fi side reports changes.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			// One listener gets signal strength, data connection state and cell location changes.
			telephonyManager.listen(networkStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
					| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_CELL_LOCATION);
		}
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Paired with the unregisterReceiver call in onDestroy; a receiver left registered would
		// leak this activity.
		registerReceiver(networkStateListener.getWifiStateReceiver(), wifiFilter);

		// Headset plugs reach only receivers registered at run time (the manifest's receiver gets the rest).
		broadcastReceiver = new DLBroadcastReceiver();
		registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// No AudioManager counts as no headset.
		connectEarphones = audioManager != null && audioManager.isWiredHeadsetOn();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest intent, and the push data is refreshed from
		// it.
		setIntent(intent);
		GCMParameters.get().setLastGcmIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		facebookUtil.onStart();
		plusUtil.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service started in onPause is only needed while the game is in the background.
		stopService(new Intent(this, SuspendService.class));
		// Read before clearing, so the scenario resumes only after a real onPause; the first
		// onResume after onCreate sees false and skips it.
		boolean wasSuspended = suspended;
		suspended = false;
		// Returning to the game ends any purchase flow's hold on the shutdown.
		shutdownThreadInvalid = false;
		// Each HTTP manager's queue runs on its own thread, which ends when the game is suspended.
		for (int i = 0; i < HttpConnectionManager.MANAGERS_NUM; i++) {
			// With MANAGERS_NUM of 3 this starts threads named http-0, http-1 and http-2, one per
			// manager queue.
			new Thread(HttpConnectionManagerAndroid.get(i), "http-" + i).start();
		}
		// The GL view must be resumed with the activity, just as onPause pauses it.
		inGameView.getGLView().onResume();
		if (wasSuspended) {
			ScenarioUtil.get().resume();
		}
		facebookUtil.onResume();
		// Location updates restart with the activity.
		PlatformFactory.get().getLocationManager().onResume();
		hideSystemUI();
	}

	@Override
	protected void onPause() {
		// The update loop ends its frame and stops once it sees the suspension.
		suspended = true;
		// The scenario is suspended before the GL view pauses.
		ScenarioUtil.get().suspend();
		inGameView.getGLView().onPause();
		// Keeps a service running while the game is in the background; onResume and onDestroy stop
		// it.
		startService(new Intent(this, SuspendService.class));
		// super.onPause runs last, after the game has been told to stop.
		super.onPause();
	}

	@Override
	protected void onStop() {
		facebookUtil.onStop();
		plusUtil.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Each registration made in onCreate is undone here.
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(networkStateListener.getWifiStateReceiver());
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			// LISTEN_NONE detaches the listener from all telephony events.
			telephonyManager.listen(networkStateListener, PhoneStateListener.LISTEN_NONE);
		}
		stopService(new Intent(this, SuspendService.class));
		// Releases the billing connection before the activity goes.
		BillingManager.get().destroy();
		super.onDestroy();
		// Only cleared when still this instance, so a newer activity created before this one's
		// destroy keeps its reference.
		if (self == this) {
			self = null;
		}
		// A finished game also ends its process, so the next start begins from fresh singletons;
		// not while a purchase flow has the store on screen.
		if (isFinishing() && !shutdownThreadInvalid) {
			// Kills the process from a separate thread, after super.onDestroy has completed on the
			// main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}, "shutdown").start();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The social helper stores its own session state in the same bundle.
		facebookUtil.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing gets the result first; only when the request code matches and it reports the
		// result handled does the method return, otherwise super, the sign-in helper and the
		// social helper each see it.
		if (requestCode == BillingConfig.ActivityRequestCode && BillingManager.get().handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		plusUtil.onActivityResult(requestCode, resultCode, data);
		facebookUtil.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the UI test the menu key offers its choices: reload the UIs, pick another, show the last again.
		if (keyCode == KeyEvent.KEYCODE_MENU && ScenarioManager.get().getCurrentScenario() instanceof UITestScenario) {
			// Consumes the key only in the UI test scenario; elsewhere the default handling
			// applies.
			UITestScenario.showUIDebugMode();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus coming back (after a dialog or the notification shade) can bring the bars back, so
		// they are hidden again.
		if (hasFocus) {
			hideSystemUI();
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		// Both onCreateDialog overloads hand creation by id to DLDialogBuilder.
		return DLDialogBuilder.get().onCreateDialog(id);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id, Bundle args) {
		return DLDialogBuilder.get().onCreateDialog(id);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// DLDialogBuilder refreshes the dialog's content each time it is shown.
		DLDialogBuilder.get().onPrepareDialog(id, dialog);
	}

	// ---------------------------------------------------------------- state

	@Override
	public boolean isSuspended() {
		// Part of Suspendable; the value is true between onPause and the next onResume.
		return suspended;
	}

	public Handler getHandler() {
		return handler;
	}

	public InGameView getInGameView() {
		return inGameView;
	}

	public DialogWebView getWebView() {
		return webView;
	}

	public void setScreenTouchable(boolean touchable) {
		screenTouchable = touchable;
	}

	public boolean isScreenTouchable() {
		return screenTouchable;
	}

	/** Blocks touches for a second, e.g. while the store's purchase screen comes up. */
	public void disableTouchFor1Sec() {
		// Cancelling before posting keeps at most one pending re-enable: calls at 0 ms and 600 ms
		// give touch back at 1600 ms, not 1000 ms.
		setScreenTouchable(false);
		handler.removeCallbacks(enableTouch);
		handler.postDelayed(enableTouch, 1000);
	}

	public void setConnectEarphones(boolean connect) {
		connectEarphones = connect;
	}

	public boolean isConnectEarphones() {
		return connectEarphones;
	}

	public boolean isFirstLaunch() {
		return firstLaunch;
	}

	public boolean networkAvailable() {
		// Relies on networkStateListener, which exists only once onCreate has run.
		return networkStateListener.networkAvailable();
	}

	public boolean isEnoughJavaHeap() {
		return DalvikInformation.get().isEnoughJavaHeap();
	}

	public boolean isDebugMMO() {
		// True only for builds whose server type is DEBUG_SERVER.
		return BuildManager.get().getServerType() == BuildServerType.DEBUG_SERVER;
	}

	/** The debug MMO server port of the world the client is in, 0 for other worlds. */
	public int getPort() {
		// Looks up the debug server entry for the current world's info id; no entry gives port 0.
		DeathlandConstantResources.DBG_MMO mmo = DeathlandConstantResources.DBG_MMO.fromInfoId(LoginManager.get().getWorldInfoId());
		return (mmo == null) ? 0 : mmo.port;
	}

	public String getAppVersionName() throws PackageManager.NameNotFoundException {
		// Throws when the package lookup fails; setExtraHeadersForDialogWebView catches this and
		// uses a fixed fallback.
		return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	}

	public static boolean getUITestMode() {
		return uiTestMode;
	}

	public static void setShutdownThreadInvalid(boolean invalid) {
		shutdownThreadInvalid = invalid;
	}

	public void hideSystemUI() {
		// Immersive sticky mode hides the status and navigation bars, lays the content out as if
		// they were gone, and lets a swipe show them only for a moment.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public static void showToast(final String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}

	public static void showToastLong(final String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	private static void showToast(final String message, final int duration) {
		// Copies self into a local so the posted runnable keeps its activity; with no activity the
		// toast is dropped. Safe to call from any thread, as the toast is built on the main
		// handler.
		final DeathLand activity = self;
		if (activity == null) {
			return;
		}
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, duration).show();
			}
		});
	}

	public static void sendEvent(String category, String action) {
		// Events are only written to the log, and only when LogUtil is enabled.
		if (LogUtil.isEnable()) {
			LogUtil.logi(TAG, "event " + category + " / " + action);
		}
	}

	public static void sendEvent(String category, String action, long value) {
		if (LogUtil.isEnable()) {
			LogUtil.logi(TAG, "event " + category + " / " + action + " / " + value);
		}
	}

	public static void logUsedMemoryTotal(String message) {
		if (LogUtil.isEnable()) {
			Runtime runtime = Runtime.getRuntime();
			// Used heap is total minus free: a total of 65536 KB with 16384 KB free logs 49152 KB
			// used; integer division rounds down to whole KB.
			long used = runtime.totalMemory() - runtime.freeMemory();
			LogUtil.logi(TAG, message + ": used java heap " + (used / 1024) + " KB of " + (runtime.maxMemory() / 1024) + " KB");
		}
	}

	public void createBillingManager(long userMasterId) {
		// Billing gets only the host of the register-purchase URL, along with the personal server
		// credentials, the user's master id and the debug flag.
		BillingManager.get().create(this, Uri.parse(BillingConfig.URL_REGISTER_PURCHASE).getHost(),
				PersonalURL.AUTH_USERNAME, PersonalURL.AUTH_PASSWORD, userMasterId, BuildManager.get().isDebug());
	}

	public void playMovie(SDCardFileLoader loader, Runnable onFinish, boolean skipOnTouch) {
		// Plays from the file path the loader resolves.
		playMovie(loader.getPath(), onFinish, skipOnTouch);
	}

	public void playMovie(String path, Runnable onFinish, boolean skipOnTouch) {
		// Shown through the platform fragment manager under the tag "movie"; onFinish is given to
		// the fragment.
		MovieDialogFragment.createInstance(path, onFinish, skipOnTouch).show(getFragmentManager(), "movie");
	}

	// ---------------------------------------------------------------- web view

	public String getTransactionId() {
		return transactionId;
	}

	public boolean isShowingDialogWebView() {
		// Reflects the dialog web view's own showing state.
		return webView.isShowing();
	}

	public void setWebViewDefaultPage(boolean flag) {
		// Stored here and read back by getWebViewDefault.
		webViewDefault = flag;
	}

	public boolean getWebViewDefault() {
		return webViewDefault;
	}

	public void setWebReconnet(boolean flag) {
		webReconnect = flag;
	}

	public void clearCache() {
		// Clears the web view's cache using this activity as context.
		webView.clearCache(this);
	}

	/** Pages of the personal server ask for its basic authentication. */
	public void setBasicAuthForDialogWebView() {
		// Credentials apply to the host of the KIYAKU_FIRST URL.
		webView.setBasicAuth(Uri.parse(PersonalURL.KIYAKU_FIRST).getHost(), "", PersonalURL.AUTH_USERNAME, PersonalURL.AUTH_PASSWORD);
	}

	public void setExtraHeadersForDialogWebView(String version) {
		// Uses the playing character's id as the header, or "unknown" when no user or character
		// exists.
		setExtraHeadersForDialogWebView(version, characterIdHeader());
	}

	/** A null version sends this app's version name. */
	public void setExtraHeadersForDialogWebView(String version, String characterId) {
		// Example: a null version becomes the package's version name, or "unknown" if the lookup
		// throws.
		if (version == null) {
			try {
				version = getAppVersionName();
			} catch (PackageManager.NameNotFoundException e) {
				version = "unknown";
			}
		}
		// The version and character id go to every later request the web view makes.
		webView.setExtraHeaders(version, characterId);
	}

	private String characterIdHeader() {
		User user = User.getLocalUser();
		if (user == null || user.getPlayingCharacter() == null) {
			return "unknown";
		}
		return Long.toString(user.getPlayingCharacter().getCharacterId());
	}

	public void showDialogWebView(String url, boolean fullScreenFX, boolean cacheOnly, DialogWebViewCalledByType calledByType,
			boolean enableBackKey, DialogWebViewKeyResult keyResult, boolean forcedBlurFadeOut) {
		// Parameter order differs from webView.show: calledByType and cacheOnly are swapped there,
		// and enableBackKey is passed for three of its flags.
		webView.show(url, fullScreenFX, calledByType, cacheOnly, enableBackKey, keyResult, forcedBlurFadeOut, enableBackKey, enableBackKey);
	}

	/**
	 * Opens a page of the personal server for the given player. The transaction id names this
	 * opening; the web view sends it with every reload of the default page.
	 */
	public void callDialogWebViewWithTransactionId(int mmoId, long characterId, String url, boolean fullScreenFX, boolean showCloseButton) {
		// Opens with no calling type and without cache-only loading.
		callDialogWebViewWithTransactionId(mmoId, characterId, url, fullScreenFX, showCloseButton, DialogWebViewCalledByType.None, false);
	}

	public void callDialogWebViewWithTransactionId(int mmoId, long characterId, boolean cacheOnly, String url, boolean fullScreenFX, boolean showCloseButton) {
		// Same as above, with cache-only loading chosen by the caller.
		callDialogWebViewWithTransactionId(mmoId, characterId, url, fullScreenFX, showCloseButton, DialogWebViewCalledByType.None, cacheOnly);
	}

	public void callDialogWebViewWithTransactionId(int mmoId, long characterId, String url, boolean fullScreenFX, boolean showCloseButton,
			boolean cacheOnly, boolean enableBackKey) {
		// The id is renewed before show, so the page being opened already carries it.
		newTransactionId(mmoId, characterId);
		webView.show(url, fullScreenFX, DialogWebViewCalledByType.None, cacheOnly, enableBackKey, null, false, showCloseButton, true);
	}

	public void callDialogWebViewWithTransactionId(int mmoId, long characterId, String url, boolean fullScreenFX, boolean showCloseButton,
			DialogWebViewCalledByType calledByType, boolean cacheOnly) {
		newTransactionId(mmoId, characterId);
		// Back key is enabled and the key result is null in this variant.
		webView.show(url, fullScreenFX, calledByType, cacheOnly, true, null, false, showCloseButton, true);
	}

	public void showDialogWebViewWithTransactionIdAndBackKeyListener(String url, int mmoId, long characterId, DialogWebViewKeyResult keyResult,
			boolean showCloseButton) {
		showDialogWebViewWithTransactionIdAndBackKeyListener(url, mmoId, characterId, keyResult, showCloseButton, false);
	}

	public void showDialogWebViewWithTransactionIdAndBackKeyListener(String url, int mmoId, long characterId, DialogWebViewKeyResult keyResult,
			boolean showCloseButton, boolean fullScreenFX) {
		newTransactionId(mmoId, characterId);
		// Like the others, but hands the key result listener to the web view.
		webView.show(url, fullScreenFX, DialogWebViewCalledByType.None, false, true, keyResult, false, showCloseButton, true);
	}

	private void newTransactionId(int mmoId, long characterId) {
		// Example: mmoId 12, character 345 and a clock reading of 5000 ms give "12_345_5000".
		transactionId = mmoId + "_" + characterId + "_" + System.currentTimeMillis();
	}

	/** Launched from a push: opens the mailbox for a mail notice, else the pushed page. */
	public boolean startedFromMailorWebViewGcm() {
		String type = GCMParameters.get().getGcmType();
		// The equals calls go on the constant, so a null stored type gives false.
		return GCMParameters.GCMType.STARTWEBVIEW.getIndex().equals(type) || GCMParameters.GCMType.MAIL.getIndex().equals(type);
	}

	public boolean startedFromSupportRequestGCM() {
		return GCMParameters.GCMType.SUPPORTREQUEST.getIndex().equals(GCMParameters.get().getGcmType());
	}

	public void callDialogWebViewFromGCM() {
		GCMParameters params = GCMParameters.get();
		User user = User.getLocalUser();
		// A mail push opens the mailbox index; any other type opens the pushed URL.
		String url = GCMParameters.GCMType.MAIL.getIndex().equals(params.getGcmType()) ? PersonalURL.MAILBOX_INDEX : params.getUrl();
		// Cleared before the checks, so a push is acted on at most once even when it cannot be
		// opened now.
		params.clear();
		// Nothing opens for a missing or empty URL, or when no character is playing.
		if (url == null || url.equals("") || user == null || user.getPlayingCharacter() == null) {
			return;
		}
		// A null version makes the headers carry this app's version name.
		setExtraHeadersForDialogWebView(null);
		callDialogWebViewWithTransactionId(user.getMmoPlayerID(), user.getPlayingCharacter().getCharacterId(), url, false, true);
	}

	// ---------------------------------------------------------------- Google sign-in callbacks

	@Override
	public void onConnected(Bundle connectionHint) {
		// The sign-in client callbacks are forwarded unchanged to the PlusUtilAndroid helper.
		plusUtil.onConnected(connectionHint);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		plusUtil.onDisconnected();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		plusUtil.onConnectionFailed(result);
	}

	// ---------------------------------------------------------------- option dialogs

	/** One checked list of on/off options; OK stores them and saves the options file. */
	private abstract class OptionsMenuDialog {
		/**
		 * labels and values must have the same length and order, since store reads back by index.
		 */
		abstract String[] labels();
		abstract boolean[] values(OptionsData options);
		abstract void store(OptionsData options, boolean[] values);

		void show(final String title) {
			// Posted to the main handler, so show may be called from any thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					final OptionsData options = OptionsManager.get().getOptions();
					// The subclasses build a new array each time, so clicks only change this copy;
					// cancelling leaves the options untouched.
					final boolean[] checked = values(options);
					new AlertDialog.Builder(DeathLand.this)
							.setTitle(title)
							.setMultiChoiceItems(labels(), checked, new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which, boolean isChecked) {
									checked[which] = isChecked;
								}
							})
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// OK writes the copy back, saves the options file and hides
									// the bars the dialog brought back.
									store(options, checked);
									OptionsManager.get().save();
									hideSystemUI();
								}
							})
							.setNegativeButton("キャンセル", null)
							.show();
				}
			});
		}
	}

	public void showGCMOptionsMenu() {
		new OptionsMenuDialog() {
			// Labels map to v[0] through v[3] in store, in this order.
			String[] labels() {
				return new String[] { "部隊員のログイン", "カラの器の貸し出し", "融合精霊の完成", "血盟戦の結果" };
			}
			boolean[] values(OptionsData o) {
				return new boolean[] { o.isEnabledLoginGuildMember(), o.isEnabledTakeEmptyBody(), o.isEnabledFinishFusionSpirit(), o.isEnableGuildBattleResult() };
			}
			void store(OptionsData o, boolean[] v) {
				o.setEnableLoginGuildMember(v[0]);
				o.setTakeEmptyBody(v[1]);
				o.setEnableFinishFusionSpirit(v[2]);
				o.setEnableGuildBattleResult(v[3]);
			}
		}.show("通知設定");
	}

	public void showChatOptionsMenu() {
		new OptionsMenuDialog() {
			String[] labels() {
				// Six labels, matching v[0] through v[5] in store.
				return new String[] { "広域チャット", "近距離チャット", "部隊チャット", "個人チャット", "フレンド", "部隊" };
			}
			boolean[] values(OptionsData o) {
				return new boolean[] { o.isEnableWideAreaChat(), o.isEnableNearAreaChat(), o.isEnableGuildChat(), o.isEnablePrivateChat(), o.isEnableFriend(), o.isEnableGuild() };
			}
			void store(OptionsData o, boolean[] v) {
				o.setEnableWideAreaChat(v[0]);
				o.setEnableNearAreaChat(v[1]);
				o.setEnableGuildChat(v[2]);
				o.setEnablePrivateChat(v[3]);
				o.setEnableFriend(v[4]);
				o.setEnableGuild(v[5]);
			}
		}.show("チャット設定");
	}

	public void showSoundOptionsMenu() {
		new OptionsMenuDialog() {
			String[] labels() {
				return new String[] { "BGM", "効果音" };
			}
			boolean[] values(OptionsData o) {
				return new boolean[] { o.isEnableSoundBgm(), o.isEnableSoundSe() };
			}
			void store(OptionsData o, boolean[] v) {
				o.setEnableSoundBgm(v[0]);
				o.setEnableSoundSe(v[1]);
				// Sound toggles are applied to the BGM and SE managers at once, not only stored.
				PlatformFactory.get().getBGMManager().setPlayEnable(v[0]);
				PlatformFactory.get().getSEManager().setPlayEnable(v[1]);
			}
		}.show("サウンド設定");
	}

	public void showOptionsMenu() {
		new OptionsMenuDialog() {
			String[] labels() {
				return new String[] { "自動ログイン", "自分のオーラ", "敵のオーラ", "他プレイヤーの情報", "他プレイヤーのエフェクト", "ダメージ時の振動", "スキルカットイン", "高画質", "位置情報の確認", "横画面" };
			}
			boolean[] values(OptionsData o) {
				return new boolean[] { o.getAutoLogin(), o.getEnablePlayerAura(), o.getEnableEnemyAura(), o.isDisplayOtherCharaInfo(),
						o.getDisplayOtherCharaEffect(), o.getDamageVibration(), o.isSkillCutinEnabled(), o.isHQEnabled(), o.isShowLocationDialog(),
						o.getScreenOrientation() == com.veldevo.mmoframework.utils.ScreenOrientationMode.Landscape.ordinal() };
			}
			void store(OptionsData o, boolean[] v) {
				o.setAutoLogin(v[0]);
				o.setEnablePlayerAura(v[1]);
				o.setEnableEnemyAura(v[2]);
				o.setDisplayOtherCharaInfo(v[3]);
				o.setDisplayOtherCharaEffect(v[4]);
				o.setDamageVibration(v[5]);
				o.setSkillCutinEnabled(v[6]);
				o.setHQEnabled(v[7]);
				o.setShowLocationDialog(v[8]);
				// Writes the Landscape or Portrait ordinal, and PlatformFactory then applies the
				// change.
				o.setScreenOrientation((v[9] ? com.veldevo.mmoframework.utils.ScreenOrientationMode.Landscape
						: com.veldevo.mmoframework.utils.ScreenOrientationMode.Portrait).ordinal());
				PlatformFactory.get().screenOrientationChange(o);
			}
		}.show("その他の設定");
	}

	public void showOperationMenu() {
		new OptionsMenuDialog() {
			String[] labels() {
				// Two labels, read back as v[0] and v[1].
				return new String[] { "タッチで移動", "カメラ操作エリアの入れ替え" };
			}
			boolean[] values(OptionsData o) {
				return new boolean[] { o.isEnableTouchMove(), o.isChangeCameraOperationArea() };
			}
			void store(OptionsData o, boolean[] v) {
				o.setEnableTouchMove(v[0]);
				o.setChangeCameraOperationArea(v[1]);
			}
		}.show("操作設定");
	}

	public void showCameraMenu() {
		new OptionsMenuDialog() {
			String[] labels() {
				// Two labels, read back as v[0] and v[1].
				return new String[] { "カメラの揺れ", "カメラ回転の反転" };
			}
			boolean[] values(OptionsData o) {
				return new boolean[] { o.isShakeCamera(), o.isReverseCameraRotation() };
			}
			void store(OptionsData o, boolean[] v) {
				o.setShakeCamera(v[0]);
				o.setReverseCameraRotation(v[1]);
			}
		}.show("カメラ設定");
	}

	// ---------------------------------------------------------------- resources

	public static int LAYOUT_CHECKBOX_AUTO_LOGIN() {
		// Ids are resolved by name from the registered package on each call, so they are only
		// valid after onPackageNameSet.
		return RFileManager.get().getID("R.layout.checkbox_auto_login");
	}

	public static int ID_SKIP_AUTO_LOGIN_DIALOG() {
		return RFileManager.get().getID("R.id.skip_auto_login_dialog");
	}

	/** The app name's string id; notifications also use it as their id. */
	public static int RES_APP_NAME() {
		return RFileManager.get().getID("R.string.app_name");
	}

	public static int RES_MINIMAP_MASK() {
		return RFileManager.get().getID("R.raw.minimap_mask");
	}

	/** The R.raw class of the registered package, for raw resources looked up by name. */
	public static Class<?> RES_RAW_CLASS() {
		// Resolved by name, like the ids above.
		return RFileManager.get().getClass("R.raw");
	}

	// ---------------------------------------------------------------- device properties

	@Override
	public String getDeviceID() {
		// Device id and subscriber id both return the Android ID.
		return getAndroidID();
	}

	@Override
	public String getHardware() {
		return android.os.Build.HARDWARE;
	}

	@Override
	public String getExternalStoragePath() {
		return getExternalStorageDirectory();
	}

	private String getExternalStorageDirectory() {
		return PlatformFactory.get().getExternalStorageDirectory();
	}

	@Override
	public String getAssetsFolderPathInSDCard() {
		return SDCardUtil.COPIED_ASSETS_PATH;
	}

	@Override
	public String getAssetsDebugFolderPathInSDCard() {
		return SDCardUtil.COPIED_ASSETS_DEBUG_PATH;
	}

	@Override
	public boolean useByteBufferForTileTexture() {
		// Always true on this platform.
		return true;
	}

	@Override
	public int getNumCores() {
		// Counts the processors available to the runtime.
		return Runtime.getRuntime().availableProcessors();
	}

	@Override
	public String getResourceExension() {
		return com.veldevo.deathland.online.downloadsystem.download.DownloadManager.RESOURCE_FILE_EXTENSION;
	}

	@Override
	public String getCarrierName() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// An empty string when there is no telephony service.
		return (telephonyManager == null) ? "" : telephonyManager.getNetworkOperatorName();
	}

	@Override
	public String getSubscriberID() {
		return getAndroidID();
	}

	@Override
	public String getAndroidID() {
		return android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}

	@Override
	public float getScreenPPI() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Uses the horizontal dpi as the screen's pixels per inch.
		return metrics.xdpi;
	}

	@Override
	public long getCharacterID() {
		User user = User.getLocalUser();
		if (user == null || user.getPlayingCharacter() == null) {
			// -1 stands for no user or no playing character.
			return -1;
		}
		return user.getPlayingCharacter().getCharacterId();
	}
}
