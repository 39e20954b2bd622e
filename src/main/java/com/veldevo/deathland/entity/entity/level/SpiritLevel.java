/*
 * Bean for one spirit level row: its encoded ID and the cumulative experience needed to reach that
 * level.
 */
package com.veldevo.deathland.entity.entity.level;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * 精霊レベルのマスターテーブルの行。ID は (レアリティ*2+プラス)*1000+レベル
 */
public class SpiritLevel implements Entity {

	private static final long serialVersionUID = 917155823979841688L;

	/** ID */
	private long id;
	/** このレベルに必要な累計経験値 */
	private long exp;

	/**
	 * For example, rarity 3, plus 1 and level 20 give (3*2+1)*1000+20 = 7020.
	 */
	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public long getExp() {
		return exp;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	/**
	 * マスターデータに無いレベルをレベル上限として扱うため、届かない経験値にする
	 */
	public void setMaxValue() {
		// The int limit is widened into the long field.
		this.exp = Integer.MAX_VALUE;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
