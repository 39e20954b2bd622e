/*
 * Binds the shared localized text row to the ability name table, adding only its own serial
 * version ID.
 */
package com.veldevo.deathland.entity.entity.ability;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * アビリティ名のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class AbilityTypeName extends ResourceText {
	
	private static final long serialVersionUID = 1180646987738534418L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
