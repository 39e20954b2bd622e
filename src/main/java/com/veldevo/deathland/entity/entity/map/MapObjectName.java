package com.veldevo.deathland.entity.entity.map;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * マップオブジェクト名称のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class MapObjectName implements Entity {
	
	private static final long serialVersionUID = 7203847165675809427L;
	
	private long id;
	private String ja;
	private String en;
	
	
	@Override
	public long getId() {
		return id;
	}
	
	public String getJa() {
		return ja;
	}
	
	public String getEn() {
		return en;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}
	
	public void setJa(String ja) {
		this.ja = ja;
	}
	
	public void setEn(String en) {
		this.en = en;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
