/*
 * Holds the current warehouse rank, starting at 0, which UserCharacterManager.getWarehouseMax uses
 * to find that rank's warehouse extension.
 */
package com.veldevo.deathland.character.player;

public class UserWarehouseRankManager {
	/** インスタンス */
	private static final UserWarehouseRankManager self = new UserWarehouseRankManager();

	/**現在の倉庫ランク */
	private int currentRank = 0;

	/**
	 * @return インスタンス
	 */
	public static UserWarehouseRankManager get() {
		return self;
	}

	/**
	 * @return 現在の倉庫ランク
	 */
	public int getCurrentRank() {
		return currentRank;
	}

	/**
	 * @param currentRank 現在の倉庫ランク
	 */
	public void setCurrentRank(int currentRank) {
		this.currentRank = currentRank;
	}
}
