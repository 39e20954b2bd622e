/*
 * Passive-skill name text row; apart from its serialization id it declares nothing, leaving every
 * language column to ResourceText.
 */
package com.veldevo.deathland.entity.entity.skill;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * パッシブスキル名称のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class PassiveSkillResourceTextName extends ResourceText {
	
	private static final long serialVersionUID = -5497632336718931644L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
