/*
 * Bean holding one row of rarity-related numbers: a rarity, a data value, an experience base and
 * an evolution cost, all ints beside a long id. Nothing here links rarity to the other values or
 * checks their ranges.
 */
package com.veldevo.deathland.entity.entity.system;

import com.veldevo.deathland.entity.entity.Entity;

public class QualityVariableForSkillPointGrant implements Entity {

	private static final long serialVersionUID = -4137641549547638481L;

	private long id;
	/**
	 * The int fields stay 0 until set, so an unfilled instance reads as rarity 0 with zero
	 * experience base and cost.
	 */
	private int rarity;
	private int data;
	private int experience_base;
	private int evolution_cost;

	@Override
	public long getId() {
		return id;
	}

	public int getRarity() {
		return rarity;
	}

	public int getData() {
		return data;
	}

	public int getExperience_base() {
		return experience_base;
	}

	public int getEvolution_cost() {
		return evolution_cost;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public void setRarity(int rarity) {
		this.rarity = rarity;
	}

	public void setData(int data) {
		this.data = data;
	}

	public void setExperience_base(int experience_base) {
		this.experience_base = experience_base;
	}

	public void setEvolution_cost(int evolution_cost) {
		this.evolution_cost = evolution_cost;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
