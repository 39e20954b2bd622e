/*
 * Runs the title screen's account login against a StandInGameServer through the real game
 * activity. setUp starts the server before the activity is built, and tearDown finishes the
 * activity and stops the server. One test logs in twice with the same device id and expects the
 * same user both times. The other stops the server so the login fails, waits for the retry dialog,
 * restarts the server on the same port and presses yes, and then the login must succeed.
 */
package com.veldevo.deathland.online.login;

import com.veldevo.deathland.TestSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.mmoframework.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.gameserver.StandInGameServer;

/**
 * The account login of the title screen against the stand-in server, through the activity's HTTP
 * managers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView" })
public class LoginManagerOnlineTest {
	private StandInGameServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = StandInGameServer.startForClient();
		TestSetup.mountStorageOnWifi();
		activity = Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).setup().get();
	}

	@After
	public void tearDown() {
		activity.finish();
		server.stop();
	}

	@Test
	public void quickLoginMakesOneUserPerDevice() throws Exception {
		// A device id that is new to the server logs in with no characters.
		final LoginResult first = TestSetup.login("device-uuid-1");
		assertEquals(DLErrorCode.OK, first.getErrorCode());
		assertEquals(0, first.getCharacterList().size());
		final long userId = User.getLocalUser().getMasterID();

		// A second login with the same id is no error and keeps the master id, so no second user
		// is made.
		assertFalse(DLErrorCode.isError(TestSetup.login("device-uuid-1").getErrorCode()));
		assertEquals(userId, User.getLocalUser().getMasterID());
	}

	@Test
	public void aFailedRequestIsSentAgainWhenThePlayerRetries() throws Exception {
		// The port is kept so that the restarted server listens where the client already sends.
		final int port = server.getHttpPort();
		server.stop();
		LoginManager.get().login(false, false, "device-uuid-2", DLAccountType.ANDROID_UUID.ordinal(), "device-uuid-2");
		Dialog dialog = null;
		// Waits up to 500 rounds of 20 ms, idling the main looper so the failure dialog posted
		// there is shown.
		for (int i = 0; i < 500 && dialog == null; i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
		}
		// While the failed login waits for the player, no connection result is kept.
		assertNull(LoginManager.get().getLoginConnectionResult());

		server = StandInGameServer.start(port, 0);
		// Pressing yes sends the login request again, now to the running server.
		dialog.findViewById(com.veldevo.deathlandcodex.R.id.yes_button).performClick();
		assertEquals(DLErrorCode.OK, TestSetup.waitForLogin().getErrorCode());
	}
}
