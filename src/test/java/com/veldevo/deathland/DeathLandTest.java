package com.veldevo.deathland;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.veldevo.deathland.scenario.ScenarioManager;
import com.veldevo.deathland.scenario.TitleScenarioAndroid;
import com.veldevo.deathland.ui.goldtree.top.LoginBonusUI;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.MethodCall;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.resource.RFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the activity, its GL view and the first scenario. The renderer's natives are no-ops
 * here (instrumented), as in the start program.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView"})
public class DeathLandTest {

	@Before
	public void device() {
		TestSetup.mountStorageOnWifi();
	}

	@Test
	public void startsIntoTheTitleAndStopsOnPause() throws Exception {
		ActivityController<com.veldevo.deathlandcodex.DeathLand> controller = Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).setup();
		assertTrue(DeathLand.getContext() == controller.get());
		OpenGLView view = OpenGLView.getView();
		assertNotNull(view);

		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 1280, 720);
		// A call recorded by the update thread is replayed by the next draw.
		final AtomicBoolean replayed = new AtomicBoolean();
		GL20CallManager.get().registerCall(new MethodCall() {
			@Override
			public void call() {
				replayed.set(true);
			}
		});
		for (int i = 0; i < 3; i++) {
			view.onDrawFrame(null);
		}
		assertTrue(ScenarioManager.get().getCurrentScenario() instanceof TitleScenarioAndroid);
		assertTrue(replayed.get());
		assertEquals(1280, VirtualManager.get().getScreenWidth());

		// Pausing suspends the game: the update loop ends at its next frame. Resuming starts it again.
		Thread update = updateThread();
		controller.pause();
		assertTrue(DeathLand.getContext().isSuspended());
		drawUntilEnded(view, update);
		controller.resume();
		Thread resumed = updateThread();
		assertTrue(resumed != update);
		view.onDrawFrame(null);
		assertTrue(resumed.isAlive());

		controller.pause();
		drawUntilEnded(view, resumed);
		controller.stop().destroy();
	}

	@Test
	public void touchComesBackASecondAfterItIsDisabled() {
		DeathLand activity = Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).create().get();
		activity.disableTouchFor1Sec();
		assertFalse(activity.isScreenTouchable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertFalse(activity.isScreenTouchable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(activity.isScreenTouchable());
	}

	@Test
	public void loginBonusGettingOutShowsTheChatWindowOnlyWhenItsComingInHidIt() {
		DeathLand activity = Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The present list's 戻る gets out a login bonus UI that never came in: no show of the chat window is
		// posted, so it stays hidden and does not lie over the main menu's screens, taking their touches.
		new LoginBonusUI().getOut();
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		assertEquals(View.GONE, activity.getInGameView().getChatView().getVisibility());
		// A login bonus coming in at login hides it; its getting out shows it again (posted; the show reads
		// the master tables, not loaded here).
		InGameView.setEnableShowChatWindow(false);
		new LoginBonusUI().getOut();
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
	}

	private static void drawUntilEnded(OpenGLView view, Thread update) throws InterruptedException {
		for (int i = 0; i < 20 && update.isAlive(); i++) {
			view.onDrawFrame(null);
			update.join(100);
		}
		assertFalse(update.isAlive());
	}

	@Test
	public void variantPackageIsSetBeforeResourcesAreLookedUp() {
		RFileManager.get().setPackageName(null);
		DeathLand activity = Robolectric.buildActivity(com.veldevo.deathlandcodexdev.DeathLand.class).create().get();
		assertEquals("com.veldevo.deathlandcodexdev.R$layout", RFileManager.get().getClass("R.layout").getName());
		assertNotNull(activity.getInGameView().getChatView());
	}

	@Test
	public void launchFromNotificationIsHandedOn() {
		Intent supportRequest = new Intent(RuntimeEnvironment.getApplication(), com.veldevo.deathlandcodex.DeathLand.class);
		supportRequest.putExtra("type", GCMParameters.GCMType.SUPPORTREQUEST.getIndex());
		ActivityController<com.veldevo.deathlandcodex.DeathLand> controller = Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class, supportRequest).create();
		DeathLand activity = controller.get();
		assertTrue(activity.startedFromSupportRequestGCM());
		assertFalse(activity.startedFromMailorWebViewGcm());

		Intent mail = new Intent(supportRequest).putExtra("type", GCMParameters.GCMType.MAIL.getIndex());
		controller.newIntent(mail);
		assertTrue(activity.startedFromMailorWebViewGcm());
		assertFalse(activity.startedFromSupportRequestGCM());
	}

	private static Thread updateThread() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("UpdateTask")) {
				return thread;
			}
		}
		throw new AssertionError("no update thread");
	}
}
