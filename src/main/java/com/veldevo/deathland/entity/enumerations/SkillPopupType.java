package com.veldevo.deathland.entity.enumerations;

/**
 * Ordinals are 0-based, one less than the value number in each constant's comment.
 */
public enum SkillPopupType {
	/** 値１　スキルのポップアップを表示しない	*/
	NONE,
	/** 値２　スキルダメージのポップアップを表示する	*/
	DAMAGE,
	/** 値３　スキルエフェクトのポップアップを表示する	*/
	EFFECT,
	/** 値４　HP回復スキルのポップアップを表示する	*/
	RECOVERY
	;
}
