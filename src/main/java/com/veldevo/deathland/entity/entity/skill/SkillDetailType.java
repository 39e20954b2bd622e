package com.veldevo.deathland.entity.entity.skill;

/**
 * Index values are sparse (1, 2, 3, 5, 6, 8, ...), so stored codes must use getIndex, not
 * ordinal(). No int-to-constant lookup is provided here.
 */
public enum SkillDetailType {
	DAMAGE_HP(1),	// HPダメージ
		RECOVER_HP(2),	// HP回復
		DAMAGE_THREAT(3),	// 威圧ダメージ
		STATUS_BUFF_POSITIVE(5),	// ステータス変化：正
		STATUS_BUFF_NEGATIVE(6),	// ステータス変化：負
		ABILITY_BUFF_POSITIVE(8),	// 能力上昇
		ABILITY_BUFF_NEGATIVE(9),	// 能力下降
		RECOVER_OD(12),	// OD回復
		SPIRIT_RESURRECT(14),	// 精霊蘇生
		RECOVER_AP(20),	// AP回復
		DROP_BOOST(26),	// ドロップを指定の属性にする。
		ADD_PLAYER_EXP(28);	// プレイヤーの経験値を上昇させる。

	private final int index;

	SkillDetailType( int i ){
		this.index = i;
	}

	public int getIndex() {
		return index;
	}

}
