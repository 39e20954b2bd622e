package com.veldevo.deathland.online.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.ConnectivityManager;
import android.app.Activity;
import android.app.Dialog;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.mmoframework.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the device is on a wifi network
		final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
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
}
