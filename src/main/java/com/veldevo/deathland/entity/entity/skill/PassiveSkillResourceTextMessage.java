package com.veldevo.deathland.entity.entity.skill;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * パッシブスキル説明文のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class PassiveSkillResourceTextMessage implements Entity {
	
	private static final long serialVersionUID = -2509369103438076075L;
	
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
