/*
 * Carries the prize points from a quest result as two ints set by either constructor, and has no
 * getter for either value.
 */
package com.veldevo.deathland.character.guild;

import java.io.Serializable;

/**
 * クエスト結果の褒賞ポイント(今回の加算分と現在値)
 */
public class PrizePointData implements Serializable {
	private int addPoint = 0;
	private int currentPoint = 0;

	public PrizePointData(int addPoint, int currentPoint) {
		this.addPoint = addPoint;
		this.currentPoint = currentPoint;
	}

	/**
	 * A null source leaves both points at 0.
	 */
	public PrizePointData(PrizePointData from) {
		if (from != null) {
			addPoint = from.addPoint;
			currentPoint = from.currentPoint;
		}
	}
}
