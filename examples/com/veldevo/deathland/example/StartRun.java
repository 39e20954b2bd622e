package com.veldevo.deathland.example;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.QueuedWork;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gcm.GCMRegistrar;
import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.DLAreaObject;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.build.Builds;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.emotion.Emotion;
import com.veldevo.deathland.entity.facade.emotion.EmotionFacade;
import com.veldevo.deathland.entity.facade.emotion.EmotionTextFacade;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.scenario.GameScenario;
import com.veldevo.deathland.scenario.Scenario;
import com.veldevo.deathland.scenario.ScenarioManager;
import com.veldevo.deathland.ui.goldtree.component.NameItemIcon;
import com.veldevo.deathland.ui.goldtree.component.UINameItemSelectPanel;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTargetable;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.online.ServerAddress;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.resource.RFileManager;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.Vector3F;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's and the user's part of a start: mounted storage, a Wi-Fi network, the launcher
 * intent on the variant's activity, then the GL surface (created, changed to a landscape phone
 * screen, drawn frame after frame) and the UI thread's queue, one frame's time per frame; the
 * services the app starts are run, a movie the app shows plays to its end. With an input file it
 * does the user's actions, one a line, in order (# starts a comment); each waits for its target
 * up to a limit it names. Everything else is the game's own code. It prints which scenario runs
 * and its state whenever that changes, each dialog and its text, each web page, toast and
 * GoldTree top UI the game shows, and each action with what it hit. Not a test: StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
// a phone held in landscape: 1920x1080 pixels at xxhdpi
@Config(qualifiers = "w640dp-h360dp-land-xxhdpi", shadows = NativeCollision.class, instrumentedPackages = {
		// natives of the renderer, and the view that loads its library: no-ops here (no device GL).
		// Not the walking and camera pads, the options menu and the spirit information: their native is
		// never called off iOS, and an instrumented class no longer reads back from the UI definitions
		// that the build serialised (its serialVersionUID changes).
		"com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView",
		"com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUtil",
		// the voice chat's Opus codec, whose library is not in the project either (a party member's call builds it)
		"com.veldevo.deathland.codecs",
		// the time the app spent in the background, on the device's clock (which `resume SECONDS` moves on)
		"com.veldevo.deathland.scenario.ScenarioUtil"})
public class StartRun {
	static final String PROP_DEV = "start.dev";
	public static final String PROP_FRAMES = "start.frames";
	public static final String PROP_SECONDS = "start.seconds";
	public static final String PROP_INPUT = "start.input";
	/** The Builds constant the app is made with (PlatformFactory's build; BuildManager alone reads it). */
	public static final String PROP_BUILD = "start.build";
	/** A UI test build (DeathLand's uiTestMode): launch, the UI test scenario, or game. */
	public static final String PROP_UI_TEST = "start.uitest";
	/** A test build's first scenario in place of the title (OpenGLView's testScenario). */
	public static final String PROP_SCENARIO = "start.scenario";
	/** A Google account that the device has. */
	public static final String PROP_ACCOUNT = "start.account";
	/** Ends the run once the input is done (a test's), instead of at the frame or time limit. */
	public static final String PROP_END_WITH_INPUT = "start.endWithInput";
	/** The device's storage (sdcard/, and data/ for the app's private files), kept over a relaunch. */
	public static final String PROP_STORAGE = "start.storage";
	/** The input line a launch starts at, and that the last launch ended with a relaunch. */
	static final String PROP_LINE = "start.line";
	static final String PROP_RELAUNCH = "start.relaunch";
	/** The intent of the notification left in the status bar when the app was closed. */
	static final String PROP_NOTIFICATION = "start.notification";

	/** The actions: word, form, usage. */
	private static final String[][] ACTIONS = {
			{"web", "web\\s+.+", "web LABEL"},
			{"dialog", "dialog\\s+.+", "dialog LABEL"},
			{"tap", "tap\\s+(?!\\d+\\s+\\d+\\s+until|enemy\\s+nearest\\s+until)\\S+\\s+\\S+(\\s+until\\s+\\S+)?|tap\\s+(\\d+\\s+\\d+|enemy\\s+nearest)\\s+until\\s+ui\\s+\\S+",
					"tap UI_NAME COMPONENT.PATH [until CHILD] | tap X Y [until ui UI_NAME] | tap object NAME | tap player NAME | tap enemy nearest [until ui UI_NAME]"},
			{"drag", "drag(\\s+\\d+){5}", "drag X1 Y1 X2 Y2 MILLIS"},
			{"type", "type(\\s+.+)?", "type TEXT | type (an empty line)"},
			{"back", "back", "back"},
			{"menu", "menu", "menu"},
			{"push", "push(\\s+[^=\\s]+=\\S*)*", "push FIELD=VALUE ... | push (what the server sent)"},
			{"notification", "notification", "notification"},
			{"alarms", "alarms", "alarms"},
			{"headset", "headset\\s+[01]", "headset 0|1"},
			{"network", "network\\s+(off|on)", "network off|on"},
			{"location", "location\\s+-?[\\d.]+\\s+-?[\\d.]+", "location LATITUDE LONGITUDE"},
			{"pause", "pause", "pause"},
			{"resume", "resume\\s+\\d+", "resume SECONDS"},
			{"relaunch", "relaunch", "relaunch"},
			{"position", "position", "position"},
			{"read", "read\\s+\\S+\\s+\\S+", "read UI_NAME COMPONENT.PATH"},
			{"file", "file\\s+\\S+\\s+\\S+", "file SRC DEST"},
			{"wait", "wait\\s+(scenario\\s+\\S+|ui\\s+\\S+|frames\\s+\\d+|chat\\s+.+|player\\s+.+|emote\\s+.+|gone\\s+.+|toast\\s+.+|notification\\s+.+|touchable|keyboard)",
					"wait scenario NAME | wait ui UI_NAME | wait frames N | wait chat TEXT | wait player NAME | wait emote NAME EMOTE | wait gone NAME | wait toast TEXT | wait notification TITLE | wait touchable | wait keyboard"}};
	private static final int LIMIT_SECONDS = 60;
	private static final int WAIT_LIMIT_SECONDS = 300;

	private static final int SCREEN_WIDTH = 1920;
	private static final int SCREEN_HEIGHT = 1080;
	private static final long FRAME_MILLIS = 33;

	private volatile Throwable threadFailure;
	private final Application app = RuntimeEnvironment.getApplication();
	private Class<? extends Activity> activityClass;
	private ActivityController<? extends Activity> controller;
	private OpenGLView view;
	private final AtomicInteger drawn = new AtomicInteger();
	private volatile boolean drawingStopped;
	private volatile boolean paused;
	/** The app finished itself and was destroyed, as the system does: the run ends there. */
	private boolean ended;
	/** Wall-clock time the app spent in the background (resume SECONDS), for RTC alarms. */
	private long skippedMillis;

	private String lastState;
	private String lastPage;
	/** What the game sees of the device: earphones and network. */
	private String lastDevice = "";
	/** The dialogs on screen, with their texts. */
	private final Map<Dialog, String> dialogs = new IdentityHashMap<Dialog, String>();
	private final Set<String> shownUIs = new HashSet<String>();
	private String lastLine;
	private String lastDebugLabel;
	private boolean lastLocUI;
	/** The game's own dialog UI last printed under each name, the chat log's lines printed, the other players in the area. */
	private final Map<String, HideNShowUI> gameDialogs = new HashMap<String, HideNShowUI>();
	private final List<String> chatLines = new ArrayList<String>();
	private final int[] chatSeen = new int[1];
	private final Map<User, String> others = new IdentityHashMap<User, String>();
	private final Map<User, String> emotes = new IdentityHashMap<User, String>();
	private final Map<User, String> balloons = new IdentityHashMap<User, String>();
	private final Map<User, String> worn = new IdentityHashMap<User, String>();
	private int toasts;
	/** The toasts' texts shown, and how many of them a `wait toast` has passed. */
	private final List<String> toastTexts = new ArrayList<String>();
	private final int[] toastSeen = new int[1];
	/** The emotes other players were seen playing ("NAME EMOTE"), for `wait emote`. */
	private final List<String> emotesSeen = new ArrayList<String>();
	private final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();
	private final Map<String, String> pages = new HashMap<String, String>();
	/** What was typed into web pages' text fields, by name. */
	private final Map<String, String> webFields = new HashMap<String, String>();
	private final Set<VideoView> played = new HashSet<VideoView>();
	/** The app's media players, and how many of them played at the last report. */
	private final List<ShadowMediaPlayer> mediaPlayers = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
	private int playing;
	/** The notifications and alarms already printed. */
	private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());
	private final Set<ShadowAlarmManager.ScheduledAlarm> alarmsSet = Collections.newSetFromMap(new IdentityHashMap<ShadowAlarmManager.ScheduledAlarm, Boolean>());
	private int startId;
	/** The action in progress: when and at which frame it began, what it waits for, the drag's finger-down time. */
	private long actionBegan;
	private int actionFrame;
	private boolean announced;
	private String waitingFor;
	private long dragDown = -1;
	/** The dialog the last finger down went to (null: the activity): the rest of its gesture goes there, as on a device. */
	private Dialog touched;
	/** The frame of a re-tried tap's last touch (tap ... until, a character picked first). */
	private int touchedAt = -1;

	/** Null when the line is an action, a comment or blank; else what is wrong with it. */
	static String check(String line) {
		String text = strip(line);
		if (text.isEmpty()) {
			return null;
		}
		String word = text.split("\\s+")[0];
		for (String[] action : ACTIONS) {
			if (action[0].equals(word)) {
				return text.matches(action[1]) ? null : "'" + word + "' takes: " + action[2];
			}
		}
		return "unknown action '" + word + "' in: " + text;
	}

	private static String strip(String line) {
		int hash = line.indexOf('#');
		return (hash < 0 ? line : line.substring(0, hash)).trim();
	}

	@Test
	public void start() throws Exception {
		boolean dev = Boolean.getBoolean(PROP_DEV);
		int frames = Integer.getInteger(PROP_FRAMES, 300);
		long seconds = Long.getLong(PROP_SECONDS, 120);
		String input = System.getProperty(PROP_INPUT);
		List<String> lines = input == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(input));
		int next = Integer.getInteger(PROP_LINE, 0);

		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			if (drawingStopped && controller.get().isFinishing()) {
				// the app finished itself and is being destroyed: its onDestroy ends its process, and the thread with it
				System.out.println("thread " + thread.getName() + " ended as the app closed: " + e);
				return;
			}
			threadFailure = e;
			System.out.println("thread " + thread.getName() + " died: " + e);
			e.printStackTrace(System.out);
		});

		Path storage = Paths.get(System.getProperty(PROP_STORAGE));
		ShadowEnvironment.setExternalStorageDirectory(storage.resolve("sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		copy(storage.resolve("data"), app.getDataDir().toPath());
		if (System.getProperty(PROP_ACCOUNT) != null) {
			shadowOf(AccountManager.get(app)).addAccount(new Account(System.getProperty(PROP_ACCOUNT), "com.google"));
		}
		// On Wi-Fi, as a phone at home is (Robolectric's default network has no type name).
		shadowOf(connectivity()).setActiveNetworkInfo(wifi(true));
		// a good signal, and the network's state as the system keeps it (sticky): a receiver gets it when registered
		WifiInfo signal = ShadowWifiInfo.newInstance();
		shadowOf(signal).setRssi(-50);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(signal);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
		app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi(true)));
		// location on, by the network (a fix comes with the `location` action)
		shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
		// The media player plays whatever file it is given (Robolectric's reads none: it is told there is media),
		// a minute long, as a BGM is: Robolectric's player queues its looping track's end twice at each end, so with
		// its 1-second default the lobby's looping BGM doubled the main looper's messages every second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayers.add(shadow));

		if (System.getProperty(PROP_BUILD) != null) {
			BuildManager.get().setBuild(Builds.valueOf(System.getProperty(PROP_BUILD)));
			System.out.println("the app is built as " + System.getProperty(PROP_BUILD));
		}
		if (System.getProperty(PROP_SCENARIO) != null) {
			// a test build that starts in that scenario in place of the title
			Object first = Class.forName(Scenario.class.getPackage().getName() + "." + System.getProperty(PROP_SCENARIO)).getDeclaredConstructor().newInstance();
			ReflectionHelpers.setStaticField(OpenGLView.class, "testScenario", first);
			System.out.println("the app is a test build that starts in " + System.getProperty(PROP_SCENARIO));
		}
		// the files put on the storage before the launch: the input's file lines before any other action
		for (; next < lines.size() && strip(lines.get(next)).matches("(file\\s.*)?"); next++) {
			String[] w = strip(lines.get(next)).split("\\s+");
			if (w.length == 3) {
				System.out.println("before the launch: line " + (next + 1) + " `" + strip(lines.get(next)) + "`: " + putFile(w[1], w[2]));
			}
		}
		if (System.getProperty(PROP_UI_TEST) != null) {
			// the switches a UI test build is made with
			ReflectionHelpers.setStaticField(com.veldevo.deathland.DeathLand.class, "uiTestMode", true);
			ReflectionHelpers.setStaticField(com.veldevo.deathland.DeathLand.class, "uiTestLaunchUI", System.getProperty(PROP_UI_TEST).equals("launch"));
			System.out.println("the app is a UI test build (" + System.getProperty(PROP_UI_TEST) + ")");
		}
		activityClass = dev ? com.veldevo.deathlandcodexdev.DeathLand.class : com.veldevo.deathlandcodex.DeathLand.class;
		System.out.println((System.getProperty(PROP_LINE) != null ? "relaunching " : "launching ") + activityClass.getName() + ", storage " + storage);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, activityClass);
		while (next < lines.size() && strip(lines.get(next)).isEmpty()) {
			next++;
		}
		// a closed app is launched by a tap on its notification as by the launcher
		if (System.getProperty(PROP_NOTIFICATION) != null && next < lines.size() && strip(lines.get(next)).equals("notification")) {
			launcher = Intent.parseUri(System.getProperty(PROP_NOTIFICATION), Intent.URI_INTENT_SCHEME);
			System.out.println("line " + (++next) + " `notification`: the notification left in the status bar is tapped, its intent " + launcher);
		}
		controller = Robolectric.buildActivity(activityClass, launcher).setup();
		System.out.println("onCreate done, resources from " + RFileManager.get().getClass("R.layout").getName());

		view = OpenGLView.getView();
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, SCREEN_WIDTH, SCREEN_HEIGHT);
		System.out.println("surface " + SCREEN_WIDTH + "x" + SCREEN_HEIGHT + " on a " + view.getDisplayWidth() + "x" + view.getDisplayHeight()
				+ " display, update thread started");

		// The GL thread draws frame after frame, as GLSurfaceView's own thread does on a device;
		// this (the UI) thread runs the UI queue, one frame's time at a time, and does the user's actions.
		// A frame takes at least FRAME_MILLIS, as a device's display paces its GL thread: the game steps once a frame,
		// so a walk or a wait of so many frames lasts as long on a fast machine as on a slow one.
		Thread glThread = new Thread(() -> {
			long due = System.currentTimeMillis();
			while (!drawingStopped && drawn.get() < frames) {
				view.onDrawFrame(null);
				drawn.incrementAndGet();
				due = Math.max(due + FRAME_MILLIS, System.currentTimeMillis());
				try {
					Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					// the game's own interruptions (its threads' wake-ups) do not end the drawing
				}
			}
		}, "GLThread");
		glThread.setDaemon(true);
		glThread.start();

		boolean relaunch = false;
		String failure = null;
		long end = System.currentTimeMillis() + seconds * 1000;
		try {
			while (drawn.get() < frames && System.currentTimeMillis() < end && threadFailure == null && (paused || !updateStopped())) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
				Thread.sleep(FRAME_MILLIS);
				report();
				if (hostWork()) {
					// a service's or the activity's call runs the UI thread's queue (a dialog it shows): seen before the next action
					report();
				}
				if (controller.get().isFinishing()) {
					// the app finished itself (Activity.finish): the system pauses, stops and destroys it, and its onDestroy ends its process
					drawingStopped = true;
					if (!paused) {
						controller.pause().stop();
					}
					controller.destroy();
					ended = true;
					System.out.println("frame " + drawn.get() + ": the app finished itself: paused, stopped and destroyed; the app ended");
					break;
				}
				while (next < lines.size() && strip(lines.get(next)).isEmpty()) {
					next++;
				}
				if (next == lines.size()) {
					if (Boolean.getBoolean(PROP_END_WITH_INPUT) && !lines.isEmpty()) {
						break;
					}
					continue;
				}
				String line = strip(lines.get(next));
				String where = "frame " + drawn.get() + ": line " + (next + 1) + " `" + line + "`: ";
				if (actionBegan == 0) {
					actionBegan = System.currentTimeMillis();
					actionFrame = drawn.get();
					announced = false;
				}
				waitingFor = null;
				String hit;
				try {
					hit = act(line.split("\\s+"), line);
				} catch (RuntimeException e) {
					System.out.println(where + "failed: " + e);
					throw e;
				}
				int limit = line.startsWith("wait") || line.contains(" until ") ? WAIT_LIMIT_SECONDS : LIMIT_SECONDS;
				if (hit != null) {
					System.out.println(where + hit);
					next++;
					actionBegan = 0;
					dragDown = -1;
					touchedAt = -1;
					if (line.equals("relaunch")) {
						relaunch = true;
						break;
					}
				} else if (System.currentTimeMillis() - actionBegan > limit * 1000L) {
					failure = where + "gave up after " + limit + " s of waiting for " + waitingFor;
					System.out.println(failure);
					break;
				} else if (waitingFor != null && !announced) {
					System.out.println(where + "waiting up to " + limit + " s for " + waitingFor);
					announced = true;
				}
			}
			if (!relaunch) {
				// what the UI thread still had queued when the loop stopped
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
				report();
			}
		} finally {
			System.out.println("stopped after " + drawn.get() + " frames" + (threadFailure != null ? " on " + threadFailure : "")
					+ (!paused && !ended && updateStopped() ? ", the update thread has stopped" : "") + "; last state: " + lastState);
			drawingStopped = true;
			if (!relaunch && !ended) {
				controller.get().finish();
			}
		}
		if (relaunch) {
			System.setProperty(PROP_LINE, Integer.toString(next));
			System.setProperty(PROP_RELAUNCH, "true");
			return;
		}
		if (failure != null) {
			throw new AssertionError(failure);
		}
		while (next < lines.size() && strip(lines.get(next)).isEmpty()) {
			next++;
		}
		String left = next < lines.size() ? ", with input left at line " + (next + 1) + ": " + strip(lines.get(next)) : "";
		if ((!paused && !ended && updateStopped()) || threadFailure != null) {
			throw new AssertionError("the game stopped before the frame or time limit" + left
					+ (threadFailure != null ? ", on " + threadFailure : ", its update thread ended"));
		}
		if (!left.isEmpty()) {
			throw new AssertionError("the run ended" + left);
		}
	}

	/**
	 * Does the action when its target is there: returns what it hit, or null (then waitingFor says
	 * what it waits for, unless it is under way).
	 */
	private String act(String[] w, String line) throws Exception {
		Activity activity = controller.get();
		switch (w[0]) {
		case "web": {
			String label = line.substring(4).trim();
			waitingFor = "a web page with a button '" + label + "'";
			WebView web = topDialog() == null ? null : find(topDialog().getWindow().getDecorView(), WebView.class, null);
			String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
			if (url == null || !url.startsWith("http")) {
				return null;
			}
			// the page as the server sent it; its button's onclick is a call on the page's JavaScript interface
			Matcher button = Pattern.compile("<button\\b([^>]*)>(.*?)</button>", Pattern.DOTALL).matcher(page(web, url));
			while (button.find()) {
				Matcher onclick = Pattern.compile("onclick\\s*=\\s*\"([^\"]*)\"").matcher(button.group(1));
				if (button.group(2).replaceAll("<[^>]*>", "").trim().equals(label) && onclick.find()) {
					String call = onclick.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
					return callJavascript(web, call) + " on " + url;
				}
			}
			// a form's submit button sends its text fields (as typed) to its action, which the web view loads
			Matcher form = Pattern.compile("<form\\b[^>]*action\\s*=\\s*\"([^\"]*)\"[^>]*>(.*?)</form>", Pattern.DOTALL).matcher(page(web, url));
			while (form.find()) {
				if (form.group(2).matches("(?s).*<button\\b[^>]*type\\s*=\\s*\"submit\"[^>]*>\\s*" + Pattern.quote(label) + "\\s*</button>.*")) {
					StringBuilder query = new StringBuilder();
					Matcher input = Pattern.compile("<input\\b[^>]*name\\s*=\\s*\"([^\"]*)\"").matcher(form.group(2));
					while (input.find()) {
						query.append(query.length() == 0 ? "?" : "&").append(input.group(1)).append('=')
								.append(URLEncoder.encode(webFields.getOrDefault(input.group(1), ""), "UTF-8"));
					}
					String action = URI.create(url).resolve(form.group(1)) + query.toString();
					web.loadUrl(action);
					return "submitted the form to " + action;
				}
			}
			// a link (<a href>) is offered to the web view's client first, as a WebView does when it is followed
			Matcher link = Pattern.compile("<a\\b[^>]*href\\s*=\\s*\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL).matcher(page(web, url));
			while (link.find()) {
				if (link.group(2).replaceAll("<[^>]*>", "").trim().equals(label)) {
					String href = URI.create(url).resolve(link.group(1).replace("&amp;", "&")).toString();
					if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href)) {
						web.loadUrl(href);
					}
					return "followed the link " + href + " on " + url;
				}
			}
			return null;
		}
		case "dialog": {
			String label = line.substring(7).trim();
			waitingFor = "a dialog with a button '" + label + "'";
			Dialog dialog = topDialog();
			// with no dialog on top: a button of an Android view over the game's screen (the chat window's 閉じる)
			View button = find(dialog == null ? activity.getWindow().getDecorView() : dialog.getWindow().getDecorView(), TextView.class, label);
			// a list of the dialog, or with none a list over the game's screen (the Facebook friend picker)
			ListView list = find(dialog == null ? activity.getWindow().getDecorView() : dialog.getWindow().getDecorView(), ListView.class, null);
			int item = -1;
			for (int i = 0; button == null && list != null && i < list.getCount(); i++) {
				item = item < 0 && String.valueOf(list.getItemAtPosition(i)).startsWith(label) ? i : item;
			}
			if (button == null && item < 0) {
				return null;
			}
			String text = dialog == null ? "the game's screen" : texts(dialog);
			if (button == null) {
				// a tap on the list's row (a choice or a single-choice item)
				list.performItemClick(list.getAdapter().getView(item, null, list), item, list.getItemIdAtPosition(item));
				return "picked '" + label + "' on dialog " + text;
			}
			button.performClick();
			return "clicked '" + label + "' on dialog " + text;
		}
		case "tap": {
			float x, y;
			String hit;
			boolean repeated = w.length > 4 && w[3].equals("until") && w[4].equals("ui");
			if (repeated) {
				// a touch every 25 frames until that top UI has come in
				waitingFor = "ui " + w[5] + " to be shown";
				if (GoldTree.get().getUI(w[5]) != null && GoldTree.get().getUI(w[5]).isCameIn()) {
					return "ui " + w[5] + " is there";
				}
			}
			if (w[1].matches("\\d+") && w[2].matches("\\d+")) {
				x = Integer.parseInt(w[1]);
				y = Integer.parseInt(w[2]);
				hit = "the screen";
			} else if (w[1].equals("enemy")) {
				// where the nearest living enemy is seen: the middle of its touch spheres (it moves as the game runs)
				waitingFor = "an enemy on the screen";
				Area area = WorldManager.get().getCurrentWorld() == null ? null : WorldManager.get().getCurrentWorld().getCurrentArea();
				List<CharacterView> enemies;
				try {
					enemies = area == null ? new ArrayList<CharacterView>() : new ArrayList<CharacterView>(area.getDistanceSortedEnemies());
				} catch (RuntimeException e) {
					return null; // rebuilt by the update thread meanwhile: the next frame
				}
				TouchTarget target = enemies.isEmpty() || !(enemies.get(0) instanceof TouchTargetable) ? null
						: ((TouchTargetable) enemies.get(0)).getTouchTarget();
				int[] at = target == null ? null : seen(target);
				if (at == null || !DeathLand.getContext().isScreenTouchable()) {
					return null;
				}
				x = at[0];
				y = at[1];
				hit = "the nearest enemy";
			} else if (w[1].equals("object")) {
				// where the person sees the area object: the centre of its touch sphere, through the camera
				waitingFor = "the area object " + w[2] + " on the screen";
				Area area = WorldManager.get().getCurrentWorld() == null ? null : WorldManager.get().getCurrentWorld().getCurrentArea();
				AreaObject object = area == null ? null : area.getObjects().get(w[2]);
				TouchTarget target = object instanceof DLAreaObject ? ((DLAreaObject) object).getTouchTarget() : null;
				Vector3F at = target == null ? null : target.getPosition();
				int[] pixel = at == null ? null : NativeCollision.project(at.getX(), at.getY(), at.getZ());
				if (pixel == null || pixel[0] < 0 || pixel[1] < 0 || pixel[0] >= SCREEN_WIDTH || pixel[1] >= SCREEN_HEIGHT) {
					return null;
				}
				x = pixel[0];
				y = pixel[1];
				hit = "the area object " + w[2] + " at (" + at.getX() + ", " + at.getY() + ", " + at.getZ() + ")";
			} else if (w[1].equals("player")) {
				// where the other player's character is on the screen: the middle of its touch spheres
				waitingFor = "player " + w[2] + " on the screen";
				Area area = WorldManager.get().getCurrentWorld() == null ? null : WorldManager.get().getCurrentWorld().getCurrentArea();
				User user = area == null ? null : area.searchUser(w[2]);
				CharacterSphereTouchTarget target = user == null || user.getPlayingCharacter().getContentView() == null ? null
						: (CharacterSphereTouchTarget) ((DLCharacterView) user.getPlayingCharacter().getContentView()).getTouchTarget();
				int[] at = target == null ? null : seen(target);
				if (at == null || !DeathLand.getContext().isScreenTouchable()) {
					return null;
				}
				x = at[0];
				y = at[1];
				hit = "player " + w[2];
				// another's character not picked yet (no marker on it): a touch picks it (again each 30 frames), the next one is the tap
				if (user != User.getLocalUser() && (GameUIManager.get().getTouchTarget() != target || touchedAt >= 0 && drawn.get() - touchedAt < 30)) {
					waitingFor = "player " + w[2] + " picked (its marker)";
					return touchAgain(x, y, 30);
				}
			} else {
				waitingFor = "top UI " + w[1] + " to be shown with a visible " + w[2];
				HideNShowUI ui = GoldTree.get().getUI(w[1]);
				UIComponent c = ui == null || !ui.isCameIn() ? null : GoldTree.get().searchComponentByName(w[1] + "." + w[2]);
				NameItemIcon icon = c == null && ui != null && ui.isCameIn() && w[2].contains(".") ? icon(w[1] + "." + w[2]) : null;
				if (icon != null) {
					// an icon of an item select panel (a character's context menu), named by the path's last part:
					// the middle where the panel draws it
					x = icon.getPositionX() * view.getScreen2DisplayWidth();
					y = icon.getPositionY() * view.getScreen2DisplayHeight();
					hit = w[1] + "." + w[2] + " [icon at " + icon.getPositionX() + "," + icon.getPositionY() + "]";
				} else if (c == null || !c.isVisible()) {
					return null;
				} else {
					// GoldTree positions and sizes are surface pixels (virtual UI units times the display scale)
					x = (c.getXPosition() + c.getWidth() / 2f) * view.getScreen2DisplayWidth();
					y = (c.getYPosition() + c.getHeight() / 2f) * view.getScreen2DisplayHeight();
					hit = w[1] + "." + w[2] + " [" + c.getXPosition() + "," + c.getYPosition() + " " + c.getWidth() + "x" + c.getHeight() + "]";
				}
				// until CHILD: touched (again each 30 frames) until its child CHILD is shown, as a mode button's mode
				if (w.length > 3 && c != null && c.getChildByName(w[4]) != null && c.getChildByName(w[4]).isVisible()) {
					return w[1] + "." + w[2] + " shows " + w[4];
				}
				// a component off the screen (its middle, or out of the clip it is drawn in) is waited for as other targets
				if (x < 0 || y < 0 || x >= SCREEN_WIDTH || y >= SCREEN_HEIGHT || c != null && !shown(c)) {
					waitingFor = hit + " on the screen: it lies off the screen";
					return null;
				}
				if (w.length > 3 && c != null) {
					waitingFor = w[1] + "." + w[2] + " to show " + w[4];
					return touchAgain(x, y, 30);
				}
			}
			if (repeated) {
				waitingFor = "ui " + w[5] + " to be shown, touching " + hit;
				return touchAgain(x, y, 25);
			}
			long down = SystemClock.uptimeMillis();
			touch(MotionEvent.ACTION_DOWN, x, y, down, down);
			touch(MotionEvent.ACTION_UP, x, y, down, down + 100);
			return "touch at (" + (int) x + "," + (int) y + ") on " + hit + " in " + window();
		}
		case "drag": {
			int x1 = Integer.parseInt(w[1]), y1 = Integer.parseInt(w[2]), x2 = Integer.parseInt(w[3]), y2 = Integer.parseInt(w[4]);
			long millis = Long.parseLong(w[5]), now = SystemClock.uptimeMillis();
			if (dragDown < 0) {
				dragDown = now;
				touch(MotionEvent.ACTION_DOWN, x1, y1, now, now);
				return null;
			}
			float f = Math.min(1f, (now - dragDown) / (float) millis);
			touch(f < 1f ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, dragDown, now);
			return f < 1f ? null : "finger moved from (" + x1 + "," + y1 + ") to (" + x2 + "," + y2 + ") in "
					+ (touched == null ? "the game's screen" : "dialog " + texts(touched));
		}
		case "type": {
			String text = line.substring(4).trim();
			waitingFor = "a text field on the screen";
			// the focused text field, as a device's keyboard types into it (the one the game showed last: InGameView.showEditText); else the first one shown
			View screen = topDialog() != null ? topDialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
			EditText field = screen.findFocus() instanceof EditText && screen.findFocus().isShown() ? (EditText) screen.findFocus() : find(screen, EditText.class, null);
			WebView web = topDialog() == null ? null : find(topDialog().getWindow().getDecorView(), WebView.class, null);
			String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
			Matcher input = field != null || url == null || !url.startsWith("http") ? null
					: Pattern.compile("<input\\b[^>]*name\\s*=\\s*\"([^\"]*)\"").matcher(page(web, url));
			if (input != null && input.find()) {
				// a web page's text field: its form sends it
				webFields.put(input.group(1), text);
				return "typed into the page's text field '" + input.group(1) + "' on " + url;
			}
			if (field == null) {
				return null;
			}
			// the field's window has the focus, as on a device where the keyboard types into it
			((ShadowViewRootImpl) Shadow.extract(field.getRootView().getParent())).callWindowFocusChanged(true);
			field.requestFocus();
			String held = field.getText().toString();
			field.setText(text);
			int ime = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
			field.onEditorAction(ime == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : ime);
			return "typed into the text field (hint '" + field.getHint() + "', it held '" + held + "') in " + window() + ", then its IME action";
		}
		case "back":
		case "menu": {
			String target = window();
			for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
				KeyEvent key = new KeyEvent(action, w[0].equals("menu") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK);
				if (topDialog() != null) {
					topDialog().dispatchKeyEvent(key);
				} else {
					activity.dispatchKeyEvent(key);
				}
			}
			return w[0] + " key to " + target;
		}
		case "push": {
			Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
			for (int i = 1; i < w.length; i++) {
				// a URL on a placeholder host is the stand-in's page, as the server setting makes it
				message.putExtra(w[i].substring(0, w[i].indexOf('=')), ServerAddress.resolveUrl(w[i].substring(w[i].indexOf('=') + 1)));
			}
			if (w.length == 1) {
				// alone: GCM delivers the pushes the server sent to the device's registration id (the stand-in keeps them)
				waitingFor = "a push sent to the device";
				String sent = "";
				try (InputStream in = new URL(ServerAddress.resolveUrl("https://gcm.example/gcm/receive?registration_id="
						+ GCMRegistrar.getRegistrationId(app))).openStream()) {
					sent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				for (String field : sent.isEmpty() ? new String[0] : sent.split("[&\n]")) {
					message.putExtra(field.substring(0, field.indexOf('=')), DLNetUtil.urlDecode(field.substring(field.indexOf('=') + 1)));
				}
				if (sent.isEmpty()) {
					return null;
				}
			}
			app.sendBroadcast(message);
			return "GCM message " + message.getExtras() + " to " + shadowOf(app).getReceiversForIntent(message);
		}
		case "notification": {
			waitingFor = "a notification";
			StatusBarNotification last = lastNotification();
			if (last == null) {
				return null;
			}
			last.getNotification().contentIntent.send();
			return "tapped the notification '" + last.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + "'";
		}
		case "alarms": {
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			List<String> fired = new ArrayList<String>();
			for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms.getScheduledAlarms())) {
				boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
				if (alarm.triggerAtTime <= (wallClock ? System.currentTimeMillis() + skippedMillis : SystemClock.elapsedRealtime())) {
					alarms.fireAlarm(alarm);
					fired.add(alarm.operation == null ? "a listener" : shadowOf(alarm.operation).getSavedIntent().toString());
				}
			}
			return "alarms gone off: " + fired + ", still set: " + alarms.getScheduledAlarms().size();
		}
		case "headset": {
			((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(w[1].equals("1"));
			app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", Integer.parseInt(w[1])).putExtra("name", "Headset"));
			return "headset " + (w[1].equals("1") ? "plugged in" : "pulled out");
		}
		case "network": {
			boolean on = w[1].equals("on");
			NetworkInfo info = wifi(on);
			shadowOf(connectivity()).setActiveNetworkInfo(on ? info : null);
			app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
			return "Wi-Fi " + (on ? "connected" : "lost");
		}
		case "location": {
			waitingFor = "the app to ask for a location";
			android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			if (shadowOf(locations).getLocationUpdateListeners().isEmpty()) {
				return null;
			}
			android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
			fix.setLatitude(Double.parseDouble(w[1]));
			fix.setLongitude(Double.parseDouble(w[2]));
			fix.setTime(System.currentTimeMillis());
			shadowOf(locations).simulateLocation(fix);
			return "a location fix (" + w[1] + ", " + w[2] + ") from the network";
		}
		case "pause":
			if (paused) {
				waitingFor = "the app to be in the foreground";
				return null;
			}
			controller.pause().stop();
			paused = true;
			return "the app went to the background";
		case "resume":
			if (!paused) {
				waitingFor = "the app to be in the background";
				return null;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
			skippedMillis += Long.parseLong(w[1]) * 1000;
			controller.restart().start().resume();
			paused = false;
			return "the app came back after " + w[1] + " s";
		case "relaunch":
			System.clearProperty(PROP_NOTIFICATION);
			if (lastNotification() != null) {
				System.setProperty(PROP_NOTIFICATION, shadowOf(lastNotification().getNotification().contentIntent).getSavedIntent().toUri(Intent.URI_INTENT_SCHEME));
			}
			activity.finish();
			if (!paused) {
				controller.pause();
			}
			controller.stop().destroy();
			shadowOf(Looper.getMainLooper()).idle();
			QueuedWork.waitToFinish();
			copy(app.getDataDir().toPath(), Paths.get(System.getProperty(PROP_STORAGE), "data"));
			return "the app was closed; the launcher starts it again";
		case "file":
			return putFile(w[1], w[2]);
		case "position": {
			waitingFor = "the local player's character in an area";
			PlayerCharacter player = User.getLocalUser() == null ? null : User.getLocalUser().getPlayingCharacter();
			Area area = WorldManager.get().getCurrentWorld() == null ? null : WorldManager.get().getCurrentWorld().getCurrentArea();
			if (player == null || player.getContentView() == null || area == null) {
				return null;
			}
			Vector3F at = player.getContentView().getPosition();
			final String hp = player instanceof DLStandardCharacter ? ", HP " + ((DLStandardCharacter) player).getCurrentHP()
					+ "/" + ((DLStandardCharacter) player).getMaxHP() : "";
			final Camera camera = CameraManager.get().getCurrentCamera();
			return "the local player stands at (" + at.getX() + ", " + at.getY() + ", " + at.getZ() + ") in area " + area.getMapMasterID()
					+ hp + ", level " + UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level()
					+ (camera instanceof PointAutoRotCamera ? ", the camera turned " + ((PointAutoRotCamera) camera).getLookaroundXZOffset() + "° round her" : "");
		}
		case "read": {
			// what a label, text box or number of a top UI shows, once it and the components round it are visible
			waitingFor = "top UI " + w[1] + " to be shown with a visible " + w[2];
			HideNShowUI ui = GoldTree.get().getUI(w[1]);
			UIComponent c = ui == null || !ui.isCameIn() ? null : GoldTree.get().searchComponentByName(w[1] + "." + w[2]);
			for (UIComponent p = c; p != null; p = p.getParent()) {
				if (!p.isVisible()) {
					return null;
				}
			}
			return c == null ? null : w[1] + "." + w[2] + " shows " + (c instanceof UILabel ? ((UILabel) c).text : c instanceof UITextBox
					? ((UITextBox) c).text : c instanceof UINumberValue ? String.valueOf(((UINumberValue) c).value) : c.toString());
		}
		case "wait":
			if (w[1].equals("touchable")) {
				waitingFor = "the game's screen to take touches";
				return DeathLand.getContext().isScreenTouchable() ? "the game's screen takes touches" : null;
			}
			if (w[1].equals("keyboard")) {
				waitingFor = "the keyboard to come up";
				return shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible() ? "the keyboard is up" : null;
			}
			waitingFor = w[1] + " " + w[2] + (w[1].equals("ui") ? " to be shown" : " to run");
			if (w[1].equals("frames")) {
				waitingFor = null;
				return drawn.get() - actionFrame >= Integer.parseInt(w[2]) ? w[2] + " frames passed" : null;
			}
			if (w[1].equals("chat") || w[1].equals("toast")) {
				boolean chat = w[1].equals("chat");
				String text = line.substring(line.indexOf(w[1]) + w[1].length()).trim();
				waitingFor = (chat ? "a chat log line" : "a toast") + " with '" + text + "'";
				String seen = chat ? nextWith(chatLines, chatSeen, text) : nextWith(toastTexts, toastSeen, text);
				return seen == null ? null : chat ? "the chat log shows " + seen : "the toast " + seen + " was shown";
			}
			if (w[1].equals("gone")) {
				String name = line.substring(line.indexOf("gone") + 4).trim();
				waitingFor = "player " + name + " out of the area";
				return !new ArrayList<String>(others.values()).contains(name) ? "player " + name + " is not in the area" : null;
			}
			if (w[1].equals("emote")) {
				String text = line.substring(line.indexOf("emote") + 5).trim();
				waitingFor = "player " + text.replaceFirst(" ", " playing the emote ");
				return emotesSeen.contains(text) ? "player " + text.replaceFirst(" ", " played the emote ") : null;
			}
			if (w[1].equals("notification")) {
				String title = line.substring(line.indexOf("notification") + 12).trim();
				waitingFor = "a notification '" + title + "' in the status bar";
				StatusBarNotification last = lastNotification();
				return last != null && title.equals(String.valueOf(last.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)))
						? "the notification '" + title + "' is in the status bar" : null;
			}
			if (w[1].equals("player")) {
				String name = line.substring(line.indexOf("player") + 6).trim();
				waitingFor = "player " + name + " in the area";
				return new ArrayList<String>(others.values()).contains(name) ? "player " + name + " is in the area" : null;
			}
			boolean there = w[1].equals("scenario") ? ScenarioManager.get().getCurrentScenario() != null
					&& ScenarioManager.get().getCurrentScenario().getClass().getSimpleName().equals(w[2])
					: GoldTree.get().getUI(w[2]) != null && GoldTree.get().getUI(w[2]).isCameIn();
			return there ? w[1] + " " + w[2] + " is there" : null;
		default:
			throw new IllegalArgumentException(line);
		}
	}

	/**
	 * The first line after the one that the last such wait saw (seen[0] lines passed) that holds the text, now passed;
	 * null if none does yet.
	 */
	private static String nextWith(List<String> lines, int[] seen, String text) {
		for (int i = seen[0]; i < lines.size(); i++) {
			if (lines.get(i).contains(text)) {
				seen[0] = i + 1;
				return lines.get(i);
			}
		}
		return null;
	}

	/** Copies a file or folder of this machine onto the device's storage (sdcard/), as adb push does. */
	private static String putFile(String from, String to) throws IOException {
		Path target = Paths.get(System.getProperty(PROP_STORAGE), "sdcard").resolve(to);
		if (Files.isDirectory(Paths.get(from))) {
			copy(Paths.get(from), target);
		} else {
			Files.createDirectories(target.getParent());
			Files.copy(Paths.get(from), target, StandardCopyOption.REPLACE_EXISTING);
		}
		return "copied " + from + " onto the device's storage as " + to;
	}

	private StatusBarNotification lastNotification() {
		StatusBarNotification last = null;
		for (StatusBarNotification posted : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
			last = last == null || posted.getPostTime() >= last.getPostTime() ? posted : last;
		}
		return last;
	}

	/** The page the server sent for the URL (read once per load). */
	private String page(WebView web, String url) throws IOException {
		if (!pages.containsKey(url)) {
			// the device reaches the server's placeholder hosts on this machine (deathland.server), as the game's
			// own connections do
			URLConnection request = new URL(ServerAddress.resolveUrl(url)).openConnection();
			// with the headers the game gave the load (its names end with ": ", the separator a request line has)
			Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
			for (Map.Entry<String, String> header : headers == null ? new HashMap<String, String>().entrySet() : headers.entrySet()) {
				request.setRequestProperty(header.getKey().replaceAll("[:\\s]+$", ""), header.getValue());
			}
			try (InputStream in = request.getInputStream()) {
				pages.put(url, new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		return pages.get(url);
	}

	/**
	 * Makes a page script's call such as JsObj.selectAgreement(1) on the object the game added
	 * under that name, on a thread of its own as a device's JavaScript bridge does.
	 */
	private static String callJavascript(WebView web, String call) throws Exception {
		Matcher m = Pattern.compile("\\s*(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?\\s*").matcher(call);
		if (!m.matches()) {
			throw new IllegalStateException("not a call on a JavaScript interface: " + call);
		}
		Object target = shadowOf(web).getJavascriptInterface(m.group(1));
		List<String> args = new ArrayList<String>();
		Matcher arg = Pattern.compile("'([^']*)'|\"([^\"]*)\"|([^,\\s]+)").matcher(m.group(3));
		while (arg.find()) {
			args.add(arg.group(1) != null ? arg.group(1) : arg.group(2) != null ? arg.group(2) : arg.group(3));
		}
		for (Method method : target == null ? new Method[0] : target.getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().equals(m.group(2)) && types.length == args.size() && method.isAnnotationPresent(JavascriptInterface.class)) {
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					String a = args.get(i);
					values[i] = types[i] == int.class ? Integer.valueOf(a) : types[i] == long.class ? Long.valueOf(a)
							: types[i] == boolean.class ? Boolean.valueOf(a) : types[i] == float.class ? Float.valueOf(a)
							: types[i] == double.class ? (Object) Double.valueOf(a) : a;
				}
				Object[] result = new Object[1];
				Thread bridge = new Thread(() -> {
					try {
						result[0] = method.invoke(target, values);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(call, e.getCause());
					}
				}, "JavaBridge");
				bridge.start();
				bridge.join();
				return call + (result[0] != null ? " returned " + result[0] : "");
			}
		}
		throw new IllegalStateException("the web view has no JavaScript interface for " + call);
	}

	/** A touch, unless the last was less than EVERY frames ago: a tap re-tried until what it does is seen; null (not done). */
	private String touchAgain(float x, float y, int every) {
		if (touchedAt < 0 || drawn.get() - touchedAt >= every) {
			touchedAt = drawn.get();
			long down = SystemClock.uptimeMillis();
			touch(MotionEvent.ACTION_DOWN, x, y, down, down);
			touch(MotionEvent.ACTION_UP, x, y, down, down + 100);
		}
		return null;
	}

	/**
	 * Whether the component is laid out and its middle lies in the clip it is drawn in (GoldTree's, once drawn): a list
	 * row not scrolled into view lies outside its list's, or keeps the initial position -1,-1.
	 */
	private static boolean shown(UIComponent c) {
		int left = ReflectionHelpers.getField(c, "finalClipLeft"), top = ReflectionHelpers.getField(c, "finalClipTop");
		int right = ReflectionHelpers.getField(c, "finalClipRight"), bottom = ReflectionHelpers.getField(c, "finalClipBottom");
		float x = c.getXPosition() + c.getWidth() / 2f, y = c.getYPosition() + c.getHeight() / 2f;
		return !(c.getXPosition() == -1 && c.getYPosition() == -1) && (right <= left || x >= left && x < right && y >= top && y < bottom);
	}

	/** Where a character's touch target is seen on the screen: the middle of its touch spheres, through the camera. */
	private static int[] seen(TouchTarget target) {
		float offset = target instanceof CharacterSphereTouchTarget ? ((CharacterSphereTouchTarget) target)
				.getOffsetY(((CharacterSphereTouchTarget) target).getSphereDatasLength() / 2) : 0;
		return NativeCollision.project(target.getPosition().getX(), target.getPosition().getY() + offset, target.getPosition().getZ());
	}

	private void touch(int action, float x, float y, long downTime, long eventTime) {
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
		if (action == MotionEvent.ACTION_DOWN) {
			touched = topDialog();
		}
		if (touched != null) {
			touched.dispatchTouchEvent(event);
		} else {
			controller.get().dispatchTouchEvent(event);
		}
		event.recycle();
	}

	/** The dialog on top of the screen, where the device sends keys and touches; null: the activity. */
	private static Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private String window() {
		return topDialog() == null ? "the game's screen" : "dialog " + texts(topDialog());
	}

	/** The first shown view of that type (clickable, with that text, when one is given) in the view tree. */
	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && view.isShown() && (text == null || view.isClickable() && text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts a person sees in a dialog, and the page or video in it. */
	private static String texts(Dialog dialog) {
		List<String> texts = new ArrayList<String>();
		collectTexts(dialog.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().replace('\n', ' ')
					+ (view instanceof CheckedTextView ? (((CheckedTextView) view).isChecked() ? " (on)" : " (off)") : ""));
		} else if (view instanceof WebView && view.isShown()) {
			texts.add("web page " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof VideoView && view.isShown()) {
			texts.add("video " + shadowOf((VideoView) view).getVideoPath());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** Prints what changed on the screen: scenario, dialogs, web page, toasts, GoldTree top UIs. */
	private void report() throws IllegalAccessException {
		String at = "frame " + drawn.get() + ": ";
		String state = describe(ScenarioManager.get().getCurrentScenario());
		if (!state.equals(lastState)) {
			System.out.println(at + state);
			lastState = state;
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && !dialogs.containsKey(dialog)) {
				dialogs.put(dialog, texts(dialog));
				System.out.println(at + "dialog shown: " + dialogs.get(dialog));
			} else if (!dialog.isShowing() && dialogs.containsKey(dialog)) {
				System.out.println(at + "dialog hidden: " + dialogs.remove(dialog));
			}
		}
		Dialog top = topDialog();
		WebView web = top == null ? null : find(top.getWindow().getDecorView(), WebView.class, null);
		String page = web == null ? null : shadowOf(web).getLastLoadedUrl();
		if (page != null && !page.equals(lastPage)) {
			System.out.println(at + "web view (layout " + (ScreenOrientationManager.get().isLandscape() ? "dialog_webview" : "dialog_webview_portrait")
					+ ") loads " + page);
			lastPage = page;
			pages.clear();
		}
		for (StatusBarNotification posted : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
			Notification n = posted.getNotification();
			if (notifications.add(n)) {
				System.out.println(at + "notification posted (id " + posted.getId() + (posted.getTag() != null ? ", tag " + posted.getTag() : "") + "): '"
						+ n.extras.getCharSequence(Notification.EXTRA_TITLE) + "' '" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "'");
			}
		}
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (alarmsSet.add(alarm)) {
				boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
				long in = alarm.triggerAtTime - (wallClock ? System.currentTimeMillis() + skippedMillis : SystemClock.elapsedRealtime());
				System.out.println(at + "alarm set, due in " + in / 1000 + " s: " + (alarm.operation == null ? "a listener" : shadowOf(alarm.operation).getSavedIntent()));
			}
		}
		int nowPlaying = 0;
		synchronized (mediaPlayers) {
			for (ShadowMediaPlayer player : mediaPlayers) {
				nowPlaying += player.getState() == ShadowMediaPlayer.State.STARTED ? 1 : 0;
			}
		}
		if (nowPlaying != playing) {
			System.out.println(at + "sound: " + nowPlaying + " media player" + (nowPlaying == 1 ? "" : "s") + " playing");
			playing = nowPlaying;
		}
		DeathLand game = DeathLand.getContext();
		String device = game == null ? lastDevice : "earphones " + (game.isConnectEarphones() ? "connected" : "not connected")
				+ ", network " + (game.networkAvailable() ? "available" : "unavailable");
		if (!device.equals(lastDevice)) {
			System.out.println(at + "the game sees: " + device);
			lastDevice = device;
		}
		List<Toast> shownToasts = shadowOf(app).getShownToasts();
		for (; toasts < shownToasts.size(); toasts++) {
			toastTexts.add(shadowOf(shownToasts.get(toasts)).getTextOfLatestToast());
			System.out.println(at + "toast: " + toastTexts.get(toasts));
		}
		Map<String, List<String>> uis = new HashMap<String, List<String>>();
		String line = null;
		synchronized (GoldTree.get()) {
			// a copy: GameMainMenuUI moves the main menu to the list's head (moveToHeadOfList) without the tree's lock
			for (HideNShowUI ui : new ArrayList<HideNShowUI>(GoldTree.get().getUIs())) {
				if (ui.isCameIn()) {
					// what a UI that comes in shows: the texts of its labels and text boxes (a dialog's: below)
					uis.put(ui.name, new ArrayList<String>());
					if (!shownUIs.contains(ui.name) && !ui.name.endsWith("DialogUI")) {
						collectTexts(ui, uis.get(ui.name));
					}
				}
				if (ui.isCameIn() && (ui.name.endsWith("DialogUI") || ui.name.equals("InformationUI")) && (gameDialogs.get(ui.name) != ui || !shownUIs.contains(ui.name))) {
					// the game's own dialogs (StandardDialogDisplayer's, StandardWindowDisplayer's window, and its other
					// dialog UIs) with their texts, each time one comes in (a kept dialog UI shows other notes later)
					gameDialogs.put(ui.name, ui);
					List<String> texts = new ArrayList<String>();
					collectTexts(ui, texts);
					System.out.println(at + "game dialog " + ui.name + ": " + texts);
				}
				if (ui.isCameIn() && ui.name.equals("textwindowUI")) {
					UIComponent panel = ui.getChildByName("mainPanel");
					UILabel name = (UILabel) panel.getChildByName("nameLabel");
					UITextBox box = (UITextBox) panel.getChildByName("TextWindow").getChildByName("textbox");
					line = box.isVisible() ? (name.isVisible() ? name.text + ": " : "") + box.text : null;
				}
			}
		}
		if (line != null && !line.equals(lastLine)) {
			System.out.println(at + "text window: " + line);
		}
		lastLine = line;
		// the label a debug build draws at the top left ("DEBUG MODE (server:world)")
		TextTexture debugInfo = ReflectionHelpers.getField(BuildManager.get(), "debugInfo");
		String debugLabel = debugInfo == null || !BuildManager.get().isEnableDrawDebugInfo() ? null : debugInfo.getText();
		if (debugLabel != null && !debugLabel.equals(lastDebugLabel)) {
			System.out.println(at + "debug label: " + debugLabel);
		}
		lastDebugLabel = debugLabel;
		// the camera location overlay that a camera debug build draws over the game (GameScenario's LocUI)
		Scenario scenario = ScenarioManager.get().getCurrentScenario();
		boolean locUI = scenario instanceof GameScenario && ((GameScenario) scenario).getLocUI().isVisible();
		if (locUI != lastLocUI) {
			System.out.println(at + "overlay LocUI " + (locUI ? "shown" : "hidden"));
		}
		lastLocUI = locUI;
		LinearLayout chatLog = DeathLand.getContext() == null || DeathLand.getContext().getInGameView() == null ? null
				: DeathLand.getContext().getInGameView().getLinearLayoutForTextView();
		while (chatLog != null && chatLines.size() < chatLog.getChildCount()) {
			TextView chatLine = (TextView) chatLog.getChildAt(chatLines.size());
			chatLines.add(chatLine.getText().toString().replace('\n', ' '));
			// a line in a colour of its own (a guild's chat, a system message) with its colour
			int colour = chatLine.getCurrentTextColor() & 0xFFFFFF;
			System.out.println(at + "chat log: " + chatLines.get(chatLines.size() - 1) + (colour == 0xFFFFFF ? "" : String.format(" (colour #%06X)", colour)));
		}
		// another player's character coming into the area (once its name is known) and leaving it
		Area area = WorldManager.get().getCurrentWorld() == null ? null : WorldManager.get().getCurrentWorld().getCurrentArea();
		Set<User> there = new HashSet<User>();
		for (User user : area == null ? new User[0] : area.getUsers().toArray(new User[0])) {
			String name = user == null || user == User.getLocalUser() || user.getPlayingCharacter() == null ? null : user.getPlayingCharacter().getName();
			if (name != null && !name.isEmpty()) {
				there.add(user);
				if (others.put(user, name) == null) {
					System.out.println(at + "player " + name + " came into the area");
				}
				// an emote the character plays: its emotion's animation, which the game has told the renderer to play
				// (the renderer's stand-in plays nothing, so the motion ends as it starts: its play is what is seen)
				CharacterView view = user.getPlayingCharacter().getContentView();
				BattleSlot slot = view instanceof DLCharacterView ? ((DLCharacterView) view).getBattleSlots().getCurrentSlot() : null;
				String emote = null;
				LongSparseArray<Entity> emotions = EmotionFacade.get().getSparseArray();
				for (int i = 0; slot != null && slot.getPlayerAnimationSet() != null && i < emotions.size(); i++) {
					Emotion emotion = (Emotion) emotions.valueAt(i);
					Animation animation = slot.getPlayerAnimationSet().getAnimation((int) emotion.getEmotion_id());
					if (animation != null && NativeCollision.played.remove(animation.getName()) && EmotionTextFacade.get().findById(emotion.getEmotion_name_id()) != null) {
						emote = EmotionTextFacade.get().findById(emotion.getEmotion_name_id()).getText();
					}
				}
				if (emote != null && !emote.equals(emotes.get(user))) {
					System.out.println(at + "player " + name + " plays the emote " + emote);
					emotesSeen.add(name + " " + emote);
				}
				emotes.put(user, emote);
				// the balloon comment over the character
				String balloon = user.getBalloonComment();
				if (balloon != null && !balloon.isEmpty() && !balloon.equals(balloons.get(user))) {
					System.out.println(at + "player " + name + "'s balloon: " + balloon);
				}
				balloons.put(user, balloon);
			}
		}
		for (User user : new ArrayList<User>(others.keySet())) {
			if (!there.contains(user)) {
				System.out.println(at + "player " + others.remove(user) + " left the area");
				worn.remove(user);
			}
		}
		// what such a character wears as the game holds it (its armors' and costumes' item ids), when it changes
		for (User user : there) {
			if (user.getPlayingCharacter() instanceof DLStandardCharacter) {
				List<Long> ids = new ArrayList<Long>();
				for (long id : ((DLStandardCharacter) user.getPlayingCharacter()).getArmorIds()) {
					if (id > 0) {
						ids.add(id);
					}
				}
				if (!ids.toString().equals(worn.put(user, ids.toString()))) {
					System.out.println(at + "player " + others.get(user) + " wears " + ids);
				}
			}
		}
		for (String name : uis.keySet()) {
			if (shownUIs.add(name)) {
				System.out.println(at + "ui " + name + " shown" + (uis.get(name).isEmpty() ? "" : ": " + uis.get(name)));
			}
		}
		for (String name : new ArrayList<String>(shownUIs)) {
			if (!uis.containsKey(name)) {
				shownUIs.remove(name);
				System.out.println(at + "ui " + name + " hidden");
			}
		}
	}

	/**
	 * What the device does for the app: runs the services it starts and stops, opens the activity
	 * it starts (a notification's, say), and plays a movie it shows to the end; true when it ran a service or the activity.
	 */
	private boolean hostWork() {
		Intent intent;
		boolean worked = false;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			worked = true;
			String name = intent.getComponent().getClassName();
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(serviceClass(name), intent).create());
				System.out.println("frame " + drawn.get() + ": the app's service " + name + " runs");
			}
			services.get(name).withIntent(intent).startCommand(0, ++startId);
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<?> service = services.remove(intent.getComponent().getClassName());
			worked |= service != null;
			if (service != null) {
				service.destroy();
				System.out.println("frame " + drawn.get() + ": the app's service " + intent.getComponent().getClassName() + " stopped");
			}
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) {
				System.out.println("frame " + drawn.get() + ": the app's activity gets " + intent);
				controller.newIntent(intent);
				worked = true;
				if (paused) {
					controller.restart().start().resume();
					paused = false;
				}
			} else {
				System.out.println("frame " + drawn.get() + ": the app opens another app: " + intent + (intent.getData() != null ? " " + intent.getData() : ""));
			}
		}
		Dialog top = topDialog();
		VideoView video = top == null ? null : find(top.getWindow().getDecorView(), VideoView.class, null);
		if (video != null && played.add(video)) {
			System.out.println("frame " + drawn.get() + ": the video played to its end");
			shadowOf(video).getOnCompletionListener().onCompletion(null);
		}
		return worked;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends android.app.Service> serviceClass(String name) {
		try {
			return (Class<? extends android.app.Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("the app starts a service it does not have: " + name, e);
		}
	}

	/** The icon named by the path's last part in the visible item select panel that the rest of the path names, or null. */
	private static NameItemIcon icon(String path) {
		UIComponent panel = GoldTree.get().searchComponentByName(path.substring(0, path.lastIndexOf('.')));
		for (NameItemIcon icon : panel instanceof UINameItemSelectPanel && panel.isVisible() ? ((UINameItemSelectPanel) panel).getItems()
				: new ArrayList<NameItemIcon>()) {
			if (icon != null && icon.name.equals(path.substring(path.lastIndexOf('.') + 1))) {
				return icon;
			}
		}
		return null;
	}

	/** The texts of the visible labels and text boxes in a game UI. */
	private static void collectTexts(UIComponent component, List<String> texts) {
		if (!component.isVisible()) {
			return;
		}
		String text = component instanceof UILabel ? ((UILabel) component).text : component instanceof UITextBox ? ((UITextBox) component).text : null;
		if (text != null && !text.isEmpty()) {
			texts.add(text.replace('\n', ' '));
		}
		for (UIComponent child : component.getChilds()) {
			if (child != null) {
				collectTexts(child, texts);
			}
		}
	}

	/** The update loop ended: suspended, or a scenario threw (UpdateTask ends its thread then). */
	private static boolean updateStopped() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("UpdateTask")) {
				return false;
			}
		}
		return true;
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static NetworkInfo wifi(boolean connected) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		return wifi;
	}

	private static void copy(Path from, Path to) throws IOException {
		if (!Files.isDirectory(from)) {
			return;
		}
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** The scenario's class and its own enum and boolean fields (its mode and flags). */
	private static String describe(Scenario scenario) throws IllegalAccessException {
		if (scenario == null) {
			return "no scenario";
		}
		StringBuilder sb = new StringBuilder(scenario.getClass().getSimpleName());
		for (Field field : scenario.getClass().getDeclaredFields()) {
			Class<?> type = field.getType();
			if (Modifier.isStatic(field.getModifiers()) || !(type.isEnum() || type == boolean.class)) {
				continue;
			}
			field.setAccessible(true);
			sb.append(' ').append(field.getName()).append('=').append(field.get(scenario));
		}
		return sb.toString();
	}
}
