/*
 * Binds the shared localized text row to the monster description table, adding only its own serial
 * version ID.
 */
package com.veldevo.deathland.entity.entity.monster;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * モンスター説明文のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class MonsterResourceTextMessage extends ResourceText {
	
	private static final long serialVersionUID = -8645729591982987643L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
