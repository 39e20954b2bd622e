package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.TestSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A loader run on its own thread, as the queues of other characters and enemies start them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView"})
public class ParallelLoadThreadTest {

	/** A loader whose download fails still lets its queue go on to the next one. */
	@Test(timeout = 20000)
	public void failedLoaderFinishes() throws InterruptedException {
		TestSetup.mountStorageOnWifi();
		DeathLand activity = Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).create().get();
		activity.finish();
		ParallelLoader loader = new ParallelLoader(getClass(), LoaderType.None) {
			@Override
			public void run() {
				throw new IllegalStateException("download failed");
			}

			@Override
			long getCharacterId() {
				return 1;
			}
		};
		new ParallelLoadThread(loader).start();
		for (int i = 0; i < 250 && !loader.isFinished(); i++) {
			Thread.sleep(20);
		}
		assertTrue(loader.isFinished());
	}
}
