/*
 * A data row pairing an id with an attribute word; it only stores and returns the values.
 */
package com.veldevo.deathland.entity.entity.skill;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * スキル属性の語の行 (ID-1 が属性番号)
 */
public class SkillWord implements Entity {

	private static final long serialVersionUID = -4967297320266760071L;

	/** ID */
	private long id;
	/** 属性名 */
	private String word;

	/**
	 * Row id 1 stands for attribute number 0, and id 2 for attribute number 1.
	 */
	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
