/*
 * Binds the shared localized text row to the mail quest description table, adding only its own
 * serial version ID.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * メールクエスト説明文のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class MailQuestMessage extends ResourceText {
	
	private static final long serialVersionUID = -1805737807622260695L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
