/*
 * Binds the shared localized text row to the monster name table, adding only its own serial
 * version ID.
 */
package com.veldevo.deathland.entity.entity.monster;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * モンスター名称のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class MonsterResourceTextName extends ResourceText {
	
	private static final long serialVersionUID = -5811192318054690950L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
