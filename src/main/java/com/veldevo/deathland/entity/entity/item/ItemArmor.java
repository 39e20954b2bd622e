/*
 * Holds one armor master record as plain fields, filled through setters and read through getters,
 * with no validation and every field zero until set. The one derived read is getModel, which
 * chooses between the male and female model IDs by asking Sex.MALE whether a given sex value
 * matches. The two per-sex model getters are private, so outside code reaches the model IDs only
 * through getModel. getSerialVersionUID returns this class's own constant for the Entity
 * interface.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.enumerations.Sex;

public class ItemArmor implements Entity{
	/**
	 * Also returned by getSerialVersionUID, so changing it changes what Entity callers see as well
	 * as Java serialization compatibility.
	 */
	private static final long serialVersionUID = -3096996780453272468L;
	/** 防具ID */
	private long id;
	/** MASTERID */
	private long item_master_id;
	/** 防具タイプID */
	private int armor_type; 
	/** 素材ID */
	private int material;
	/** 回避 */
	private int dodge;
	/** 軽減 */
	private int reduce;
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
	/** 防具スロット */
	private int equip_slot;
	/** モーション特殊ID */
	private int code_motion_special_id;
	/** 防具特殊攻撃化1 */
	private long armor_proc_00;
	/** 防具特殊攻撃化2 */
	private long armor_proc_01;
	/** 防具特殊攻撃化3 */
	private long armor_proc_02;
	/** 防具特殊攻撃化4 */
	private long armor_proc_03;
	/** 男性防具モデルID */
	private long model_m;
	/** 女性防具モデルID */
	private long model_f;
	/** 耐久度 */
	private int durability;
	/** 修理槽代 */
	private int repair_coin;
	/** 修理不可フラグ */
	private int repair_flag;
	/** 再抽選率 */
	private int redraw_lot_rate;
	/** 修理チケット数 */
	private int repair_ticket_count;
	/** 防御ベース値 */
	private int basal_defend;
	/** 会心回避率 */
	private int basal_critical_avoid;
	/** アイテム装備可能フラグ */
	private int equip_flag;	

	
	public long getId() {
		return id;
	}
	public long getItem_master_id() {
		return item_master_id;
	}
	public int getArmor_type() {
		return armor_type;
	}
	/**
	 * Private; only getModel reads it, when the sex value matches Sex.MALE.
	 */
	private long getModel_m() {
		return model_m;
	}
	/**
	 * Returns the material field, which is the value stored by setMaterial; the class has no
	 * getter named getMaterial.
	 */
	public int getPassiveSkillId() {
		return material;
	}
	public int getDodge() {
		return dodge;
	}
	public int getReduce() {
		return reduce;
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
	public void setArmor_type(int armor_type) {
		this.armor_type = armor_type;
	}
	/**
	 * Sets the male model ID, which getModel returns only when the sex value matches Sex.MALE.
	 */
	public void setModel_m(long model) {
		this.model_m = model;
	}
	public void setMaterial(int material) {
		this.material = material;
	}
	public void setDodge(int dodge) {
		this.dodge = dodge;
	}
	public void setReduce(int reduce) {
		this.reduce = reduce;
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
	public int getEquip_slot() {
		return equip_slot;
	}
	public void setEquip_slot(int equip_slot) {
		this.equip_slot = equip_slot;
	}
	public void setCode_motion_special_id(int code_motion_special_id) {
		this.code_motion_special_id = code_motion_special_id;
	}
	public int getCode_motion_special_id() {
		return code_motion_special_id;
	}

	public long getArmor_proc_00() {
		return armor_proc_00;
	}
	public long getArmor_proc_01() {
		return armor_proc_01;
	}
	public long getArmor_proc_02() {
		return armor_proc_02;
	}
	public long getArmor_proc_03() {
		return armor_proc_03;
	}
	public void setArmor_proc_00(long armor_proc_00) {
		this.armor_proc_00 = armor_proc_00;
	}
	public void setArmor_proc_01(long armor_proc_01) {
		this.armor_proc_01 = armor_proc_01;
	}
	public void setArmor_proc_02(long armor_proc_02) {
		this.armor_proc_02 = armor_proc_02;
	}
	public void setArmor_proc_03(long armor_proc_03) {
		this.armor_proc_03 = armor_proc_03;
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
	public int getDurability() {
		return durability;
	}
	public void setDurability(int durability) {
		this.durability = durability;
	}
	/**
	 * The choice has two branches: if Sex.MALE.checkWithValue(sex) is true the result is model_m,
	 * and for any value where it is false the result is model_f. For example, with model_m 100 and
	 * model_f 200, a male value yields 100 and any other value yields 200.
	 */
	public long getModel(int sex){
		return Sex.MALE.checkWithValue(sex)?getModel_m():getModel_f();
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
	public int getRepair_ticket_count() {
		return repair_ticket_count;
	}
	public void setRepair_ticket_count(int repair_ticket_count) {
		this.repair_ticket_count = repair_ticket_count;
	}
	public int getBasal_defend() {
		return basal_defend;
	}
	public void setBasal_defend(int basal_defend) {
		this.basal_defend = basal_defend;
	}
	public int getBasal_critical_avoid() {
		return basal_critical_avoid;
	}
	public void setBasal_critical_avoid(int basal_critical_avoid) {
		this.basal_critical_avoid = basal_critical_avoid;
	}
	public int getEquip_flag() {
		return equip_flag;
	}
	public void setEquip_flag(int equip_flag) {
		this.equip_flag = equip_flag;
	}
	/**
	 * Implements the Entity method by exposing the private static serialVersionUID constant.
	 */
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
