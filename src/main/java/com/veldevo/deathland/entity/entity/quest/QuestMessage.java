/*
 * Binds the shared localized text row to the quest description table, adding only its own serial
 * version ID.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * クエスト説明文のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class QuestMessage extends ResourceText {
	
	private static final long serialVersionUID = 229546703727773797L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
