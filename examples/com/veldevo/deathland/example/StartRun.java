package com.veldevo.deathland.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.scenario.Scenario;
import com.veldevo.deathland.scenario.ScenarioManager;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.resource.RFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import standin.gameserver.StandInGameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part of a start: mounted storage, a Wi-Fi network, the launcher intent on the variant's activity,
 * then the GL surface (created, changed to a landscape phone screen, drawn frame after frame) and
 * the UI thread's queue, one frame's time per frame. Everything else is the game's own code. It
 * prints which scenario runs and its state whenever that changes, and each dialog and web page
 * the game shows. Not a test: StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
// a phone held in landscape: 1920x1080 pixels at xxhdpi
@Config(qualifiers = "w640dp-h360dp-land-xxhdpi", instrumentedPackages = {
		// natives of the renderer, and the view that loads its library: no-ops here (no device GL)
		"com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView",
		"com.veldevo.deathland.ui.goldtree.component.UICursorBoard", "com.veldevo.deathland.ui.goldtree.component.UICameraCursorBoard",
		"com.veldevo.deathland.ui.goldtree.top.OptionsMenuUI", "com.veldevo.deathland.ui.goldtree.top.SpiritInfoUI",
		"com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUtil"})
public class StartRun {
	static final String PROP_DEV = "start.dev";
	static final String PROP_FRAMES = "start.frames";
	static final String PROP_SECONDS = "start.seconds";

	private static final int SCREEN_WIDTH = 1920;
	private static final int SCREEN_HEIGHT = 1080;
	private static final long FRAME_MILLIS = 33;

	private volatile Throwable threadFailure;
	private boolean stoppedByItself;

	@Test
	public void start() throws Exception {
		boolean dev = Boolean.getBoolean(PROP_DEV);
		int frames = Integer.getInteger(PROP_FRAMES, 300);
		long seconds = Long.getLong(PROP_SECONDS, 120);

		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			threadFailure = e;
			System.out.println("thread " + thread.getName() + " died: " + e);
			e.printStackTrace(System.out);
		});

		StandInGameServer server = StandInGameServer.startForClient();
		System.out.println("stand-in game server: http " + server.getHttpPort() + ", mmo " + server.getMmoPort());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// On Wi-Fi, as a phone at home is (Robolectric's default network has no type name).
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);

		Class<? extends Activity> activityClass = dev ? com.veldevo.deathlandcodexdev.DeathLand.class
				: com.veldevo.deathlandcodex.DeathLand.class;
		System.out.println("launching " + activityClass.getName());
		Activity activity = Robolectric.buildActivity(activityClass).setup().get();
		System.out.println("onCreate done: " + (DeathLand.getContext() == activity) + ", resources from "
				+ RFileManager.get().getClass("R.layout").getName());

		final OpenGLView view = OpenGLView.getView();
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, SCREEN_WIDTH, SCREEN_HEIGHT);
		System.out.println("surface " + SCREEN_WIDTH + "x" + SCREEN_HEIGHT + " on a " + view.getDisplayWidth() + "x" + view.getDisplayHeight()
				+ " display, update thread started");

		// The GL thread draws frame after frame, as GLSurfaceView's own thread does on a device;
		// this (the UI) thread runs the UI queue, one frame's time at a time.
		final AtomicInteger drawn = new AtomicInteger();
		Thread glThread = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted() && drawn.get() < frames) {
				view.onDrawFrame(null);
				drawn.incrementAndGet();
			}
		}, "GLThread");
		glThread.setDaemon(true);
		glThread.start();

		String lastState = null;
		Dialog lastDialog = null;
		String lastPage = null;
		long end = System.currentTimeMillis() + seconds * 1000;
		try {
			while (drawn.get() < frames && System.currentTimeMillis() < end && threadFailure == null && !updateStopped()) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
				Thread.sleep(FRAME_MILLIS);
				int frame = drawn.get();

				String state = describe(ScenarioManager.get().getCurrentScenario());
				if (!state.equals(lastState)) {
					System.out.println("frame " + frame + ": " + state);
					lastState = state;
				}
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog != lastDialog) {
					System.out.println("frame " + frame + ": dialog " + describe(dialog));
					lastDialog = dialog;
				}
				String page = page(dialog);
				if (page != null && !page.equals(lastPage)) {
					System.out.println("frame " + frame + ": web view (layout "
							+ (ScreenOrientationManager.get().isLandscape() ? "dialog_webview" : "dialog_webview_portrait") + ") loads " + page);
					lastPage = page;
				}
			}
			// what the UI thread still had queued when the loop stopped
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != lastDialog) {
				System.out.println("at stop: dialog " + describe(dialog) + ", page " + page(dialog));
			}
		} finally {
			stoppedByItself = updateStopped();
			System.out.println("stopped after " + drawn.get() + " frames" + (threadFailure != null ? " on " + threadFailure : "")
					+ (updateStopped() ? ", the update thread has stopped" : "") + "; last state: " + lastState);
			glThread.interrupt();
			activity.finish();
			server.stop();
		}
		if (stoppedByItself || threadFailure != null) {
			throw new AssertionError("the game stopped before the frame or time limit");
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

	private static String describe(Dialog dialog) {
		StringBuilder sb = new StringBuilder(dialog.getClass().getSimpleName());
		sb.append(dialog.isShowing() ? " showing" : " hidden");
		appendText(sb, dialog, "R.id.dialog_title");
		appendText(sb, dialog, "R.id.dialog_message");
		return sb.toString();
	}

	private static void appendText(StringBuilder sb, Dialog dialog, String id) {
		View view = dialog.findViewById(RFileManager.get().getID(id));
		if (view instanceof TextView) {
			sb.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' '));
		}
	}

	private static String page(Dialog dialog) {
		if (dialog == null) {
			return null;
		}
		View view = dialog.findViewById(RFileManager.get().getID("R.id.webView"));
		return (view instanceof WebView) ? shadowOf((WebView) view).getLastLoadedUrl() : null;
	}
}
