/*
 * Stores one drop box record: an id, a multi-quest master id, a rate, an int drop_from_monster
 * value and a name. Its getters and setters store values unchecked.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.Entity;

public class DropClearBox implements Entity{
	private static final long serialVersionUID = -6690094463627183882L;

	/**
	 * These fields have no access modifier, so other classes in this package can read and write
	 * them directly, bypassing the setters.
	 */
	long id;
	long multi_quest_master_id;
	int decrease_rate_by_clear_num;
	int drop_from_monster;
	/**
	 * name is the only reference field and stays null until setName runs.
	 */
	String name;

	@Override
	public long getId() {
		return id;
	}
	@Override
	public void setId(long id) {
		this.id = id;
	}
	public int getDecrease_rate_by_clear_num() {
		return decrease_rate_by_clear_num;
	}
	public void setDecrease_rate_by_clear_num(int decrease_rate_by_clear_num) {
		this.decrease_rate_by_clear_num = decrease_rate_by_clear_num;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getMulti_quest_master_id() {
		return multi_quest_master_id;
	}
	public void setMulti_quest_master_id(long multi_quest_master_id) {
		this.multi_quest_master_id = multi_quest_master_id;
	}
	public int getDrop_from_monster() {
		return drop_from_monster;
	}
	public void setDrop_from_monster(int drop_from_monster) {
		this.drop_from_monster = drop_from_monster;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
