/*
 * Checks that a Facebook login started from the web page's JavaScript bridge registers the
 * Facebook user's id with the StandInGameServer for played character 42. The Android Facebook
 * helper is built on a bare activity and logged out, then installed in PlatformFactory so that
 * JsObjFacebook reaches it. Afterward the callback state must be back at 0.
 */
package com.veldevo.deathland.facebook;

import com.veldevo.deathland.TestSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.webview.JsObjFacebook;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.gameserver.StandInGameServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginRegistTest
{
	private StandInGameServer server;

	@After
	public void tearDown()
	{
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void facebookLoginRegistersWithGameServer() throws Exception
	{
		server = StandInGameServer.startForClient();
		OptionsManager.get().load();
		TestSetup.playCharacter(42);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FacebookUtilAndroid facebook = new FacebookUtilAndroid(activity, new Handler(Looper.getMainLooper()));
		facebook.onCreate(activity);
		// Logging out first makes the login start without an open session.
		facebook.logout(null);
		PlatformFactory.get().setFacebookUtil(facebook);

		// The web page's Facebook login button.
		new JsObjFacebook(null).facebookLogin();

		JSONObject link = null;
		long end = System.currentTimeMillis() + 10000;
		// Each round idles the main looper so the posted login callbacks run; the loop ends once
		// the server holds an SNS login for character 42, or after 10 s.
		while (link == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			link = server.getSnsLogin(42);
			Thread.sleep(20);
		}
		assertNotNull(link);
		assertEquals(facebook.getUser().getString("id"), link.getString("facebook_id"));
		assertEquals(0, FacebookDataManager.get().getCallBackState());
	}
}
