/*
 * Skill name text row; only a distinct serialization id is added, and the language columns are
 * inherited from ResourceText.
 */
package com.veldevo.deathland.entity.entity.skill;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * スキル名称のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class SkillResourceTextName extends ResourceText {
	
	private static final long serialVersionUID = 965878832305352658L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
