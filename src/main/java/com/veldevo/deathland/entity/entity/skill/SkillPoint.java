/*
 * A plain data row giving the skill points needed for a skill rank at a given rarity value; its
 * fields are only set and read, with no checks.
 */
package com.veldevo.deathland.entity.entity.skill;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * スキル修練ランクを上げるのに必要なスキルポイントの行
 */
public class SkillPoint implements Entity {

	private static final long serialVersionUID = -287712442785686463L;

	/** ID */
	private long id;
	/** レアリティ*2+プラス */
	private int rarity;
	/** スキルランク */
	private int skill_level;
	/** 必要スキルポイント */
	private int skill_point;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The value mixes rarity and plus as the field comment gives it: rarity 3 with plus 1 is
	 * stored as 7.
	 */
	public int getRarity() {
		return rarity;
	}

	public void setRarity(int rarity) {
		this.rarity = rarity;
	}

	public int getSkill_level() {
		return skill_level;
	}

	public void setSkill_level(int skill_level) {
		this.skill_level = skill_level;
	}

	public int getSkill_point() {
		return skill_point;
	}

	public void setSkill_point(int skill_point) {
		this.skill_point = skill_point;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
