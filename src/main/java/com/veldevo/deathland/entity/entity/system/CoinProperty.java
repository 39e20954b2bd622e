/*
 * Id-keyed record of a text label, use, and a long value, data, whose getters and setters copy
 * values straight through. Its fields mirror BattleSystemProperty, yet the types stay distinct.
 */
package com.veldevo.deathland.entity.entity.system;

import com.veldevo.deathland.entity.entity.Entity;

public class CoinProperty implements Entity {

	private static final long serialVersionUID = -1553827578849445396L;
	private long id;
	private String use;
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
