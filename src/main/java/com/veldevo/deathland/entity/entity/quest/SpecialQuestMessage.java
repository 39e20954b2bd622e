/*
 * Binds the shared localized text row to the special quest description table, adding only its own
 * serial version ID.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * 特殊クエスト説明文のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class SpecialQuestMessage extends ResourceText {
	
	private static final long serialVersionUID = 1692635863719171131L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
