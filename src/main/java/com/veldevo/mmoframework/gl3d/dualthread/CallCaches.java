/*
 * Keeps one list of entries for odd frames and one for even frames, plus a cursor into the active
 * list. onSwitchFrame picks a list and rewinds the cursor, so entries can be replayed with
 * getCache while isCacheAvailable is true. addCache appends an entry and moves the cursor to stay
 * at the end.
 */
package com.veldevo.mmoframework.gl3d.dualthread;

import java.util.ArrayList;
import java.util.List;

class CallCaches<E> {
	private int index = 0;
	private final List<E> oddCaches = new ArrayList<E>();
	private final List<E> evenCaches = new ArrayList<E>();
	//反映中のキャッシュ
	private List<E> curCaches = evenCaches;

	boolean isCacheAvailable() {
		return index < curCaches.size();
	}

	E getCache() {
		return curCaches.get(index++);
	}

	void addCache(E callCache) {
		curCaches.add(callCache);
		index++;
	}

	/**
	 * フレーム切り替え時に使用のキャッシュを切り替える
	 * @param oddFrame 偶数フレームならfalse
	 */
	void onSwitchFrame(boolean oddFrame) {
		index = 0;
		curCaches = oddFrame ? oddCaches : evenCaches;
	}

	void clear() {
		index = 0;
		oddCaches.clear();
		evenCaches.clear();
	}
}
