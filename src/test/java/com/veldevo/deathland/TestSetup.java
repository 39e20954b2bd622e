package com.veldevo.deathland;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.login.DLAccountType;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.LoginResult;
import com.veldevo.deathland.online.login.MasterTablesDownloader;
import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.deathland.resource.icon.IconTextureManager;
import com.veldevo.deathland.scenario.ScenarioManager;
import com.veldevo.deathland.scenario.TitleScenario;
import com.veldevo.deathland.system.DownloadProgressManager;
import com.veldevo.deathland.system.ProgressManager;
import com.veldevo.deathland.system.resource.DLFont;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.VirtualManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests that start the game set up: the device, the title and its loading, the login, and the local
 * player's character.
 */
public class TestSetup
{
	/**
	 * Storage mounted and a Wi-Fi network. Robolectric's default network has no type name, which
	 * NetworkStateListener dereferences in DeathLand.onCreate.
	 */
	public static void mountStorageOnWifi()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
	}

	/**
	 * The local user plays a character with this id; it has no view.
	 */
	public static void playCharacter(long characterId)
	{
		PlayerCharacter character = new PlayerCharacter() {
			@Override
			public void onCreatePlayerView()
			{
			}

			@Override
			public void onUpdateInformation()
			{
			}

			@Override
			public void removeFromGame()
			{
			}
		};
		character.setCharacterId(characterId);
		User.getLocalUser().setPlayingCharacter(character);
	}

	/**
	 * The launch as the start program makes it (storage, Wi-Fi, the activity, its GL surface at 1920x1080 and a first
	 * frame, which enters the title), then what the surface's change and the title's storage check do before the
	 * title's loading.
	 */
	public static Activity startTitle()
	{
		mountStorageOnWifi();
		Activity activity = Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).setup().get();
		OpenGLView view = OpenGLView.getView();
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 1920, 1080);
		view.onDrawFrame(null);
		VirtualManager.get().setViewProperties(view);
		assertTrue(SDCardUtil.checkOrDeleteSDCard(() -> { }));
		return activity;
	}

	/**
	 * The title's loading on a first start, in the order of its two threads (every master table; the splash, the
	 * resource map, the world and the local user, every download, the UI atlases and the font), then its background
	 * downloads (icons, sound effects, standard resources) and its UIs.
	 */
	public static void loadTitle()
	{
		TitleScenario title = (TitleScenario) ScenarioManager.get().getCurrentScenario();
		NoProgress progress = new NoProgress();
		MasterTablesDownloader.get().reset();
		MasterTablesDownloader.get().loadToUpdateTableList();
		MasterTablesDownloader.get().downloadAllTables(progress, progress);
		ReflectionHelpers.callInstanceMethod(TitleScenario.class, title, "loadSplashScreen");
		DownloadManager.get().loadResourceMap(progress, 1);
		ReflectionHelpers.callInstanceMethod(TitleScenario.class, title, "createWorld");
		ReflectionHelpers.callInstanceMethod(TitleScenario.class, title, "createLocalUser");
		assertTrue(DownloadManager.get().checkOrDownloadAll(progress, progress, 100));
		UITextureManager.get().initAll(progress);
		DLFont.get().load();
		IconTextureManager.get().downloadAllIconResources();
		PlatformFactory.get().getSEManager().downloadAll();
		ReflectionHelpers.callInstanceMethod(TitleScenario.class, title, "downloadStandardResources");
		ReflectionHelpers.callInstanceMethod(TitleScenario.class, title, "loadUI");
	}

	/**
	 * The quick login with this device's id, as the title's login choice makes it; the result once it has come.
	 */
	public static LoginResult login(String device) throws InterruptedException
	{
		LoginManager.get().login(false, false, device, DLAccountType.ANDROID_UUID.ordinal(), device);
		return waitForLogin();
	}

	public static LoginResult waitForLogin() throws InterruptedException
	{
		LoginResult result = null;
		for (int i = 0; i < 500 && result == null; i++) {
			Thread.sleep(20);
			result = LoginManager.get().getLoginConnectionResult();
		}
		return result;
	}

	/** Stands where the loading console shows the progress; nothing is shown here. */
	private static class NoProgress implements ProgressManager, DownloadProgressManager
	{
		@Override
		public void incrementProgressBy(int diff, String comment)
		{
		}

		@Override
		public void startDownload(int fileCount)
		{
		}

		@Override
		public void setContentLength(int minCount, int contentLength)
		{
		}

		@Override
		public void setProgress(int minCount, int readedLength)
		{
		}

		@Override
		public void endDownload(int fileCount)
		{
		}
	}
}
