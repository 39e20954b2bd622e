package com.veldevo.deathland.effect.mum.cache;

import com.veldevo.mmoframework.gl3d.mrf.MrfResource;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one cache per MRF, pass and cache class, so effects built from the same MRF pass share
 * their static uniforms.
 */
public class BasicMumCacheManager {

	private static final BasicMumCacheManager self = new BasicMumCacheManager();

	private final Map<String, BasicMuMCache> caches = new HashMap<String, BasicMuMCache>();

	public static BasicMumCacheManager get() {
		return self;
	}

	public synchronized <T extends BasicMuMCache> T getCache(MrfResource mrfResource, int passIdx, Class<T> cacheClass) {
		String key = mrfResource.getMrfUniqueKey() + "#" + passIdx + "#" + cacheClass.getName();
		BasicMuMCache cache = caches.get(key);
		if (cache == null) {
			try {
				cache = cacheClass.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			caches.put(key, cache);
		}
		return cacheClass.cast(cache);
	}

	/**
	 * Drops every cache, for example when the master tables and their resources are reloaded.
	 */
	public synchronized void clear() {
		caches.clear();
	}
}
