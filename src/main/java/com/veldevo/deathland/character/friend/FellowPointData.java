/*
 * Carries the fellow points from a quest result as two ints set by either constructor, where only
 * the added amount can be read back.
 */
package com.veldevo.deathland.character.friend;

import java.io.Serializable;

/**
 * クエスト結果の仲間ポイント(今回の加算分と現在値)
 */
public class FellowPointData implements Serializable {
	private int addPoint = 0;
	private int currentPoint = 0;

	public FellowPointData(int addPoint, int currentPoint) {
		this.addPoint = addPoint;
		this.currentPoint = currentPoint;
	}

	/**
	 * A null source leaves both points at 0.
	 */
	public FellowPointData(FellowPointData from) {
		if (from != null) {
			addPoint = from.addPoint;
			currentPoint = from.currentPoint;
		}
	}

	/**
	 * Widens the int field to long, so callers get the added amount as a long.
	 */
	public long getAddPoint() {
		return addPoint;
	}
}
