package com.veldevo.deathland.effect;

import static org.junit.Assert.assertTrue;

import com.veldevo.utils.Pair;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The game over's overlay, stepped the way WorldOne steps it each frame.
 */
public class GameOvererTest {

	@Test
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void darkenStartsFromFullRedWhenTheFadeEnds() {
		GameOverer overer = GameOverer.get();
		Class state = ReflectionHelpers.getField(overer, "state").getClass();
		// the 500 ms fade began 600 ms ago
		ReflectionHelpers.setField(overer, "state", Enum.valueOf(state, "FADE_OUT"));
		ReflectionHelpers.setField(overer, "startTime", System.currentTimeMillis() - 600);

		overer.update();
		overer.update();

		float red = ((List<Pair<Integer, Float>>) ReflectionHelpers.getField(overer, "uniforms")).get(1).getSecond();
		assertTrue("red " + red, red <= 1.0f && red > 0.25f);
	}
}
