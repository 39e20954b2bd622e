package com.veldevo.deathland.online.notify.event;

/**
 * Each constant is a single bit, so several can be OR'ed into one flag int.
 */
public enum DamageEffect {
	/**
	 * With a mask of 0, testFlag always returns false for NONE.
	 */
	NONE(0),		//< 効果なし
	HIT_HP(0x01),	//< HPダメージ（ホログラム（吸収）の回復もこのflag）
	HIT_MP(0x02),	//< MPダメージ
	HIT_BUFF(0x04),			//< 状態異常付与
	CRITICAL(0x08),			//< クリティカル
	RESIST(0x10),			//< レジスト
	MISS(0x20),				//< 回避
	NO_EFFECT(0x40),		//< 効果なし
	HIT_THREAT(0x80),		//< 脅威度変更
	EFFECT_UP(0x100),		//< 効果アップ
	EFFECT_DOWN(0x200),		//< 効果ダウン
	RESURRECT(0x400),		//< 蘇生
	
	HIT_BUFF_ATK(0x0800),
	
	/**
	 * 状態異常抵抗
	 */
	ABILITY_RESIST(0x1000);

	private int bitMask;

	/**
	 * コンストラクタ
	 * @param bitMask ビットマスク値
	 */
	DamageEffect(int bitMask) {
		this.bitMask = bitMask;
	}

	/**
	 * ビットマスク値を取得する
	 * @return bitMask
	 */
	private int getBitMask() {
		return this.bitMask;
	}

	/**
	 * 引数のフラグに自分自身が入っているかを取得する
	 * @param flag フラグ
	 */
	public boolean testFlag(int flag) {
		boolean result = false;
		// A nonzero AND means the bit is present. All masks are below 0x2000, so the result is
		// never negative.
		if ((this.getBitMask() & flag) > 0) {
			result = true;
		}
		return result;
	}

}
