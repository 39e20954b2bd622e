package com.veldevo.mmoframework.spine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A spine animation's registration with the renderer, whose natives are no-ops here (instrumented).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.veldevo.mmoframework.gl3d.GL20Wrap"})
public class SpineAnimationTest {

	/** An animation built without a texture loads and unloads as one with a texture does. */
	@Test(timeout = 20000)
	public void loadsWithoutTexture() {
		SpineAnimation animation = new SpineAnimation(15L, null, 0, 0, 1, 0, "loading_atlas", "loading_json");
		animation.use();
		assertEquals(1, animation.getUsers());
		animation.release();
		assertEquals(0, animation.getUsers());
	}
}
