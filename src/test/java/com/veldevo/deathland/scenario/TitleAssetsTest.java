package com.veldevo.deathland.scenario;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.TestSetup;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FirstDownload;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.MasterTablesDownloader;
import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.resource.texturedata.TxtFontConsole;
import com.veldevo.deathland.resource.texturedata.TxtSplash;
import com.veldevo.deathland.system.BattleSystemProperties;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.system.resource.DLFont;
import com.veldevo.deathland.webview.JsObj;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.user.User;
import com.veldevo.resource.RFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.gameserver.StandInGameServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A first start as the player makes it (the terms page and the notice answered as their buttons
 * do, OK on the first-download notice): the title loads its APK assets and shaders, up to the
 * downloads; then the title screen is touched, the age page answered and the quick login chosen,
 * and the title logs in at the stand-in and goes on to the initialization scenario, with the data
 * it loaded from the stand-in (master tables, downloads, UI atlases, font).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView"})
public class TitleAssetsTest {

	@Test
	public void firstStartLoadsTheTitleAssetsThenLogsInFromTheTitleScreen() throws Exception {
		final AtomicReference<Throwable> died = new AtomicReference<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.set(e));
		StandInGameServer server = StandInGameServer.startForClient();
		TestSetup.mountStorageOnWifi();
		Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).setup();
		OpenGLView view = OpenGLView.getView();
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 1280, 720);

		Object answered = null;
		long end = System.currentTimeMillis() + 60000;
		// The loader thread's last step before the downloads puts the shadow's MRF in use.
		while (MrfFactory.get().createMrfResource(new AssetsFileLoader("mrf/shadow.mrf")).getUsers() == 0
				&& died.get() == null && System.currentTimeMillis() < end) {
			view.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				View page = dialog.findViewById(RFileManager.get().getID("R.id.webView"));
				View ok = dialog.findViewById(RFileManager.get().getID("R.id.positive_button"));
				String url = page instanceof WebView ? shadowOf((WebView) page).getLastLoadedUrl() : null;
				JsObj js = page instanceof WebView ? (JsObj) shadowOf((WebView) page).getJavascriptInterface("JsObj") : null;
				if (url != null && !url.equals(answered)) {
					if (url.endsWith("/kiyaku/first.php")) {
						js.selectAgreement(1);
					} else if (url.endsWith("/notice/service_finish.php")) {
						js.selectServiceFinish(1);
					}
					answered = url;
				} else if (ok != null && dialog != answered) {
					ok.performClick();
					answered = dialog;
				}
			}
			Thread.sleep(20);
		}

		assertNull(died.get());
		assertEquals(1, MrfFactory.get().createMrfResource(new AssetsFileLoader("mrf/shadow.mrf")).getUsers());
		assertNotNull(TxtFontConsole.get().getUsageInfo('A'));
		// The splash atlas is read back deciphered from its SD copy: its BMP header gives the size.
		Texture splash = TxtSplash.getUsageInfo(TxtSplash.IMGID.IMG_ID_TITLE).getUseTexture();
		assertEquals(512, splash.getWidth());
		assertEquals(512, splash.getHeight());

		// The title screen: a touch skips the intro, a second one goes on to the age page and the
		// account choice; the quick login, then the initialization scenario.
		int touches = 0;
		end = System.currentTimeMillis() + 60000;
		while (!(ScenarioManager.get().getCurrentScenario() instanceof InitializationScenario)
				&& died.get() == null && System.currentTimeMillis() < end) {
			view.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Scenario title = ScenarioManager.get().getCurrentScenario();
			String mode = title instanceof TitleScenarioAndroid ? String.valueOf((Object) ReflectionHelpers.getField(title, "mode")) : "";
			Dialog dialog = ShadowDialog.getLatestDialog();
			if ((mode.equals("WAIT_TITLE_SPINE") || mode.equals("WAIT_TOUCH")) && touches < 2 && GoldTree.get().getUI("sdCardDeleteButtonUI") != null) {
				long down = SystemClock.uptimeMillis();
				view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 640, 500, 0));
				view.onTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 640, 500, 0));
				touches++;
				for (int i = 0; i < 10; i++) {
					view.onDrawFrame(null);
				}
			} else if (dialog != null && dialog.isShowing()) {
				View page = dialog.findViewById(RFileManager.get().getID("R.id.webView"));
				View quick = dialog.findViewById(RFileManager.get().getID("R.id.other_button"));
				VideoView movie = videoIn(dialog.getWindow().getDecorView());
				String url = page instanceof WebView ? shadowOf((WebView) page).getLastLoadedUrl() : null;
				if (url != null && url.contains("/age/select.php") && !url.equals(answered)) {
					((JsObj) shadowOf((WebView) page).getJavascriptInterface("JsObj")).setUserAge(20, -1);
					answered = url;
				} else if (movie != null && dialog != answered) {
					// the opening movie plays to its end
					shadowOf(movie).getOnCompletionListener().onCompletion(null);
					answered = dialog;
				} else if (quick != null && dialog != answered) {
					quick.performClick();
					answered = dialog;
				}
			}
			Thread.sleep(20);
		}
		server.stop();
		assertNull(died.get());
		assertTrue(ScenarioManager.get().getCurrentScenario() instanceof InitializationScenario);
		// a new user, after the users that exist before any start (data/users.json), with no character yet; the age
		// the page gave
		assertEquals(new org.json.JSONArray(new String(Files.readAllBytes(new File("stubs/standin/gameserver/data/users.json").toPath()),
				"UTF-8")).length() + 1, User.getLocalUser().getMasterID());
		assertEquals(0, LoginManager.get().getCharacterInfoList().size());
		assertEquals(20, LoginManager.get().getAge());
		// the title's data, loaded by then: every master table, every download, the UI atlases and the font
		for (MasterTablesDownloader.MASTER_TABLES table : MasterTablesDownloader.MASTER_TABLES.values()) {
			assertTrue(table.name(), ReflectionHelpers.<SerializableEntityFacade>callInstanceMethod(table, "getFacade").isLoaded());
		}
		assertTrue(SystemProperties.get().isLoaded());
		assertTrue(BattleSystemProperties.get().isLoaded());
		assertTrue(DownloadManager.get().isFirstDownloadDone(FirstDownload.ALL_PARALLEL.name()));
		for (UITextureManager.TextureResources atlas : UITextureManager.TextureResources.values()) {
			assertTrue(atlas.name(), DownloadManager.get().isUpdated(atlas.getResourceCode()));
		}
		assertEquals(2048, DownloadManager.get().getFileResource(UITextureManager.TextureResources.INTERFACE_BASE.getResourceCode())
				.getLoader().getImageWidth());
		assertArrayEquals(Files.readAllBytes(new File("stubs/standin/gameserver/data/files/game_font.ttc").toPath()),
				Files.readAllBytes(new File(DLFont.get().getPath()).toPath()));
	}

	private static VideoView videoIn(View view) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			VideoView found = videoIn(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof VideoView ? (VideoView) view : null;
	}
}
