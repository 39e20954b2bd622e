/*
 * Bean for one required material of weapon forging, naming an item master ID and the count needed;
 * rows share forge_weapon_cost_id to form one cost.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * 武器強化に必要な素材の行
 */
public class ForgeWeaponCost implements Entity {

	private static final long serialVersionUID = 18367859303129891L;

	/** ID */
	private long id;
	/** グループID */
	private long forge_weapon_cost_id;
	/** 必要なアイテムのマスターID */
	private long item_master_id;
	/** 必要数 */
	private int item_count;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The group ID, not the row id, gathers the rows of one forge cost, so several rows may return
	 * the same value here.
	 */
	public long getForge_weapon_cost_id() {
		return forge_weapon_cost_id;
	}

	public void setForge_weapon_cost_id(long forge_weapon_cost_id) {
		this.forge_weapon_cost_id = forge_weapon_cost_id;
	}

	public long getItem_master_id() {
		return item_master_id;
	}

	public void setItem_master_id(long item_master_id) {
		this.item_master_id = item_master_id;
	}

	public int getItem_count() {
		return item_count;
	}

	public void setItem_count(int item_count) {
		this.item_count = item_count;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
