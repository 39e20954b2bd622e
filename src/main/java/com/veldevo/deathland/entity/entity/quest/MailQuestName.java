/*
 * Binds the shared localized text row to the mail quest title table, adding only its own serial
 * version ID.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * メールクエストタイトルのテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class MailQuestName extends ResourceText {
	
	private static final long serialVersionUID = 742150091673497082L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
