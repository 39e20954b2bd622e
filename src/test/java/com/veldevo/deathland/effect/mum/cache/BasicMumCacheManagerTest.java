/*
 * Checks that BasicMumCacheManager keeps one BasicAnimCache for each MRF and pass index, and that
 * BasicAnim interpolates position keys. AnimMrf describes one pass, "pass0", that runs BasicAnim
 * with named uniforms. build sends an AnimMrf through EffectBuilder.generatePassMums and takes the
 * BasicAnim out of the pass0 runner. positionAt sets the time and runs the animation, then reads
 * the position. The manager is a singleton and is cleared before each test, so no cache carries
 * over.
 */
package com.veldevo.deathland.effect.mum.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.veldevo.deathland.effect.EffectBuilder;
import com.veldevo.deathland.effect.mum.BasicAnim;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.mum.engine.MuMRunnable;
import com.veldevo.mum.engine.PMuMRunner;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Effects built from one MRF pass share a BasicAnimCache, and BasicAnim plays the position keys
 * the cache turns into segments.
 */
public class BasicMumCacheManagerTest {

	@Before
	public void clearCaches() {
		BasicMumCacheManager.get().clear();
	}

	@Test
	public void effectsOfOneMrfPassShareTheirCache() {
		AnimMrf mrf = new AnimMrf("effect/a.mrf");
		BasicAnim first = build(mrf);
		BasicAnim second = build(mrf);

		// The cache is looked up by the MRF instance and pass index 0.
		BasicAnimCache cache = BasicMumCacheManager.get().getCache(mrf, 0, BasicAnimCache.class);
		assertSame(cache, BasicMumCacheManager.get().getCache(mrf, 0, BasicAnimCache.class));
		// A second AnimMrf, even with identical uniforms, gets its own cache.
		assertNotSame(cache, BasicMumCacheManager.get().getCache(new AnimMrf("effect/b.mrf"), 0, BasicAnimCache.class));

		// the second effect runs from the values the first one put in the cache
		assertArrayEquals(new float[]{10, 10, 0}, positionAt(second, 0.75), 1e-5f);
		// A ratio of 0.25 falls halfway from key 0 to key 1, giving (5,0,0).
		assertArrayEquals(new float[]{5, 0, 0}, positionAt(first, 0.25), 1e-5f);

		BasicMumCacheManager.get().clear();
		// After clear, the same MRF gets a new cache.
		assertNotSame(cache, BasicMumCacheManager.get().getCache(mrf, 0, BasicAnimCache.class));
	}

	@Test
	public void positionHoldsTheLastKeyAfterTheKeysEnd() {
		BasicAnim anim = build(new AnimMrf("effect/c.mrf"));
		// three keys use segments 0 and 1; at the end of the period the padded segments give key 2
		assertArrayEquals(new float[]{10, 20, 0}, positionAt(anim, 1.0), 1e-5f);
	}

	private static BasicAnim build(AnimMrf mrf) {
		// Returns the pass runners keyed by pass id; AnimMrf has only "pass0".
		Map<String, MuMRunnable> runners = EffectBuilder.get().generatePassMums(mrf, 1, 1, 1, 1);
		return (BasicAnim) ((PMuMRunner) runners.get("pass0")).getPMuM();
	}

	private static float[] positionAt(BasicAnim anim, double ratio) {
		// Passes a total of 1000, the elapsed share and the ratio; for example, a ratio of 0.75
		// gives 750.
		anim.setAnimationTimeInfo(1000, 1000 * ratio, ratio);
		anim.run();
		// The copy keeps later runs from changing the array returned here.
		return anim.position.clone();
	}

	/**
	 * One pass running BasicAnim: one second at FrameRate 1, a position animation with three keys
	 * over one period, everything else still.
	 */
	static class AnimMrf extends MrfResource {
		/**
		 * Parallel lists: an entry's index is its uniform index in getUniformMap and
		 * getUniformSizesAndValues.
		 */
		private final List<String> names = new ArrayList<String>();
		private final List<float[]> values = new ArrayList<float[]>();

		AnimMrf(String path) {
			super(new SDCardFileLoader(path, true));
			add("FrameRate", 1);
			add("Start", 0);
			add("Time", 1);
			add("AppearFactor", 1);
			add("MiddleFactor", 1);
			add("DisappearFactor", 1);
			add("AppearTime", 0, 0);
			add("DisappearTime", 1, 1);
			add("AdditionBlend", 0);
			add("BillboardMode", 0);
			add("PosAInfo", 0, 0, 0, 3);
			add("PosATime", 0, 1, 1);
			add("RotAInfo", 0, 0, 0, 0);
			add("RotATime", 0, 1, 1);
			add("SclAInfo", 1, 1, 1, 0);
			add("SclATime", 0, 1, 1);
			add("TexAInfo", 1, 1, 0, 0);
			add("TexATime", 0, 1, 1);
			// Each channel gets KEY_NUM zero keys, so every key uniform exists; set then
			// overwrites PosA1 and PosA2.
			for (String channel : new String[]{"PosA", "RotA", "SclA", "TexA"}) {
				for (int i = 0; i < BasicAnimCache.KEY_NUM; i++) {
					add(channel + i, 0, 0, 0, 0);
				}
			}
			set("PosA1", 10, 0, 0, 0.5f);
			set("PosA2", 10, 20, 0, 1.0f);
			add("v4EffectColor", 0, 0, 0, 0);
			add("colorFactor", 0, 0);
			add("position", 0, 0, 0);
			add("rotscl1", 0, 0, 0);
			add("rotscl2", 0, 0, 0);
			add("rotscl3", 0, 0, 0);
			add("uvOffset", 0, 0);
			add("uvScale", 0, 0);
		}

		private void add(String name, float... v) {
			names.add(name);
			values.add(v);
		}

		private void set(String name, float... v) {
			// The name must already have been added, since indexOf returns -1 otherwise and the
			// set call would throw.
			values.set(names.indexOf(name), v);
		}

		@Override
		public int getPassesNum() {
			return 1;
		}

		@Override
		public String[] getPassIds() {
			return new String[]{"pass0"};
		}

		@Override
		public String getPassId(int passIdx) {
			return "pass0";
		}

		@Override
		public String getMuM(int passIdx) {
			return "BasicAnim";
		}

		@Override
		public int getUniformsNum(int passIdx) {
			return names.size();
		}

		@Override
		public Map<String, Integer> getUniformMap(int passIdx) {
			Map<String, Integer> map = new HashMap<String, Integer>();
			for (int i = 0; i < names.size(); i++) {
				map.put(names.get(i), Integer.valueOf(i));
			}
			return map;
		}

		@Override
		public void getUniformSizesAndValues(int[] passUniformIndices, int[] sizes, float[] out) {
			for (int i = 0; i < sizes.length; i++) {
				// The odd entries of passUniformIndices hold the uniform indices. Each value goes
				// into its own 4-float slot, so out needs 4 × sizes.length floats.
				float[] v = values.get(passUniformIndices[i * 2 + 1]);
				sizes[i] = v.length;
				System.arraycopy(v, 0, out, i * 4, v.length);
			}
		}
	}
}
