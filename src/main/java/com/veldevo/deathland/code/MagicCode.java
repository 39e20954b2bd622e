package com.veldevo.deathland.code;

/**
 * The code is the leading decimal digit of an id, matched by CodeMagician.getMagicType.
 */
public enum MagicCode {
	ITEM(1, 19),				// アイテム  
	MAP(2, 12), 				// マップ  12桁
	OBJECT(3, 12),				// オブジェクト  12桁
	SPIRIT(4, 19), 				// 精霊  
	ENEMY(5, 23),				// 敵
	EFFECT(6, 18), 				// エフェクト  
	PLAYER(7, 0 ), 				// プレイヤーモーション  
	UNDEFINED(8, 0 ), 			// 未定義記号  
	OTHER(9, 0),				// その他の素材  
	;
	private int code;
	private int modelAbbLength;

	private MagicCode(int code, int modelAbbLength) {
		this.code = code;
		this.modelAbbLength = modelAbbLength;
	}

	public int getCode() {
		return code;
	}

	public int getModelAbbLength() {
		return modelAbbLength;
	}
}
