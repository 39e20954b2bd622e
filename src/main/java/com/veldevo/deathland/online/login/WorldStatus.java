/*
 * Crowding level of a world, decoded from an integer by declaration order.
 */
package com.veldevo.deathland.online.login;

public enum WorldStatus {

	/**
	 * ゲームスタートに離れしておりすぐに開始できる
	 */
	FREE,

	/**
	 * ゲームスタートできるが比較的混み合っている
	 */
	CROWDED,

	/**
	 * ゲームスタートできない
	 */
	FULL;

	/**
	 * Maps 0, 1 and 2 to FREE, CROWDED and FULL; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static WorldStatus fromValue(int value) {
		return WorldStatus.values()[value];
	}
}
