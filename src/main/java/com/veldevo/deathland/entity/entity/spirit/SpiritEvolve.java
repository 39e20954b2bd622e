package com.veldevo.deathland.entity.entity.spirit;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * 進化情報
 */
public class SpiritEvolve implements Entity {

	private static final long serialVersionUID = -4916644572881031133L;

	/**
	 * ID
	 */
	private long id;
	/**
	 * 進化後にループするID
	 */
	private long evolve_id;
	/**
	 * 進化するための情報取得用のID
	 */
	private long evolve_cost_id;
	
	@Override
	public long getId() {
		return id;
	}
	@Override
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @return the evolve_id
	 */
	public long getEvolve_id() {
		return evolve_id;
	}
	/**
	 * @param evolve_id the evolve_id to set
	 */
	public void setEvolve_id(long evolve_id) {
		this.evolve_id = evolve_id;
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
		// Matches evolve_cost_id in SpiritEvolveCost, which keeps its own separate id. Nothing
		// here makes this key unique, so one value may select several cost rows.
		this.evolve_cost_id = evolve_cost_id;
	}
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
