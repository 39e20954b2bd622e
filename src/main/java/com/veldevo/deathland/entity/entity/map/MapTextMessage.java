/*
 * Binds the shared localized text row to the map description table, adding only its own serial
 * version ID.
 */
package com.veldevo.deathland.entity.entity.map;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * マップ説明文のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class MapTextMessage extends ResourceText {
	
	private static final long serialVersionUID = 7555646458917652397L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
