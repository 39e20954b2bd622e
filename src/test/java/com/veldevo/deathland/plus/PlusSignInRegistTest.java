package com.veldevo.deathland.plus;

import com.veldevo.deathland.TestSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veldevo.deathland.compatibility.PlatformFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.gameserver.StandInGameServer;

@RunWith(RobolectricTestRunner.class)
// The renderer's natives, and the view that loads their library, run as no-ops (no device GL here).
@Config(instrumentedPackages = {"com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView"})
public class PlusSignInRegistTest
{
	private StandInGameServer server;

	@After
	public void tearDown()
	{
		// Stays null if startForClient failed, so a failed start is not followed by a second error
		// here.
		if (server != null) {
			server.stop();
		}
	}

	@Before
	public void device()
	{
		TestSetup.mountStorageOnWifi();
	}

	@Test
	public void googlePlusSignInRegistersWithGameServer() throws Exception
	{
		server = StandInGameServer.startForClient();
		Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).setup();
		TestSetup.playCharacter(43);

		final PlusUtil plus = PlatformFactory.get().getPlusUtil();
		// A one-element array lets the anonymous listener record the sign-in, since a captured
		// local must be effectively final.
		final boolean[] signedIn = {false};
		plus.signIn(new PlusSignInListener() {
			@Override
			public void onSignIn()
			{
				signedIn[0] = true;
				plus.sendRegistLogin();
			}
		});

		JSONObject link = null;
		// Polls for at most ten seconds, then falls through to the assertions.
		long end = System.currentTimeMillis() + 10000;
		while (link == null && System.currentTimeMillis() < end) {
			// Idling the main looper runs the work queued on the main thread while the test waits.
			shadowOf(Looper.getMainLooper()).idle();
			link = server.getSnsLogin(43);
			Thread.sleep(20);
		}
		// Checked after the loop, so a timeout shows whether the sign-in itself never happened or
		// only the server record is missing.
		assertTrue(signedIn[0]);
		assertNotNull(link);
		assertEquals(plus.getUserID(), link.getString("googleplus_user_id"));
	}
}
