package com.veldevo.deathland.scenario;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.TestSetup;
import com.veldevo.deathland.area.DLAreaObjectView;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.mum.MuMResourceManager;
import com.veldevo.deathland.entity.entity.effect.EffectDetail;
import com.veldevo.deathland.entity.facade.effect.EffectDetailFacade;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.login.MasterTablesDownloader;
import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.deathland.resource.icon.IconTextureManager;
import com.veldevo.deathland.system.DownloadProgressManager;
import com.veldevo.deathland.system.ProgressManager;
import com.veldevo.deathland.system.resource.DLFont;
import com.veldevo.deathland.system.resource.SystemAnimation;
import com.veldevo.deathland.system.resource.SystemModel;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.deathland.ui.goldtree.top.party.PartyManagerUI;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.support.v4.util.LongSparseArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.gameserver.StandInGameServer;

/**
 * The initialization scenario after a first start's title against the stand-in server: the title's
 * background downloads (icons, sounds, standard resources), then the scenario's own loads, on to
 * character select.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView" })
public class InitializationScenarioOnlineTest {
	private StandInGameServer server;
	private Activity activity;

	@After
	public void tearDown() {
		activity.finish();
		server.stop();
	}

	@Test(timeout = 180000)
	public void loadsEveryResourceThenGoesToCharacterSelect() throws Exception {
		server = StandInGameServer.startForClient();
		TestSetup.mountStorageOnWifi();
		activity = Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).setup().get();
		OpenGLView view = OpenGLView.getView();
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 1920, 1080);
		view.onDrawFrame(null);
		TitleScenario title = (TitleScenario) ScenarioManager.get().getCurrentScenario();
		VirtualManager.get().setViewProperties(view);
		assertTrue(SDCardUtil.checkOrDeleteSDCard(() -> { }));

		// the title's loading on a first start, then its background downloads
		NoProgress progress = new NoProgress();
		MasterTablesDownloader.get().reset();
		MasterTablesDownloader.get().loadToUpdateTableList();
		MasterTablesDownloader.get().downloadAllTables(progress, progress);
		DownloadManager.get().loadResourceMap(progress, 1);
		assertTrue(DownloadManager.get().checkOrDownloadAll(progress, progress, 100));
		UITextureManager.get().initAll(progress);
		DLFont.get().load();
		IconTextureManager.get().downloadAllIconResources();
		PlatformFactory.get().getSEManager().downloadAll();
		ReflectionHelpers.callInstanceMethod(TitleScenario.class, title, "downloadStandardResources");
		title.loadUI();

		InitializationScenario init = new InitializationScenario();
		init.onEnter();
		while (ReflectionHelpers.getField(ScenarioManager.get(), "nextScenario") == null) {
			init.onUpdate(System.nanoTime());
			Thread.sleep(50);
		}
		assertTrue(ReflectionHelpers.getField(ScenarioManager.get(), "nextScenario") instanceof CharacterSelectScenario);

		// icons: the last of the weapon atlas; every sound effect, in the sound pool
		assertNotNull(IconTextureManager.get().getTexture(800100010000L, 8));
		LongSparseArray<?> loadedSounds = ReflectionHelpers.getField(PlatformFactory.get().getSEManager(), "soundEffects");
		for (SoundEffects se : SoundEffects.values()) {
			if (!se.getName().startsWith("bgm_")) {
				assertNotNull(se.getName(), loadedSounds.get(SoundFacade.get().findByName(se.getName()).getResource_code()));
			}
		}
		// every MuM that an effect names, compiled by the build and sent by the stand-in
		LongSparseArray<?> effects = EffectDetailFacade.get().getSparseArray();
		for (int i = 0; i < effects.size(); i++) {
			assertNotNull(MuMResourceManager.get().getMuM(((EffectDetail) effects.valueAt(i)).getResource(1)));
		}
		// the system resources (a missing file or row stops the loading thread, and the jump never comes);
		// an animation whose motion row or file is missing is only left out
		for (SystemAnimation animation : SystemAnimation.values()) {
			assertNotNull(animation.name(), SystemResourceManager.get().getAnimation(animation));
		}
		// the models that character select and the radars use as area objects carry their looping effect
		for (SystemModel model : new SystemModel[] { SystemModel.CHARACTER_SELECT_RED_LIGHT, SystemModel.CHARACTER_SELECT_STARS,
				SystemModel.CHARACTER_SELECT_CURTAIN, SystemModel.SPIRIT_RADAR, SystemModel.ENEMY_RADAR }) {
			assertTrue(model.name(), SystemResourceManager.get().getView(model) instanceof DLAreaObjectView);
		}
		assertTrue(GoldTree.get().getUI("partyManagerUI") instanceof PartyManagerUI);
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
