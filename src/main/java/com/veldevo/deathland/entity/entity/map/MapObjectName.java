/*
 * Binds the shared localized text row to the map object name table, adding only its own serial
 * version ID.
 */
package com.veldevo.deathland.entity.entity.map;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * マップオブジェクト名称のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class MapObjectName extends ResourceText {
	
	private static final long serialVersionUID = 7203847165675809427L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
