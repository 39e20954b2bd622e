/*
 * Holds one weapon master record as plain fields with matching setters and getters, filled one
 * field at a time with no validation. A few getters derive their result instead of returning the
 * raw field. getDely and getBasal_recast divide the stored integer by 1000 into a float.
 * isLongRange compares the maximum range with MIN_LONG_RANGE. getModel picks the male or female
 * model by asking Sex.MALE whether a sex value matches. getContinuousAttackEffectId and
 * getContinuousAttackSettingId map an index from 0 to 4 onto the five numbered effect field pairs.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.enumerations.Sex;

public class ItemWeapon implements Entity{
	/**
	 * Threshold for isLongRange; the comparison is inclusive, so a maximum range of exactly 4
	 * counts as long range.
	 */
	public static final double MIN_LONG_RANGE = 4;
	/**
	 * Also returned by getSerialVersionUID, so changing it changes what Entity callers see as well
	 * as Java serialization compatibility.
	 */
	private static final long serialVersionUID = -4627504682543429985L;
	/** 武器id */
	private long id;
	/** MASTERID */
	private long item_master_id;
	/** 素材ID */
	private int material;
	/** 両手・片手 */
	private int hand;
	/** 武器タイプID*/
	private int damage_type; 
	/** 武器種別ID */
	private int weapon_type; 
	/** 武器アーキタイプID */
	private int weapon_archetype; 
	/** 武器ターゲット */
	private int weapon_target;
	/** 武器最大有効射程 */
	private double weapon_max_range;
	/** 武器最小有効射程 */
	private double weapon_min_range;
	/** ベースダメージ */
	private int bace_damage;
	/** 乱数補正 */
	private int random_damage;
	/** 命中率 */
	private int hit_ratio;
	/** 攻撃待機 */
	private int dely;
	/** 補正パラメータID1 */
	private int amend_param_00;
	/** 補正パラメータID2 */
	private int amend_param_01;
	/** 補正パラメータID3 */
	private int amend_param_02;
	/** 補正パラメータID4 */
	private int amend_param_03;
	/** 補正値1 */
	private int value_00;
	/** 補正値2 */
	private int value_01;
	/** 補正値3 */
	private int value_02;
	/** 補正値4 */
	private int value_03;
	/** モーション特殊ID */
	private int code_motion_special_id;
	/** 武器用モーションID */
	private int code_motion_weapon_id;
	/** 男性武器モデルID */
	private long model_m;
	/** 女性武器モデルID */
	private long model_f;
	/** クリティカル */
	private int critical;
	/** エフェクト本体ID */
	private long effect_master_id;
	/** 武器特殊攻撃化1 */
	private long weapon_proc_00;
	/** 武器特殊攻撃化2 */
	private long weapon_proc_01;
	/** 武器特殊攻撃化3 */
	private long weapon_proc_02;
	/** 武器特殊攻撃化4 */
	private long weapon_proc_03;
	/** ブーストタイプ1 */
	private int boost_type_00;
	/** ブーストタイプ2 */
	private int boost_type_01;
	/** ブーストタイプ3 */
	private int boost_type_02;
	/** ブーストタイプ4 */
	private int boost_type_03;
	/** ブースト攻撃力 */
	private int boost_value_00;
	/** ブースト1 */
	private int boost_value_01;
	/** ブースト2 */
	private int boost_value_02;
	/** ブースト3 */
	private int boost_value_03;
	/** 武器エフェクトID */
	private long effect_setting_id;
	/** 耐久度 */
	private int durability;
	/** ランダムフラグ */
	private int random_flag;
	/** 修理槽代 */
	private int repair_coin;
	/** 修理不可フラグ */
	private int repair_flag;
	/** 再抽選率 */
	private int redraw_lot_rate;
	/** 学習の杖待機時間 */
	private int gakutto_time;
	/** 錬金タイプ */
	private int forge_type;
	/** 修理チケット数 */
	private int repair_ticket_count;
	/** 物理攻撃 */
	private int basal_attack;
	/** 再詠唱時間 */
	private int basal_recast;
	/**クリティカルベース値*/
	private int basal_critical;
	/** ベースダメージ調整 */
	private int damage_adjust_rate;
	/** 学習の杖詠唱時間(補正後) */
	private int c_gakutto_time;
	
	/**連続攻撃1～5エフェクトマスターID*/
	private long effect_master_id_00;
	/**連続攻撃1～5エフェクトセッティングID*/
	private long effect_setting_id_00;
	/**連続攻撃1～5エフェクトマスターID*/
	private long effect_master_id_01;
	/**連続攻撃1～5エフェクトセッティングID*/
	private long effect_setting_id_01;
	/**連続攻撃1～5エフェクトマスターID*/
	private long effect_master_id_02;
	/**連続攻撃1～5エフェクトセッティングID*/
	private long effect_setting_id_02;
	/**連続攻撃1～5エフェクトマスターID*/
	private long effect_master_id_03;
	/**連続攻撃1～5エフェクトセッティングID*/
	private long effect_setting_id_03;
	/**連続攻撃1～5エフェクトマスターID*/
	private long effect_master_id_04;
	/**連続攻撃1～5エフェクトセッティングID*/
	private long effect_setting_id_04;
	
	public long getId() {
		return id;
	}
	public long getItem_master_id() {
		return item_master_id;
	}
	/**
	 * Private; only getModel reads it, when the sex value matches Sex.MALE.
	 */
	private long getModel_m() {
		return model_m;
	}
	public int getMaterial() {
		return material;
	}
	public int getHand() {
		return hand;
	}
	/**
	 * Returns the damage_type field, the value stored by setDamage_type; the class has no getter
	 * named getDamage_type.
	 */
	public int getPassiveSkillId() {
		return damage_type;
	}
	public int getWeapon_archetype() {
		return weapon_archetype;
	}
	public int getWeapon_type() {
		return weapon_type;
	}
	public int getWeapon_target() {
		return weapon_target;
	}
	/**
	 * The maximum range is the only value isLongRange consults, so changing it can move a weapon
	 * between short and long range.
	 */
	public double getWeapon_max_range() {
		return weapon_max_range;
	}
	public double getWeapon_min_range() {
		return weapon_min_range;
	}
	public int getBace_damage() {
		return bace_damage;
	}
	public int getRandom_damage() {
		return random_damage;
	}
	public int getHit_ratio() {
		return hit_ratio;
	}
	/**
	 * Casts the stored integer to float before dividing by 1000, so the fraction survives: a
	 * stored 1500 yields 1.5f, and 250 yields 0.25f. Integer division would give 1 and 0.
	 */
	public float getDely() {
		return (float)dely/1000;
	}
	public int getAmend_param_00() {
		return amend_param_00;
	}
	public int getAmend_param_01() {
		return amend_param_01;
	}
	public int getAmend_param_02() {
		return amend_param_02;
	}
	public int getAmend_param_03() {
		return amend_param_03;
	}
	public int getValue_00() {
		return value_00;
	}
	public int getValue_01() {
		return value_01;
	}
	public int getValue_02() {
		return value_02;
	}
	public int getValue_03() {
		return value_03;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setItem_master_id(long item_master_id) {
		this.item_master_id = item_master_id;
	}
	public void setModel_m(long model) {
		this.model_m = model;
	}
	public void setMaterial(int material) {
		this.material = material;
	}
	public void setHand(int hand) {
		this.hand = hand;
	}
	public void setDamage_type(int damage_type) {
		this.damage_type = damage_type;
	}
	public void setWeapon_type(int weapon_type) {
		this.weapon_type = weapon_type;
	}
	public void setWeapon_archetype(int weapon_archetype) {
		this.weapon_archetype = weapon_archetype;
	}
	public void setWeapon_target(int weapon_target) {
		this.weapon_target = weapon_target;
	}
	public void setWeapon_max_range(double weapon_max_range) {
		this.weapon_max_range = weapon_max_range;
	}
	public void setWeapon_min_range(double weapon_min_range) {
		this.weapon_min_range = weapon_min_range;
	}
	public void setBace_damage(int bace_damage) {
		this.bace_damage = bace_damage;
	}
	public void setRandom_damage(int random_damage) {
		this.random_damage = random_damage;
	}
	public void setHit_ratio(int hit_ratio) {
		this.hit_ratio = hit_ratio;
	}
	/**
	 * Takes the raw integer that getDely later divides by 1000, so a value read from getDely must
	 * be multiplied by 1000 before being passed back here.
	 */
	public void setDely(int dely) {
		this.dely = dely;
	}
	public void setAmend_param_00(int amend_param_00) {
		this.amend_param_00 = amend_param_00;
	}
	public void setAmend_param_01(int amend_param_01) {
		this.amend_param_01 = amend_param_01;
	}
	public void setAmend_param_02(int amend_param_02) {
		this.amend_param_02 = amend_param_02;
	}
	public void setAmend_param_03(int amend_param_03) {
		this.amend_param_03 = amend_param_03;
	}
	public void setValue_00(int value_00) {
		this.value_00 = value_00;
	}
	public void setValue_01(int value_01) {
		this.value_01 = value_01;
	}
	public void setValue_02(int value_02) {
		this.value_02 = value_02;
	}
	public void setValue_03(int value_03) {
		this.value_03 = value_03;
	}
	public void setCode_motion_special_id(int code_motion_special_id) {
		this.code_motion_special_id = code_motion_special_id;
	}
	public int getCode_motion_special_id() {
		return code_motion_special_id;
	}
	public void setCode_motion_weapon_id(int code_motion_weapon_id) {
		this.code_motion_weapon_id = code_motion_weapon_id;
	}
	public int getCode_motion_weapon_id() {
		return code_motion_weapon_id;
	}
	public void setModel_f(long model_f) {
		this.model_f = model_f;
	}
	/**
	 * Private; only getModel reads it, for every sex value that does not match Sex.MALE.
	 */
	private long getModel_f() {
		return model_f;
	}
	public void setCritical(int critical) {
		this.critical = critical;
	}
	public int getCritical() {
		return critical;
	}
	/**
	 * The choice has two branches: if Sex.MALE.checkWithValue(sex) is true the result is model_m,
	 * otherwise model_f. Any value the check rejects falls to the female model.
	 */
	public long getModel(int sex){
		return Sex.MALE.checkWithValue(sex)?getModel_m():getModel_f();
	}
	public void setEffect_master_id(long effect_master_id) {
		this.effect_master_id = effect_master_id;
	}
	public long getEffect_master_id() {
		return effect_master_id;
	}
	/**
	 * Looks only at weapon_max_range and ignores weapon_min_range. A maximum range of 4.0 returns
	 * true and 3.9 returns false, because the test is greater than or equal to MIN_LONG_RANGE.
	 */
	public boolean isLongRange(){
		return weapon_max_range >= MIN_LONG_RANGE;
	}
	public long getWeapon_proc_00() {
		return weapon_proc_00;
	}
	public long getWeapon_proc_01() {
		return weapon_proc_01;
	}
	public long getWeapon_proc_02() {
		return weapon_proc_02;
	}
	public long getWeapon_proc_03() {
		return weapon_proc_03;
	}
	public void setWeapon_proc_00(long weapon_proc_00) {
		this.weapon_proc_00 = weapon_proc_00;
	}
	public void setWeapon_proc_01(long weapon_proc_01) {
		this.weapon_proc_01 = weapon_proc_01;
	}
	public void setWeapon_proc_02(long weapon_proc_02) {
		this.weapon_proc_02 = weapon_proc_02;
	}
	public void setWeapon_proc_03(long weapon_proc_03) {
		this.weapon_proc_03 = weapon_proc_03;
	}
	public int getBoost_type_00() {
		return boost_type_00;
	}
	public int getBoost_type_01() {
		return boost_type_01;
	}
	public int getBoost_type_02() {
		return boost_type_02;
	}
	public int getBoost_type_03() {
		return boost_type_03;
	}
	public int getBoost_value_00() {
		return boost_value_00;
	}
	public int getBoost_value_01() {
		return boost_value_01;
	}
	public int getBoost_value_02() {
		return boost_value_02;
	}
	public int getBoost_value_03() {
		return boost_value_03;
	}
	public void setBoost_type_00(int boost_type_00) {
		this.boost_type_00 = boost_type_00;
	}
	public void setBoost_type_01(int boost_type_01) {
		this.boost_type_01 = boost_type_01;
	}
	public void setBoost_type_02(int boost_type_02) {
		this.boost_type_02 = boost_type_02;
	}
	public void setBoost_type_03(int boost_type_03) {
		this.boost_type_03 = boost_type_03;
	}
	public void setBoost_value_00(int boost_value_00) {
		this.boost_value_00 = boost_value_00;
	}
	public void setBoost_value_01(int boost_value_01) {
		this.boost_value_01 = boost_value_01;
	}
	public void setBoost_value_02(int boost_value_02) {
		this.boost_value_02 = boost_value_02;
	}
	public void setBoost_value_03(int boost_value_03) {
		this.boost_value_03 = boost_value_03;
	}
	public long getEffect_setting_id() {
		return effect_setting_id;
	}
	public void setEffect_setting_id(long effect_setting_id) {
		this.effect_setting_id = effect_setting_id;
	}
	public int getDurability() {
		return durability;
	}
	public void setDurability(int durability) {
		this.durability = durability;
	}
	public int getRandom_flag() {
		return random_flag;
	}
	public void setRandom_flag(int random_flag) {
		this.random_flag = random_flag;
	}
	public int getRepair_coin() {
		return repair_coin;
	}
	public void setRepair_coin(int repair_coin) {
		this.repair_coin = repair_coin;
	}
	public int getRepair_flag() {
		return repair_flag;
	}
	public void setRepair_flag(int repair_flag) {
		this.repair_flag = repair_flag;
	}
	public int getRedraw_lot_rate() {
		return redraw_lot_rate;
	}
	public void setRedraw_lot_rate(int redraw_lot_rate) {
		this.redraw_lot_rate = redraw_lot_rate;
	}
	public int getGakutto_time() {
		return gakutto_time;
	}
	public void setGakutto_time(int gakutto_time) {
		this.gakutto_time = gakutto_time;
	}
	public int getForge_type() {
		return forge_type;
	}
	public void setForge_type(int forge_type) {
		this.forge_type = forge_type;
	}
	public int getRepair_ticket_count() {
		return repair_ticket_count;
	}
	public void setRepair_ticket_count(int repair_ticket_count) {
		this.repair_ticket_count = repair_ticket_count;
	}
	public int getBasal_attack() {
		return basal_attack;
	}
	public void setBasal_attack(int basal_attack) {
		this.basal_attack = basal_attack;
	}
	/**
	 * Same scaling as getDely: the raw integer is cast to float and divided by 1000, so a stored
	 * 2500 yields 2.5f.
	 */
	public float getBasal_recast() {
		return (float)basal_recast/1000;
	}
	/**
	 * Stores the unscaled integer; getBasal_recast divides it by 1000 on every read.
	 */
	public void setBasal_recast(int basal_recast) {
		this.basal_recast = basal_recast;
	}
	public int getBasal_critical() {
		return basal_critical;
	}
	public void setBasal_critical(int basal_critical) {
		this.basal_critical = basal_critical;
	}
	public int getDamage_adjust_rate() {
		return damage_adjust_rate;
	}
	public void setDamage_adjust_rate(int damage_adjust_rate) {
		this.damage_adjust_rate = damage_adjust_rate;
	}
	public int getC_gakutto_time() {
		return c_gakutto_time;
	}
	public void setC_gakutto_time(int c_gakutto_time) {
		this.c_gakutto_time = c_gakutto_time;
	}
	
	
	
	/**
	 * The five numbered effect master and setting pairs can also be read by index through
	 * getContinuousAttackEffectId and getContinuousAttackSettingId, which map index 0 to the _00
	 * fields up to index 4 for the _04 fields.
	 */
	public long getEffect_setting_id_04() {
		return effect_setting_id_04;
	}
	public void setEffect_setting_id_04(long effect_setting_id_04) {
		this.effect_setting_id_04 = effect_setting_id_04;
	}
	public long getEffect_master_id_00() {
		return effect_master_id_00;
	}
	public void setEffect_master_id_00(long effect_master_id_00) {
		this.effect_master_id_00 = effect_master_id_00;
	}
	public long getEffect_setting_id_00() {
		return effect_setting_id_00;
	}
	public void setEffect_setting_id_00(long effect_setting_id_00) {
		this.effect_setting_id_00 = effect_setting_id_00;
	}
	public long getEffect_master_id_01() {
		return effect_master_id_01;
	}
	public void setEffect_master_id_01(long effect_master_id_01) {
		this.effect_master_id_01 = effect_master_id_01;
	}
	public long getEffect_setting_id_01() {
		return effect_setting_id_01;
	}
	public void setEffect_setting_id_01(long effect_setting_id_01) {
		this.effect_setting_id_01 = effect_setting_id_01;
	}
	public long getEffect_master_id_02() {
		return effect_master_id_02;
	}
	public void setEffect_master_id_02(long effect_master_id_02) {
		this.effect_master_id_02 = effect_master_id_02;
	}
	public long getEffect_setting_id_02() {
		return effect_setting_id_02;
	}
	public void setEffect_setting_id_02(long effect_setting_id_02) {
		this.effect_setting_id_02 = effect_setting_id_02;
	}
	public long getEffect_master_id_03() {
		return effect_master_id_03;
	}
	public void setEffect_master_id_03(long effect_master_id_03) {
		this.effect_master_id_03 = effect_master_id_03;
	}
	public long getEffect_setting_id_03() {
		return effect_setting_id_03;
	}
	public void setEffect_setting_id_03(long effect_setting_id_03) {
		this.effect_setting_id_03 = effect_setting_id_03;
	}
	public long getEffect_master_id_04() {
		return effect_master_id_04;
	}
	public void setEffect_master_id_04(long effect_master_id_04) {
		this.effect_master_id_04 = effect_master_id_04;
	}
	/**
	 * Implements the Entity method by exposing the private static serialVersionUID constant.
	 */
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	/**
	 * Selects one of the five numbered effect master IDs by index. For example, place 2 returns
	 * effect_master_id_02. Any place outside 0 to 4, including negatives, returns 0. That result
	 * looks the same as an index whose field was never set, since unset long fields are also 0.
	 */
	public long getContinuousAttackEffectId(int place){
		// This local shares its name with the effect_master_id field and hides it for the rest of
		// the method, so the switch never reads the field of that name. The initial 0 is
		// overwritten in every branch.
		long effect_master_id = 0;
		switch(place)
		{
		case 0:
			effect_master_id = effect_master_id_00;
			break;
		case 1:
			effect_master_id = effect_master_id_01;
			break;
		case 2:
			effect_master_id = effect_master_id_02;
			break;
		case 3:
			effect_master_id = effect_master_id_03;
			break;
		case 4:
			effect_master_id = effect_master_id_04;
			break;
		// Out-of-range indexes end up here and yield 0 rather than throwing.
		default:
			effect_master_id = 0;
			break;
		}
		return effect_master_id;
	}
	/**
	 * Works the same way as getContinuousAttackEffectId, over the effect_setting_id fields. The
	 * same place value therefore selects the matching master and setting pair, for example index 3
	 * gives effect_master_id_03 and effect_setting_id_03.
	 */
	public long getContinuousAttackSettingId(int place){
		long setting_id = 0;
		switch(place)
		{
		case 0:
			setting_id = effect_setting_id_00;
			break;
		case 1:
			setting_id = effect_setting_id_01;
			break;
		case 2:
			setting_id = effect_setting_id_02;
			break;
		case 3:
			setting_id = effect_setting_id_03;
			break;
		case 4:
			setting_id = effect_setting_id_04;
			break;
		// Out-of-range indexes yield 0, the same value as an unset setting ID.
		default:
			setting_id = 0;
			break;
		}
		return setting_id;
	}
	
}
