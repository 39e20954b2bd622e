package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * メールクエストタイトルのテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class MailQuestName implements Entity {
	
	private static final long serialVersionUID = 742150091673497082L;
	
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
