/*
 * Skill description text row with no fields of its own beyond the serialization id; the language
 * columns are inherited.
 */
package com.veldevo.deathland.entity.entity.skill;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * スキル説明文のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class SkillResourceTextMessage extends ResourceText {
	
	private static final long serialVersionUID = -439438001845195982L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
