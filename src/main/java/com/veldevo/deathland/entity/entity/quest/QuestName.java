/*
 * Holds a quest name in Japanese and English, each with a short form that the long-form setters
 * split out of a single "&"-joined string.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.Entity;

@SuppressWarnings("serial")
public class QuestName implements Entity {
	
	private static final long serialVersionUID = -7561869290003414232L;

	long id;
	
	String ja;
	
	String en;
	
	String shortJa;
	
	String shortEn;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public String getJa() {
		return ja;
	}

	public void setJa(String ja) {
		
		// The text before the first "&" becomes ja and the next part becomes shortJa. For example,
		// "Long&Short" gives "Long" and "Short", and "A&B&C" keeps only A and B. Because split
		// drops trailing empty strings, "Long&" yields a single part, so ja keeps the whole
		// "Long&" and shortJa is "".
		String[] texts = ja.split("&");
		if(texts.length >= 2) {
			this.ja = texts[0];
			this.shortJa = texts[1];
		} else {
			this.ja = ja;
			this.shortJa = "";
		}
		
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		
		// This applies the same splitting rule as setJa to the English name.
		String[] texts = en.split("&");
		if(texts.length >= 2) {
			this.en = texts[0];
			this.shortEn = texts[1];
		} else {
			this.en = en;
			this.shortEn = "";
		}
		
	}

	public String getShortJa() {
		return shortJa;
	}

	/**
	 * This overwrites only the short form, and a later call to setJa replaces it again.
	 */
	public void setShortJa(String shortJa) {
		this.shortJa = shortJa;
	}

	public String getShortEn() {
		return shortEn;
	}

	public void setShortEn(String shortEn) {
		this.shortEn = shortEn;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
