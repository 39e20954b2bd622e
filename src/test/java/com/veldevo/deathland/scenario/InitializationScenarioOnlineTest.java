package com.veldevo.deathland.scenario;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevo.deathland.TestSetup;
import com.veldevo.deathland.area.DLAreaObjectView;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.mum.MuMResourceManager;
import com.veldevo.deathland.entity.entity.effect.EffectDetail;
import com.veldevo.deathland.entity.facade.effect.EffectDetailFacade;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.resource.icon.IconTextureManager;
import com.veldevo.deathland.system.resource.SystemAnimation;
import com.veldevo.deathland.system.resource.SystemModel;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.deathland.ui.goldtree.top.party.PartyManagerUI;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.support.v4.util.LongSparseArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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
		activity = TestSetup.startTitle();
		TestSetup.loadTitle();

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
		// every MuM that an effect names, compiled by the build and sent by the stand-in, whose file matches its row
		LongSparseArray<?> effects = EffectDetailFacade.get().getSparseArray();
		for (int i = 0; i < effects.size(); i++) {
			final long mum = ((EffectDetail) effects.valueAt(i)).getResource(1);
			assertNotNull(MuMResourceManager.get().getMuM(mum));
			assertTrue(DownloadManager.get().isUpdated(mum));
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
}
