/*
 * Runs the Facebook invite flow under Robolectric against a StandInGameServer and the started game
 * activity. A local friend graph with two friends is set up, the Facebook helper logs in, the
 * friend picker is opened, the second row is clicked and the picker's button pressed. The test
 * then checks that the picker fragment is gone, that a toast reports the request, and that the
 * server's record for character 1 holds the invite. tearDown clears the friend graph and stops the
 * server so the next test starts empty.
 */
package com.veldevo.deathland.facebook;

import com.veldevo.deathland.TestSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.facebook.LocalGraph;
import com.facebook.widget.MyPickerFragment;

import java.time.Duration;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.gameserver.StandInGameServer;

@RunWith(RobolectricTestRunner.class)
// The renderer's natives, and the view that loads their library, run as no-ops (no device GL here).
@Config(instrumentedPackages = {"com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView"})
public class FacebookInviteTest
{
	private StandInGameServer server;

	@Before
	public void device()
	{
		TestSetup.mountStorageOnWifi();
	}

	@After
	public void tearDown()
	{
		LocalGraph.get().clear();
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void inviteSendsRequestToPickedFriend() throws Exception
	{
		// The server is started first because the invite record is read back from its character 1
		// at the end.
		server = StandInGameServer.startForClient();
		TestSetup.playCharacter(1);
		Activity activity = Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).setup().get();
		LocalGraph.get().addFriend("21", "Alice", "female", false);
		LocalGraph.get().addFriend("22", "Bob", "male", false);
		FacebookUtil facebook = PlatformFactory.get().getFacebookUtil();
		// The login work is posted to the main looper, so idle must run it before the session is
		// checked.
		facebook.login(null);
		idle(100);
		assertTrue(facebook.isSessionOpened());

		facebook.selectInviteUser();
		idle(300);
		MyPickerFragment picker = (MyPickerFragment) activity.getFragmentManager().findFragmentByTag("facebook");
		ViewGroup root = (ViewGroup) picker.getView();
		// The picker's root holds the friend list as its second child; its first child is a
		// ViewGroup whose second child is the button pressed below.
		ListView list = (ListView) root.getChildAt(1);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second friend added, id "22", which the invite record must name.
		shadowOf(list).performItemClick(1);
		((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
		idle(100);

		// The picker is closed and the request dialog has sent the invite to Bob.
		assertNull(activity.getFragmentManager().findFragmentByTag("facebook"));
		assertEquals("リクエストを送信しました", ShadowToast.getTextOfLatestToast());
		// and its record on the game server (request_invite.php) for the character played
		JSONArray invites = null;
		// Polls every 20 ms for up to 10 s until character 1's record has a facebook_invites
		// array; if none arrives, invites stays null.
		for (long end = System.currentTimeMillis() + 10000; invites == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			invites = server.character(1).optJSONArray("facebook_invites");
		}
		assertEquals("22", invites.getJSONObject(0).getString("users"));
	}

	// Advances the main looper's clock five times, so idle(100) moves 500 ms and idle(300) moves
	// 1500 ms; each pass also runs work posted by the one before.
	private static void idle(long millis)
	{
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		}
	}
}
