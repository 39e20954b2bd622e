/*
 * Holds the planned drop of a defeated enemy, as item ids and yen in two fields that are set and
 * read without checks.
 */
package com.veldevo.deathland.quest;

/*=============================================================
 *
 * Document		: エネミーを倒したときのドロップ予定(アイテムと円)
 *
 ==============================================================*/
public class DropPlansInfo {

	// ドロップ予定のアイテムID(未通知ならnull)
	private long[] itemIds = null;

	// ドロップ予定の円
	private long yen = 0L;

	/**
	 * null, not an empty array, marks a plan that has not been notified.
	 */
	public long[] getItemIds() {
		return itemIds;
	}
	public void setItemIds(long[] itemIds) {
		this.itemIds = itemIds;
	}
	public long getYen() {
		return yen;
	}
	public void setYen(long yen) {
		this.yen = yen;
	}
}
