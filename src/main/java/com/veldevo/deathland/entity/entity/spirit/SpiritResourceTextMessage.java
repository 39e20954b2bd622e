/*
 * Spirit description text row; beyond its own serialization id, all language columns are inherited
 * from ResourceText.
 */
package com.veldevo.deathland.entity.entity.spirit;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * 精霊説明文のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class SpiritResourceTextMessage extends ResourceText {
	
	private static final long serialVersionUID = 2286282401280208651L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
