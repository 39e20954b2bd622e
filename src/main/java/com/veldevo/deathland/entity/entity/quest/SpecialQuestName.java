/*
 * Binds the shared localized text row to the special quest name table, adding only its own serial
 * version ID.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * 特殊クエスト名称のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class SpecialQuestName extends ResourceText {
	
	private static final long serialVersionUID = -1766540950614853903L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
