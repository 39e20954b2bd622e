/*
 * Binds the shared localized text row to the item description table, adding only its own serial
 * version ID.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * アイテム説明文のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class ItemResourceTextMessage extends ResourceText {
	
	private static final long serialVersionUID = 5220019451612021477L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
