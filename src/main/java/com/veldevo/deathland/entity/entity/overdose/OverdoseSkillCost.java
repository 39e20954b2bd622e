/*
 * Bean for one overdose skill cost row whose only column is its ID, which the class comment
 * equates with the skill level.
 */
package com.veldevo.deathland.entity.entity.overdose;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * オーバードーズのスキルコストの行 (ID = スキルレベル)
 */
public class OverdoseSkillCost implements Entity {

	private static final long serialVersionUID = -2885571185436335597L;

	/** ID */
	private long id;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
