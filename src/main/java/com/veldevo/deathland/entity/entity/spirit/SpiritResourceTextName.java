/*
 * Spirit name text row; nothing is declared here except the serialization id, so the language
 * columns come from ResourceText.
 */
package com.veldevo.deathland.entity.entity.spirit;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * 精霊名称のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class SpiritResourceTextName extends ResourceText {
	
	private static final long serialVersionUID = -1039822101793047113L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
