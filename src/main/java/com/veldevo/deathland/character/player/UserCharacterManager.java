/*
 * Reads and writes the expanded capacity counts of the local user's current character and derives
 * capacity limits from them. Each call resolves the character through UserFacade again, so values
 * follow whichever character is in use, and nothing is cached here.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.entity.facade.warehouse.WarehouseFacade;
import com.veldevo.deathland.system.SystemProperties;

public class UserCharacterManager {

	private static final UserCharacterManager self = new UserCharacterManager();

	public static UserCharacterManager get() {
		return self;
	}

	/**
	 * ユーザーキャラクター取得
	 *
	 * @return ユーザーキャラクター
	 */
	private UserCharacter getUserCharacter() {
		return UserFacade.get().getLocalUser().getUsingCharacter();
	}

	/**
	 * 所持品加算数を設定
	 *
	 * @param num
	 *            加算数
	 */
	public void setHeldBagAddNum(int num) {
		getUserCharacter().setCount_extened_bag_item(num);
	}

	/**
	 * 所持品加算数を取得
	 *
	 * @return 加算数
	 */
	public int getHeldBagAddNum() {
		return getUserCharacter().getCount_extened_bag_item();
	}

	/**
	 * 所持品最大数を取得
	 *
	 * @return 最大数
	 */
	public int getHeldBagMax() {
		// The limit is the SystemProperties minimum plus the character's added count, e.g. a
		// minimum of 100 plus 20 added gives 120.
		return SystemProperties.get().getHeldBagItemMin()
				+ getHeldBagAddNum();
	}

	/**
	 * 所持精霊石加算数を設定
	 *
	 * @param num
	 *            加算数
	 */
	public void setHeldSpiritAddNum(int num) {
		getUserCharacter().setCount_extened_held_spirit(num);
	}

	/**
	 * 所持精霊石加算数を取得
	 *
	 * @return 加算数
	 */
	public int getHeldSpiritAddNum() {
		return getUserCharacter().getCount_extened_held_spirit();
	}

	/**
	 * 所持精霊石最大数を取得
	 *
	 * @return 最大数
	 */
	public int getHeldSpiritMax() {
		return SystemProperties.get().getHeldSpiritMin() + getHeldSpiritAddNum();
	}

	/**
	 * 倉庫最大数を取得
	 *
	 * @return 最大数
	 */
	public int getWarehouseMax() {
		// Looks up the warehouse entry for the rank held in UserWarehouseRankManager, so that rank
		// must be set first. It then adds the character's own extended count.
		return WarehouseFacade.get()
				.findByWarehouse_rank(
						UserWarehouseRankManager.get()
								.getCurrentRank())
				.getWarehouse_extend() + getUserCharacter().getCountExtendedWarehouse();
	}
}
