package com.veldevo.deathland.entity.enumerations;

public enum SkillTargetType {
	/** 値１　自分以外の味方 **/
	BENEFICIAL,
	/** 値２　敵 **/
	HOSTILE,
	/** 値３　自分 **/
	SELF,
	/** 値４　必要なし **/
	NOTARGET,
	/** 値５　自分＋自分以外の味方 */
	SELFANDBENEFICIAL,
	/** 値6 (未定)*/
	TMP_NO2,
	/** 値7 (未定)*/
	TMP_NO3,
	/** 値8 (未定)*/
	TMP_NO4,
	/** 値9 (未定)*/
	TMP_NO5;

	/**
	 * スキルを発動するタイプ別との照会
	 * @param skillSettings これから使おうとするスキルのターゲット種別
	 * @return 発動条件に合致している場合はTrue 一致しない場合はFalse
	 */
	public boolean matchTo(SkillTargetType skillSettings) {
		// The check is one-way: SELF accepts a BENEFICIAL skill, but BENEFICIAL does not accept
		// SELF, and SELFANDBENEFICIAL matches only itself.
		if( (this == SELF  && skillSettings == BENEFICIAL) ||	// 自分ならば自分以外の味方が条件に一致
			(this == skillSettings) ) {							// 同じ種別ならば一致
			return true;
		}

		return false;
	}
}
