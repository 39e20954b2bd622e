/*
 * Bean for a battle status entry: its id, a name id, an effect master id and a setting file
 * reference, all long values with plain accessors.
 */
package com.veldevo.deathland.entity.entity.system;

import com.veldevo.deathland.entity.entity.Entity;

public class BattleStatus implements Entity {

	private static final long serialVersionUID = -4052140669321587056L;
	
	/**
	 * These fields have no access modifier, so classes in this package can read and write them
	 * directly, bypassing the setters.
	 */
	long id;
	long name_id;
	long effect_master_id;
	// battle_animation_master id
	// 使用しない場合は0
	long setting_file;
	
	public long getEffect_master_id() {
		return effect_master_id;
	}

	public void setEffect_master_id(long effect_master_id) {
		this.effect_master_id = effect_master_id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public long getName_id() {
		return name_id;
	}

	public void setName_id(long name_id) {
		this.name_id = name_id;
	}

	@Override
	public long getId() {
		return id;
	}

	public long getSetting_file() {
		return setting_file;
	}

	public void setSetting_file(long setting_file) {
		this.setting_file = setting_file;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	

}
