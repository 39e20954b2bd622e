package com.veldevo.deathland.online.login;

import com.veldevo.deathland.TestSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLCharacterInfoBuilder;
import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.DLServerNotificationListener;
import com.veldevo.deathland.online.connection.CommonURL;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.online.MMO_STATE;
import com.veldevo.mmoframework.user.User;

import org.json.JSONObject;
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

	private static LoginResult waitForLogin() throws InterruptedException {
		LoginResult result = null;
		for (int i = 0; i < 500 && result == null; i++) {
			Thread.sleep(20);
			result = LoginManager.get().getLoginConnectionResult();
		}
		return result;
	}

	@Test
	public void quickLoginMakesOneUserPerDevice() throws Exception {
		LoginManager.get().login(false, false, "device-uuid-1", DLAccountType.ANDROID_UUID.ordinal(), "device-uuid-1");
		final LoginResult first = waitForLogin();
		assertEquals(DLErrorCode.OK, first.getErrorCode());
		assertEquals(0, first.getCharacterList().size());
		final long userId = User.getLocalUser().getMasterID();

		LoginManager.get().login(false, false, "device-uuid-1", DLAccountType.ANDROID_UUID.ordinal(), "device-uuid-1");
		assertFalse(DLErrorCode.isError(waitForLogin().getErrorCode()));
		assertEquals(userId, User.getLocalUser().getMasterID());
	}

	@Test
	public void aFailedRequestIsSentAgainWhenThePlayerRetries() throws Exception {
		final int port = server.getHttpPort();
		server.stop();
		LoginManager.get().login(false, false, "device-uuid-2", DLAccountType.ANDROID_UUID.ordinal(), "device-uuid-2");
		Dialog dialog = null;
		for (int i = 0; i < 500 && dialog == null; i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
		}
		assertNull(LoginManager.get().getLoginConnectionResult());

		server = StandInGameServer.start(port, 0);
		dialog.findViewById(com.veldevo.deathlandcodex.R.id.yes_button).performClick();
		assertEquals(DLErrorCode.OK, waitForLogin().getErrorCode());
	}

	@Test
	public void theSelectedWorldsServerLogsTheCharacterIn() throws Exception {
		LoginManager.get().login(false, false, "device-uuid-3", DLAccountType.ANDROID_UUID.ordinal(), "device-uuid-3");
		waitForLogin();
		// in place of the character edit screen
		final JSONObject making = new JSONObject().put("user_master_id", User.getLocalUser().getMasterID())
				.put("name", "Ann").put("sexuality", 1).put("hair_style", 1).put("hair_color", 0).put("skin_color", 0)
				.put("face_pattern", 1).put("body_size", 100100100).put("skip_name_check", 0);
		final int id = HttpConnectionManager.get().doPostAndWait(CommonURL.getAppUrl(CommonURL.AppUrlType.CREATE_CHARA),
				"json=" + DLNetUtil.urlEncode(making.toString()));
		final JSONObject made = new JSONObject(HttpConnectionManager.get().getResultString(id));
		HttpConnectionManager.get().unlock();
		final long characterId = made.getJSONArray("user_character_list").getJSONObject(0).getLong("id");
		// the local player as the title loading and the character select leave it
		User.getLocalUser().setPlayingCharacter(new DLPlayerCharacter());
		User.getLocalUser().getPlayingCharacter().setCharacterId(characterId);
		final com.veldevo.deathland.entity.entity.user.User user = new com.veldevo.deathland.entity.entity.user.User();
		final UserCharacter character = new UserCharacter();
		character.setId(characterId);
		character.setHunter_level(1);
		user.setUsingCharacter(character);
		UserFacade.get().setLocalUser(user);
		UserFacade.get().setLoaded(true);

		LoginManager.get().updateWorldInfoStart(MoveType.FIRST_TIME);
		for (int i = 0; i < 500 && !LoginManager.get().updateWorldInfoDone(); i++) {
			Thread.sleep(20);
		}
		assertEquals(MoveType.FIRST_TIME, LoginManager.get().getMoveType());

		// as GameScenario connects
		MMO1Manager.get().setListener(new DLServerNotificationListener());
		MMO1Manager.get().setwParamBuilder(new DLCharacterInfoBuilder());
		MMO1Wrap.get().setURL(LoginManager.get().getMmoAddress());
		MMO1Wrap.get().setPort(LoginManager.get().getMmoPort());
		MMO1Wrap.get().connect();
		waitFor(MMO_STATE.MMO_SESSION_CONNECTED);
		MMO1Wrap.get().worldLogin(LoginManager.get().getWorldId(), 0, 0, 0, 0, 0, MMO1Manager.get().getwParamBuilder().getWParam());
		waitFor(MMO_STATE.MMO_WORLD_CONNECTED);
		assertTrue(User.getLocalUser().getMmoPlayerID() > 0);
		assertTrue(LoginManager.get().canSkipSwitchWorld());
		MMO1Wrap.get().disconnect();
	}

	private static void waitFor(MMO_STATE state) throws InterruptedException {
		for (int i = 0; i < 500 && MMO1Wrap.get().getStatus() != state; i++) {
			Thread.sleep(20);
			MMO1Wrap.get().update();
		}
		assertEquals(state, MMO1Wrap.get().getStatus());
	}
}
