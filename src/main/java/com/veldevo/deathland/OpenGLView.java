package com.veldevo.deathland;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.veldevo.deathland.scenario.Scenario;
import com.veldevo.deathland.scenario.ScenarioManager;
import com.veldevo.deathland.scenario.TitleScenarioAndroid;
import com.veldevo.deathland.ui.goldtree.UIScreenOrientationManager;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.MethodCall;
import com.veldevo.mmoframework.gl3d.dualthread.SmartSemaphore;
import com.veldevo.mmoframework.utils.ViewPropertiesManager;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view. Two threads share the work: the update thread (UpdateTask) runs the scenarios and
 * records their GL calls in GL20CallManager, and this view's renderer replays one recorded frame
 * per onDrawFrame on the GL thread, then lets the next update start (SmartSemaphore). The first
 * surface creates the native renderer, enters the title scenario and starts the update thread.
 */
public class OpenGLView extends GLSurfaceView implements GLSurfaceView.Renderer, ViewPropertiesManager {
	/** Bytes the native renderer may hold for textures and for other GL data. */
	private static final int TEXTURE_BUFFER_LIMIT = 64 * 1024 * 1024;
	private static final int GL_INFORMATION_BYTES_LIMIT = 16 * 1024 * 1024;

	static {
		System.loadLibrary(GL20Wrap.JNI_LIBRARY_NAME);
	}

	private static OpenGLView self = null;
	private static UpdateTask updateTask = null;
	/** A test build's first scenario in place of the title: the model viewer or the error screen (null in others). */
	private static Scenario testScenario = null;

	private final boolean test;
	private final boolean launchUI;
	private final List<MethodCall> calls = new ArrayList<MethodCall>();
	private Thread updateThread = null;
	private boolean rendererReady = false;
	/** Paused after the update loop was started: it ends at its next frame and must be started again. */
	private boolean suspendedUpdate = false;
	private long lastDrawTime = 0;

	private int screenWidth;
	private int screenHeight;
	private int displayWidth;
	private int displayHeight;
	private float displayInch;
	private String renderer;

	/**
	 * @param test the title goes on to the UI test scenarios instead of the game
	 * @param launchUI with test: UITestInitScenario, else UILoadFromSDScenario; without test a
	 *        title touch goes on without the login
	 */
	public OpenGLView(boolean test, boolean launchUI) {
		super(DeathLand.getContext());
		self = this;
		this.test = test;
		this.launchUI = launchUI;
		updateTask = new UpdateTask(DeathLand.getContext());
		DrawCallCacher.get().setEnabled(true);

		readDisplay();
		screenWidth = displayWidth;
		screenHeight = displayHeight;

		setEGLContextClientVersion(2);
		// The native renderer's textures and meshes outlive a pause.
		setPreserveEGLContextOnPause(true);
		setRenderer(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** The display's size in pixels (it turns with the device) and its diagonal in inches. */
	private void readDisplay() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
		float widthInch = metrics.widthPixels / metrics.xdpi;
		float heightInch = metrics.heightPixels / metrics.ydpi;
		displayInch = (float) Math.sqrt(widthInch * widthInch + heightInch * heightInch);
	}

	public static UpdateTask getUpdateTask() {
		return updateTask;
	}

	public static OpenGLView getView() {
		return self;
	}

	public boolean isTest() {
		return test;
	}

	public boolean isLaunchUI() {
		return launchUI;
	}

	// ---------------------------------------------------------------- renderer (GL thread)

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		renderer = GLES20.glGetString(GLES20.GL_RENDERER);
		// A new surface has no GL objects; calls recorded for the old one are dropped.
		GL20CallManager.get().reset();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		synchronized (this) {
			boolean resized = width != screenWidth || height != screenHeight;
			readDisplay();
			screenWidth = width;
			screenHeight = height;
			if (!rendererReady) {
				GL20Wrap.init(width, height, TEXTURE_BUFFER_LIMIT, GL_INFORMATION_BYTES_LIMIT);
				VirtualManager.get().setViewProperties(this);
				rendererReady = true;
				if (ScenarioManager.get().getCurrentScenario() == null) {
					ScenarioManager.get().jumpTo(testScenario != null ? testScenario : new TitleScenarioAndroid());
				}
			} else if (resized) {
				// The screen turned (the orientation option): the scale and the UIs follow on the
				// update thread.
				final int newWidth = width;
				final int newHeight = height;
				updateTask.getHandler().postRunnable(new Runnable() {
					@Override
					public void run() {
						VirtualManager.get().setViewProperties(OpenGLView.this);
						UIScreenOrientationManager.get().changeScreenOrientation(newWidth, newHeight, newWidth, newHeight);
					}
				});
			}
		}
		startUpdate();
	}

	/**
	 * Takes the frame the update thread finished, lets the next update begin, and replays the
	 * frame's GL calls while that update runs. The call caches switch parity at the hand-over,
	 * so the update never refills a call that is being replayed.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		SmartSemaphore.get().waitUntilUpdateEnded(1);
		calls.clear();
		GL20CallManager.get().getCalls(calls);
		DrawCallCacher.get().onSwitchFrame();
		SmartSemaphore.get().notifyDrawEnded();

		for (int i = 0, SIZE = calls.size(); i < SIZE; i++) {
			calls.get(i).call();
		}
		long now = System.nanoTime();
		GL20Wrap.step(lastDrawTime == 0 ? 0 : now - lastDrawTime);
		lastDrawTime = now;
	}

	/** Starts the update thread unless one is running. */
	private synchronized void startUpdate() {
		if (updateThread == null || !updateThread.isAlive()) {
			startUpdateThread();
		}
	}

	/**
	 * A new update thread. UpdateTask.run is synchronized: after a suspension the old loop ends
	 * once the next frame is drawn, and this one takes over from there.
	 */
	private synchronized void startUpdateThread() {
		updateThread = new Thread(updateTask, "UpdateTask");
		updateThread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		suspendedUpdate = rendererReady;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (suspendedUpdate) {
			suspendedUpdate = false;
			startUpdateThread();
		}
	}

	// ---------------------------------------------------------------- touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!DeathLand.getContext().isScreenTouchable()) {
			return true;
		}
		updateTask.getTouchSynchronizer().notifyTouchEvent(event, getDisplay2ScreenWidth(), getDisplay2ScreenHeight(), 0);
		return true;
	}

	// ---------------------------------------------------------------- view properties

	@Override
	public float getDisplay2ScreenWidth() {
		return (float) screenWidth / displayWidth;
	}

	@Override
	public float getDisplay2ScreenHeight() {
		return (float) screenHeight / displayHeight;
	}

	@Override
	public float getScreen2DisplayWidth() {
		return (float) displayWidth / screenWidth;
	}

	@Override
	public float getScreen2DisplayHeight() {
		return (float) displayHeight / screenHeight;
	}

	@Override
	public float getScreenWidthHalf() {
		return screenWidth / 2f;
	}

	@Override
	public float getScreenHeightHalf() {
		return screenHeight / 2f;
	}

	@Override
	public float getDisplayInch() {
		return displayInch;
	}

	@Override
	public int getScreenWidth() {
		return screenWidth;
	}

	@Override
	public int getScreenHeight() {
		return screenHeight;
	}

	@Override
	public int getDisplayWidth() {
		return displayWidth;
	}

	@Override
	public int getDisplayHeight() {
		return displayHeight;
	}

	@Override
	public String getRenderer() {
		return renderer;
	}

	@Override
	public double getDisplayLargeToSmallRatio() {
		return (double) Math.max(displayWidth, displayHeight) / Math.min(displayWidth, displayHeight);
	}
}
