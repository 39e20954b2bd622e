/*
 * Binds the shared localized text row to the map name table, adding only its own serial version
 * ID.
 */
package com.veldevo.deathland.entity.entity.map;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * マップ名称のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class MapTextName extends ResourceText {
	
	private static final long serialVersionUID = -906629343526223572L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
