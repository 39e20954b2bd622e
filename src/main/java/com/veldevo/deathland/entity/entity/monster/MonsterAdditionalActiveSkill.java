/*
 * Holds one row of per-monster skill data as mutable fields. Each field is read and written only
 * through its own getter and setter, with no checks and no derived values, so whatever loads the
 * row decides every value. The class meets the Entity contract through getId, setId and
 * getSerialVersionUID.
 */
package com.veldevo.deathland.entity.entity.monster;

import com.veldevo.deathland.entity.entity.Entity;

public class MonsterAdditionalActiveSkill implements Entity{
	/**
	 * This is the fixed serialization version. getSerialVersionUID hands the same constant back
	 * through the Entity interface, so changing it also changes what callers of that method see.
	 */
	private static final long serialVersionUID = -7593042835630837544L;

	/**
	 * This is the identifier exchanged through the overridden getId and setId. Nothing in this
	 * class assigns it, so it stays 0 until setId is called.
	 */
	private long id;
	private long monster_master_id;
	private int slot;
	private long skill_id;
	private int rank;
	private int level;
	private long effect_id;
	private int rejudgement_time;
	private int rest_hp;
	private int inequality;
	private int repeat_count;
	private int probability;
	/**
	 * The two efficiency bounds are independent floats. No code here keeps min_efficiency at or
	 * below max_efficiency, so any ordering must come from the data that sets them.
	 */
	private float min_efficiency;
	private float max_efficiency;
	private int motion_type;
	private int cast_time;

	@Override
	public long getId() {
		return id;
	}
	@Override
	public void setId(long id) {
		this.id = id;
	}
	public long getMonster_master_id() {
		return monster_master_id;
	}
	public void setMonster_master_id(long monster_master_id) {
		this.monster_master_id = monster_master_id;
	}
	public int getSlot() {
		return slot;
	}
	public void setSlot(int slot) {
		this.slot = slot;
	}
	public long getSkill_id() {
		return skill_id;
	}
	public void setSkill_id(long skill_id) {
		this.skill_id = skill_id;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public long getEffect_id() {
		return effect_id;
	}
	public void setEffect_id(long effect_id) {
		this.effect_id = effect_id;
	}
	public int getRejudgement_time() {
		return rejudgement_time;
	}
	public void setRejudgement_time(int rejudgement_time) {
		this.rejudgement_time = rejudgement_time;
	}
	public int getRest_hp() {
		return rest_hp;
	}
	public void setRest_hp(int rest_hp) {
		this.rest_hp = rest_hp;
	}
	public int getInequality() {
		return inequality;
	}
	public void setInequality(int inequality) {
		this.inequality = inequality;
	}
	public int getRepeat_count() {
		return repeat_count;
	}
	public void setRepeat_count(int repeat_count) {
		this.repeat_count = repeat_count;
	}
	public int getProbability() {
		return probability;
	}
	public void setProbability(int probability) {
		this.probability = probability;
	}
	public float getMin_efficiency() {
		return min_efficiency;
	}
	public void setMin_efficiency(float min_efficiency) {
		this.min_efficiency = min_efficiency;
	}
	public float getMax_efficiency() {
		return max_efficiency;
	}
	public void setMax_efficiency(float max_efficiency) {
		this.max_efficiency = max_efficiency;
	}
	public int getMotion_type() {
		return motion_type;
	}
	public void setMotion_type(int motion_type) {
		this.motion_type = motion_type;
	}
	public int getCast_time() {
		return cast_time;
	}
	public void setCast_time(int cast_time) {
		this.cast_time = cast_time;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
