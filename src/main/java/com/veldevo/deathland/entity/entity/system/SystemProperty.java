/*
 * Id-keyed record of a description, use, and a long value, data, exposed through plain getters and
 * setters. It shares its shape with BattleSystemProperty and CoinProperty. Being a long, data
 * reads as 0 until it is set.
 */
package com.veldevo.deathland.entity.entity.system;

import com.veldevo.deathland.entity.entity.Entity;

public class SystemProperty implements Entity {

	private static final long serialVersionUID = -4845055834649606944L;
	private long id;
	/** 説明 */
	private String use;
	/** 値 */
	private long data;

	@Override
	public long getId() {
		return id;
	}

	public long getData() {
		return data;
	}

	public String getUse() {
		return use;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public void setData(long data) {
		this.data = data;
	}

	public void setUse(String use) {
		this.use = use;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
