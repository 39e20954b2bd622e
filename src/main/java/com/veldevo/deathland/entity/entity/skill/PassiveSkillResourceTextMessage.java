/*
 * Passive-skill description text row; it adds only its own serialization id, so all language
 * columns come from ResourceText.
 */
package com.veldevo.deathland.entity.entity.skill;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * パッシブスキル説明文のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class PassiveSkillResourceTextMessage extends ResourceText {
	
	private static final long serialVersionUID = -2509369103438076075L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
