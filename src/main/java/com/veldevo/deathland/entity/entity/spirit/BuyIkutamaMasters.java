/*
 * A data row giving the coin price for one spirit, linked by its master id; values are stored as
 * set, with no checks.
 */
package com.veldevo.deathland.entity.entity.spirit;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * 精霊をコインで補う価格の行
 */
public class BuyIkutamaMasters implements Entity {

	private static final long serialVersionUID = -1910847959078854959L;

	/** ID */
	private long id;
	/** 精霊のマスターID */
	private long spirit_master_id;
	/** コイン価格 */
	private int price;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * This is a spirit master id, which is a different key from this row's own id.
	 */
	public long getSpirit_master_id() {
		return spirit_master_id;
	}

	public void setSpirit_master_id(long spirit_master_id) {
		this.spirit_master_id = spirit_master_id;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
