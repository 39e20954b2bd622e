/*
 * Base row for localized text tables, holding an ID plus Japanese and English strings behind plain
 * bean accessors; the subclasses here each add only a serial version.
 */
package com.veldevo.deathland.entity.entity;

/**
 * 言語ごとの列を持つテキストの行。"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public abstract class ResourceText implements Entity {
	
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
	
}
