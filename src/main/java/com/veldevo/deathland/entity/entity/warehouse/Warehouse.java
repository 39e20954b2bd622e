/*
 * Holds one warehouse expansion record as a mutable entity: an id, a rank, an expansion count and
 * a coin cost, each read and written through plain accessors.
 */
package com.veldevo.deathland.entity.entity.warehouse;

import com.veldevo.deathland.entity.entity.Entity;

public class Warehouse implements Entity {

	/** 参照用ID		**/
	private long id;
	/** 拡張に必要なランク（二重ですがデータが即座に計算できるように一応） */
	private int warehouse_rank;
	/** 拡張数				*/
	private int warehouse_extend;
	/** 必要コイン数		**/
	private int cost_coin;

	private static final long serialVersionUID = -1794580825683153001L;

	@Override
	public long getId() {
		return id;
	}

	/**
	 * The int overload widens its argument to long and stores it exactly as setId(long) would; a
	 * call with an int argument binds here.
	 */
	public void setId(int i){
		this.id = i;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public int getWarehouse_rank() {
		return warehouse_rank;
	}

	public void setWarehouse_rank(int warehouse_rank) {
		this.warehouse_rank = warehouse_rank;
	}

	public int getWarehouse_extend() {
		return warehouse_extend;
	}

	public void setWarehouse_extend(int warehouse_extend) {
		this.warehouse_extend = warehouse_extend;
	}

	public int getCost_coin() {
		return cost_coin;
	}

	public void setCost_coin(int cost_coin) {
		this.cost_coin = cost_coin;
	}

	/**
	 * Exposes the class's serialization constant through the Entity interface.
	 */
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
