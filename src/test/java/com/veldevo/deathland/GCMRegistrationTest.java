/*
 * Checks that a login leads to this device's GCM registration id being stored on the game server.
 * The test starts a local game server and the DeathLand activity, then logs in with a device-UUID
 * account and polls for the login result. It then runs GCMIntentService with the service intent
 * the login started. Last, it polls the server for the local user's master id and compares what
 * arrived with the id GCMRegistrar stored.
 */
package com.veldevo.deathland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.login.DLAccountType;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.LoginResult;
import com.veldevo.mmoframework.user.User;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.gameserver.StandInGameServer;

@RunWith(RobolectricTestRunner.class)
// The renderer's natives, and the view that loads their library, run as no-ops (no device GL here).
@Config(instrumentedPackages = {"com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView"})
public class GCMRegistrationTest
{
	// Kept in a field so that tearDown can stop the server even when an assertion fails.
	private StandInGameServer server;

	@After
	public void tearDown()
	{
		// This is null when the test failed before startForClient returned.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void loginRegistersThisDeviceForPushWithGameServer() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Storage is mounted and Wi-Fi made the active network before the activity is created,
		// because its onCreate reads the network state.
		TestSetup.mountStorageOnWifi();
		server = StandInGameServer.startForClient();
		Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).setup();

		// A successful login asks GCM for this device's registration.
		LoginManager.get().login(false, false, "device-uuid-gcm", DLAccountType.ANDROID_UUID.ordinal(), "device-uuid-gcm");
		LoginResult login = null;
		// Up to 500 tries at 20 ms each, about ten seconds, while the login completes off the test
		// thread.
		for (int i = 0; i < 500 && login == null; i++) {
			Thread.sleep(20);
			login = LoginManager.get().getLoginConnectionResult();
		}
		assertEquals(DLErrorCode.OK, login.getErrorCode());
		Intent registration = shadowOf(app).getNextStartedService();
		// Running the service with the intent the login started is what stores the registration id
		// and sends it to the server.
		Robolectric.buildService(com.veldevo.deathlandcodex.GCMIntentService.class, registration).create().startCommand(0, 1);

		// The server files registrations under the user's master id, so the lookup uses the local
		// user's.
		long userId = User.getLocalUser().getMasterID();
		String posted = null;
		for (int i = 0; i < 500 && posted == null; i++) {
			Thread.sleep(20);
			posted = server.getPushRegistration(userId);
		}
		// The id must have been stored, and the server must hold that same id.
		assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());
		assertEquals(GCMRegistrar.getRegistrationId(app), posted);
	}
}
