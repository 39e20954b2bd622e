package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.entity.entity.spirit.UserSpirit;

import java.io.Serializable;

/**
 * <pre>
 * プロフィールに表示する、所有している精霊のデータ
 * </pre>
 */
public class SpiritHaveData implements Serializable {

	/** 精霊 */
	private UserSpirit spirit = null;

	/**
	 * Copies the source's spirit into a new UserSpirit, as UserHaveSpiritInfo does. from must not
	 * be null.
	 */
	public SpiritHaveData(SpiritHaveData from) {
		if (from.spirit != null) {
			spirit = new UserSpirit();
			spirit.update(from.spirit);
		}
	}
}
