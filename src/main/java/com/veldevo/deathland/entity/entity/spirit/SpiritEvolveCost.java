package com.veldevo.deathland.entity.entity.spirit;

import com.veldevo.deathland.entity.entity.Entity;

public class SpiritEvolveCost implements Entity {

	private static final long serialVersionUID = -5097446004911296045L;
	
	/**
	 * ID
	 */
	private long id;
	/**
	 * 進化コストID
	 */
	private long evolve_cost_id;
	/**
	 * 進化のタイプ
	 */
	private int entity_type;
	/**
	 * 進化のＩＤ
	 */
	private long entity_master_id;
	/**
	 * コスト数
	 */
	private int entity_count;
	

	@Override
	public long getId() {
		return id;
	}
	@Override
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @return the evolve_cost_id
	 */
	public long getEvolve_cost_id() {
		return evolve_cost_id;
	}
	/**
	 * @param evolve_cost_id the evolve_cost_id to set
	 */
	public void setEvolve_cost_id(long evolve_cost_id) {
		// Group key shared with SpiritEvolve.evolve_cost_id, separate from id. Duplicates are not
		// rejected here, so several rows may make up one cost.
		this.evolve_cost_id = evolve_cost_id;
	}
	/**
	 * @return the entity_type
	 */
	public int getEntity_type() {
		return entity_type;
	}
	/**
	 * @param entity_type the entity_type to set
	 */
	public void setEntity_type(int entity_type) {
		// entity_type and entity_master_id are set independently, and no check ties the id to the
		// type.
		this.entity_type = entity_type;
	}
	/**
	 * @return the entity_master_id
	 */
	public long getEntity_master_id() {
		return entity_master_id;
	}
	/**
	 * @param entity_master_id the entity_master_id to set
	 */
	public void setEntity_master_id(long entity_master_id) {
		this.entity_master_id = entity_master_id;
	}
	/**
	 * @return the entity_count
	 */
	public int getEntity_count() {
		return entity_count;
	}
	/**
	 * @param entity_count the entity_count to set
	 */
	public void setEntity_count(int entity_count) {
		// Stored as given. Zero or negative counts are not rejected.
		this.entity_count = entity_count;
	}
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
