/*
 * Static lookups that return a spirit's overdose cost and a player level's overdose capacity from
 * master data. Each returns 0 when its input or lookup result is null.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.entity.entity.level.PlayerCharacterLevel;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.level.PlayerCharacterLevelFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.quest.PartyMemberSpirit;

/**
 * キャラクター・精霊のオーバードーズ容量を管理する
 *
 */
public class CapacityAndPotentialManager {

	/**
	 * 現在の精霊のオーバードース最大ポテンシャルを取得する
	 *
	 * @param spirit
	 */
	public static int getSpiritPotential(final UserSpirit spirit) {
		if (spirit == null) { return 0; }

		// Reads the cost from the master spirit linked to the owned spirit.
		return spirit.getSpirit().getOverdoseCost();
	}

	/**
	 * クエストで使う精霊のオーバードーズポテンシャルを取得する
	 *
	 * @param ptSpirit
	 */
	public static int getSpiritPotential(final PartyMemberSpirit ptSpirit) {
		if (ptSpirit == null) { return 0; }
		// A party-member spirit only carries a master id, so the master row is fetched by that id;
		// an unknown id yields 0.
		final Spirit spirit = SpiritFacade.get().findById(ptSpirit.getSpiritMasterID());
		return spirit == null ? 0 : spirit.getOverdoseCost();
	}

	/**
	 * 指定したレベルのオーバードーズ容量を取得する
	 *
	 * @param level
	 */
	public static int getPlayerCapacity(final int level) {
		// The level number is used directly as the master-row id; a level with no row yields 0.
		final PlayerCharacterLevel pcLevel = PlayerCharacterLevelFacade.get().findById(level);
		return pcLevel == null ? 0 : pcLevel.getOd_capacity();
	}
}
