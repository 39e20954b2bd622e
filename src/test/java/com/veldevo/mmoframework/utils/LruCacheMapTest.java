/*
 * Checks that an LruCacheMap with a maximum size of 2 evicts the least recently used entry when a
 * third entry is put.
 */
package com.veldevo.mmoframework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LruCacheMapTest {

	@Test
	public void dropsLeastRecentlyUsedBeyondMaxSize() {
		LruCacheMap<String, Integer> cache = new LruCacheMap<String, Integer>(2);
		cache.put("a", 1);
		cache.put("b", 2);
		cache.get("a");
		// Reading a moves it behind b in iteration order, so b is now the eldest entry and the
		// next to be dropped.
		assertEquals("b", cache.entrySet().iterator().next().getKey());

		cache.put("c", 3);

		assertEquals(2, cache.size());
		assertNull(cache.get("b"));
		assertEquals(Integer.valueOf(1), cache.get("a"));
	}
}
