/*
 * Bean for one emotion name row holding Japanese and English strings, which picks one of them by
 * the language LanguageManager currently reports.
 */
package com.veldevo.deathland.entity.entity.emotion;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.language.LanguageManager;

/**
 * エモーション名称のテキスト
 */
public class EmotionText implements Entity {

	private static final long serialVersionUID = 1215848828696522304L;

	private long id;
	private String ja;
	private String en;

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
		this.ja = ja;
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	/**
	 * 現在の言語のテキスト
	 */
	public String getText() {
		// ENGLISH returns the en column and every other language returns ja, which stays null
		// until setJa is called.
		return LanguageManager.get().getCurrentLanguage() == LanguageManager.Language.ENGLISH ? en : ja;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
