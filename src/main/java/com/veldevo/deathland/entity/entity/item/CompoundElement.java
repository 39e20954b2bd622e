/*
 * Bean for one compound type row, mapping a compound type to the group ID under which its required
 * materials appear as cost rows.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * 素材合成の種類ごとの行
 */
public class CompoundElement implements Entity {

	private static final long serialVersionUID = -70419486957007017L;

	/** ID */
	private long id;
	/** 合成タイプ */
	private int compound_type;
	/** 必要素材(compound_element_cost_masters)のグループID */
	private long compound_element_cost_id;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public int getCompound_type() {
		return compound_type;
	}

	public void setCompound_type(int compound_type) {
		this.compound_type = compound_type;
	}

	/**
	 * The same value appears as the group ID on CompoundElementCost rows, and that shared value is
	 * what joins the two tables.
	 */
	public long getCompound_element_cost_id() {
		return compound_element_cost_id;
	}

	public void setCompound_element_cost_id(long compound_element_cost_id) {
		this.compound_element_cost_id = compound_element_cost_id;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
