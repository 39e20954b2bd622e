/*
 * Text row for how a spirit is obtained; it adds just its serialization id, and the language
 * columns come from ResourceText.
 */
package com.veldevo.deathland.entity.entity.spirit;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * 精霊の入手条件のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class SoulspiritsResourceTextGetConditions extends ResourceText {
	
	private static final long serialVersionUID = 2397309795251140518L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
