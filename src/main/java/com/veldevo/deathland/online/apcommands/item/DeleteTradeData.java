/*
 * An immutable pair of a point value and a long total, carried as the data for a deleted trade.
 */
package com.veldevo.deathland.online.apcommands.item;

import java.io.Serializable;

/**
 * 取引削除データクラス
 *
 */
public class DeleteTradeData implements Serializable {

	private int point;
	private long totalPoint;

	public DeleteTradeData(int point, long totalPoint) {
		this.point = point;
		this.totalPoint = totalPoint;
	}

	public int getPoint() {
		return point;
	}

	public long getTotalPoint() {
		return totalPoint;
	}


}
