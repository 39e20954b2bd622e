/*
 * Holds one cost row keyed by id, with a rarity, an initialization value, an increment and a
 * starting level. All are plain int fields behind getters and setters that store values unchecked.
 */
package com.veldevo.deathland.entity.entity.overdose;

import com.veldevo.deathland.entity.entity.Entity;

public class OverdoseCost implements Entity{
	/**
	 * Exposed through the Entity interface by getSerialVersionUID, which returns it unchanged.
	 */
	private static final long serialVersionUID = 6887651507468264474L;

	private long id;
	private int rarity;
	private int initialization;
	/**
	 * This class computes no cost from these fields; it only stores them.
	 */
	private int increment_cost;
	private int add_start_level;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getRarity() {
		return rarity;
	}
	public void setRarity(int rarity) {
		this.rarity = rarity;
	}
	public int getInitialization() {
		return initialization;
	}
	public void setInitialization(int initialization) {
		this.initialization = initialization;
	}
	public int getIncrement_cost() {
		return increment_cost;
	}
	public void setIncrement_cost(int increment_cost) {
		this.increment_cost = increment_cost;
	}
	public int getAdd_start_level() {
		return add_start_level;
	}
	public void setAdd_start_level(int add_start_level) {
		this.add_start_level = add_start_level;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
