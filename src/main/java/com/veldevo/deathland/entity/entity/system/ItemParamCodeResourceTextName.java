/*
 * Name text row for parameter codes, looked up by ItemParamCode.getName; only the serialization id
 * is declared here.
 */
package com.veldevo.deathland.entity.entity.system;

import com.veldevo.deathland.entity.entity.ResourceText;

/**
 * パラメータコード名称のテキスト。言語ごとの列を持ち、"get" + 言語ラベルで読まれる
 */
@SuppressWarnings("serial")
public class ItemParamCodeResourceTextName extends ResourceText {
	
	private static final long serialVersionUID = 1645494128272402705L;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
