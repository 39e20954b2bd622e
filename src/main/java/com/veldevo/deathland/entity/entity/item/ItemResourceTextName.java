/*
 * Binds the shared localized text row to the item name table, adding only its own serial version
 * ID.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * アイテム名称のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class ItemResourceTextName extends ResourceText {
	
	private static final long serialVersionUID = -2276881540989120128L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
