/*
 * Binds the shared localized text row to the ability description table, adding only its own serial
 * version ID.
 */
package com.veldevo.deathland.entity.entity.ability;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * アビリティ説明文のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class AbilityTypeMessage extends ResourceText {
	
	private static final long serialVersionUID = 7806171390803537929L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
