package com.veldevo.deathland.entity.entity.skill;

// 状態
public enum BuffType {
	HEAL01(1),		// 体力回復容量アップ01
	HEAL02(2),		// 体力回復容量アップ02
	HEAL03(3),		// 体力回復容量アップ03
	TMP00(4),
	TMP01(5),
	TMP02(6),
	TMP03(7),
	SKILL_HASTE(8),  // スキル回転速化
	TMP05(9),
	TMP06(10),
	CONDITION_UP01(11), // 毎秒状態回復量アップ01
	CONDITION_UP02(12), // 毎秒状態回復量アップ02
	CONDITION_UP03(13), // 毎秒状態回復量アップ03
	CONDITION_UP04(14), // 毎秒状態回復量アップ04
	CONDITION_UP05(15), // 毎秒状態回復量アップ05
	RECAST_FIXED01(16), // グローバルクールタイム固定01
	RECAST_FIXED02(17), // グローバルクールタイム固定02
	RECAST_FIXED03(18), // グローバルクールタイム固定03
	RECAST_FIXED04(19), // グローバルクールタイム固定04
	RECAST_FIXED05(20), // グローバルクールタイム固定05
	INVINCIBLE(21),     // 無敵無効
	REFLECT_FIRE(22),   // 反射［火］
	REFLECT_WIND(23),   // 反射［風］
	REFLECT_LIGHTNING(24), // 反射［雷］
	REFLECT_WATER(25),  // 反射［水］
	REFLECT_MELEE(26),  // 反射［近接］
	REFLECT_ALL(27),    // 反射［全方位］
	SUBSTITUTE(28),     // 身代わり
	TMP13(29),
	TMP14(30),
	POISON01(31),  // 毒ダメージ01
	POISON02(32),  // 毒ダメージ02
	HEAT(33),      // 暑さ
	FREEZE(34),    // 凍結
	ELECTRIC(35),  // 感電
	TMP15(36),
	TMP16(37),
	TMP17(38),
	TMP18(39),
	TMP19(40),
	CONDITION_DOWN01(41), // 毎秒状態回復量ダウン01
	CONDITION_DOWN02(42), // 毎秒状態回復量ダウン02
	CONDITION_DOWN03(43), // 毎秒状態回復量ダウン03 
	CONDITION_DOWN04(44), // 毎秒状態回復量ダウン04 
	CONDITION_DOWN05(45), // 毎秒状態回復量ダウン05 
	CONDITION_DOWN06(46), // 毎秒状態回復量ダウン06 
	CONDITION_DOWN07(47), // 毎秒状態回復量ダウン07 
	TMP20(48),
	TMP21(49),
	TMP22(50),
	STATUS01(51),        // ステータス異常01
	STATUS02(52),        // ステータス異常02
	STATUS03(53),        // ステータス異常03
	STATUS04(54),        // ステータス異常04
	STATUS05(55),        // ステータス異常05
	TMP23(56),
	TMP24(57),
	TMP25(58),
	TMP26(59),
	TMP27(60);
	private final int value;

	private BuffType( int n ) {
		value = n;
	}
	public int getValue() {
		return value;
	}
	/**
	 * Takes a raw int code, not a BuffType. It is true only for codes 22 to 27, the six REFLECT_*
	 * entries. Any other int, including 0 or a negative value, gives false.
	 */
	public static boolean isReflect(int value){
		return (value == REFLECT_FIRE.getValue())||(value == REFLECT_WIND.getValue())||(value == REFLECT_LIGHTNING.getValue())
				||(value == REFLECT_WATER.getValue())||(value == REFLECT_MELEE.getValue())||(value == REFLECT_ALL.getValue());
	}
}
