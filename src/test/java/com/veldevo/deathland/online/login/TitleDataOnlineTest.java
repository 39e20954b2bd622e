package com.veldevo.deathland.online.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.TestSetup;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.deathland.system.BattleSystemProperties;
import com.veldevo.deathland.system.DownloadProgressManager;
import com.veldevo.deathland.system.ProgressManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.system.resource.DLFont;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import standin.gameserver.StandInGameServer;

/**
 * A first start's loading of the title against the stand-in server's data, as TitleScenario's two
 * threads run it: every master table, then every download, the UI texture atlases and the font.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView" })
public class TitleDataOnlineTest {
	private StandInGameServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = StandInGameServer.startForClient();
		TestSetup.mountStorageOnWifi();
		activity = Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).setup().get();
		// what the surface's first change and the title's storage check do before the loading
		VirtualManager.get().setViewProperties(OpenGLView.getView());
		assertTrue(SDCardUtil.checkOrDeleteSDCard(() -> { }));
	}

	@After
	public void tearDown() {
		activity.finish();
		server.stop();
	}

	@Test(timeout = 120000)
	public void firstStartLoadsEveryTableAndTheTitlesDownloads() throws Exception {
		NoProgress progress = new NoProgress();
		MasterTablesDownloader tables = MasterTablesDownloader.get();
		tables.reset();
		tables.loadToUpdateTableList();
		tables.downloadAllTables(progress, progress);
		for (MasterTablesDownloader.MASTER_TABLES table : MasterTablesDownloader.MASTER_TABLES.values()) {
			assertTrue(table.name(), table.getFacade().isLoaded());
		}
		assertTrue(SystemProperties.get().isLoaded());
		assertTrue(BattleSystemProperties.get().isLoaded());

		DownloadManager downloads = DownloadManager.get();
		downloads.loadResourceMap(progress, 1);
		assertTrue(downloads.checkOrDownloadAll(progress, progress, 100));
		UITextureManager.get().initAll(progress);
		DLFont.get().load();

		for (UITextureManager.TextureResources atlas : UITextureManager.TextureResources.values()) {
			assertTrue(atlas.name(), downloads.isUpdated(atlas.getResourceCode()));
		}
		assertEquals(2048, downloads.getFileResource(UITextureManager.TextureResources.INTERFACE_BASE.getResourceCode())
				.getLoader().getImageWidth());
		assertArrayEquals(Files.readAllBytes(new File("stubs/standin/gameserver/data/files/game_font.ttc").toPath()),
				Files.readAllBytes(new File(DLFont.get().getPath()).toPath()));
	}

	/** Stands where the loading console shows the progress; nothing is shown here. */
	private static class NoProgress implements ProgressManager, DownloadProgressManager {
		@Override
		public void incrementProgressBy(int diff, String comment) {
		}

		@Override
		public void startDownload(int fileCount) {
		}

		@Override
		public void setContentLength(int minCount, int contentLength) {
		}

		@Override
		public void setProgress(int minCount, int readedLength) {
		}

		@Override
		public void endDownload(int fileCount) {
		}
	}
}
