package com.veldevo.mmoframework.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map in access order holding at most maxSize entries: iteration starts at the least recently
 * used entry, and a put beyond maxSize drops that entry.
 */
public class LruCacheMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;

	public final int maxSize;

	public LruCacheMap(int maxSize) {
		super(16, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > maxSize;
	}
}
