/*
 * A loading-screen tip row holding a Japanese and an English text and an enable flag; getText
 * picks one of them by the current language.
 */
package com.veldevo.deathland.entity.entity.tips;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.language.LanguageManager;

/**
 * ロード画面に出す TIPS テキストの行
 */
public class TipsText implements Entity {

	private static final long serialVersionUID = -5026643737055525262L;

	private long id;
	private String ja;
	private String en;
	/** 0 以外なら表示対象 */
	private int enable;

	public TipsText() {
	}

	public TipsText(int id, String ja, String en, int enable) {
		this.id = id;
		this.ja = ja;
		this.en = en;
		this.enable = enable;
	}

	@Override
	public long getId() {
		return id;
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

	/**
	 * 現在の言語のテキスト
	 */
	public String getText() {
		// Only ENGLISH picks en; any other current language gets ja, and a null field is returned
		// as null.
		return LanguageManager.get().getCurrentLanguage() == LanguageManager.Language.ENGLISH ? en : ja;
	}

	public boolean isEnable() {
		// Nonzero means shown, as with the stored int; only 0 hides the tip.
		return enable != 0;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
