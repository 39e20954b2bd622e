package com.veldevo.deathland.entity.entity.effect;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * 行動時に使用するエフェクトの詳細リソースを受け取るクラス
 *
 */
public class EffectDetail implements Entity{

	private static final long serialVersionUID = 5054921992598071790L;

	/** id */
	private long id;
	/** effect_setting */
	private long effect_setting;
	/** effect_resource_00 : エフェクトで使う追加のデータ */
	private long effect_resource_00;
	/**
	 * effect_resource_01 to _20 follow the pattern of _00, and each has the array slot with the
	 * same number. The array is an ordinary field, so it is serialized along with the fields.
	 */
	private long effect_resource_01;
	private long effect_resource_02;
	private long effect_resource_03;
	private long effect_resource_04;
	private long effect_resource_05;
	private long effect_resource_06;
	private long effect_resource_07;
	private long effect_resource_08;
	private long effect_resource_09;
	private long effect_resource_10;
	private long effect_resource_11;
	private long effect_resource_12;
	private long effect_resource_13;
	private long effect_resource_14;
	private long effect_resource_15;
	private long effect_resource_16;
	private long effect_resource_17;
	private long effect_resource_18;
	private long effect_resource_19;
	private long effect_resource_20;
	
	/** effect_resource_00～20をインデックスで引くための配列 */
	private long[] effect_resources = new long[21];

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the effect_setting
	 */
	public long getEffect_setting() {
		// effect_setting is not part of effect_resources, so getResource never returns it.
		return effect_setting;
	}

	/**
	 * @param effect_setting the effect_setting to set
	 */
	public void setEffect_setting(long effect_setting) {
		this.effect_setting = effect_setting;
	}
	/**
	 * @return the effect_resource_00
	 */
	public long getEffect_resource_00() {
		// The numbered getters read the fields, not the array. They agree with getResource only
		// because every setter writes both.
		return effect_resource_00;
	}

	/**
	 * @return the effect_resource_01
	 */
	public long getEffect_resource_01() {
		return effect_resource_01;
	}

	/**
	 * @return the effect_resource_02
	 */
	public long getEffect_resource_02() {
		return effect_resource_02;
	}

	/**
	 * @return the effect_resource_03
	 */
	public long getEffect_resource_03() {
		return effect_resource_03;
	}

	/**
	 * @return the effect_resource_04
	 */
	public long getEffect_resource_04() {
		return effect_resource_04;
	}

	/**
	 * @return the effect_resource_05
	 */
	public long getEffect_resource_05() {
		return effect_resource_05;
	}

	/**
	 * @return the effect_resource_06
	 */
	public long getEffect_resource_06() {
		return effect_resource_06;
	}

	/**
	 * @return the effect_resource_07
	 */
	public long getEffect_resource_07() {
		return effect_resource_07;
	}

	/**
	 * @return the effect_resource_08
	 */
	public long getEffect_resource_08() {
		return effect_resource_08;
	}

	/**
	 * @return the effect_resource_09
	 */
	public long getEffect_resource_09() {
		return effect_resource_09;
	}

	/**
	 * @return the effect_resource_10
	 */
	public long getEffect_resource_10() {
		return effect_resource_10;
	}

	/**
	 * @return the effect_resource_11
	 */
	public long getEffect_resource_11() {
		return effect_resource_11;
	}

	/**
	 * @return the effect_resource_12
	 */
	public long getEffect_resource_12() {
		return effect_resource_12;
	}

	/**
	 * @return the effect_resource_13
	 */
	public long getEffect_resource_13() {
		return effect_resource_13;
	}

	/**
	 * @return the effect_resource_14
	 */
	public long getEffect_resource_14() {
		return effect_resource_14;
	}

	/**
	 * @return the effect_resource_15
	 */
	public long getEffect_resource_15() {
		return effect_resource_15;
	}

	/**
	 * @return the effect_resource_16
	 */
	public long getEffect_resource_16() {
		return effect_resource_16;
	}

	/**
	 * @return the effect_resource_17
	 */
	public long getEffect_resource_17() {
		return effect_resource_17;
	}

	/**
	 * @return the effect_resource_18
	 */
	public long getEffect_resource_18() {
		return effect_resource_18;
	}

	/**
	 * @return the effect_resource_19
	 */
	public long getEffect_resource_19() {
		return effect_resource_19;
	}

	/**
	 * @return the effect_resource_20
	 */
	public long getEffect_resource_20() {
		return effect_resource_20;
	}
	

	/**
	 * @param effect_resource_00 the effect_resource_00 to set
	 */
	public void setEffect_resource_00(long effect_resource_00) {
		// Each setter writes the field and the array slot with the same number. Dropping either
		// write makes getResource and the matching getter disagree. Adding a resource needs a
		// field, a setter that writes both, and a larger array.
		this.effect_resource_00 = effect_resource_00;
		effect_resources[0] = effect_resource_00;
	}

	/**
	 * @param effect_resource_01 the effect_resource_01 to set
	 */
	public void setEffect_resource_01(long effect_resource_01) {
		this.effect_resource_01 = effect_resource_01;
		effect_resources[1] = effect_resource_01;
	}

	/**
	 * @param effect_resource_02 the effect_resource_02 to set
	 */
	public void setEffect_resource_02(long effect_resource_02) {
		this.effect_resource_02 = effect_resource_02;
		effect_resources[2] = effect_resource_02;
	}

	/**
	 * @param effect_resource_03 the effect_resource_03 to set
	 */
	public void setEffect_resource_03(long effect_resource_03) {
		this.effect_resource_03 = effect_resource_03;
		effect_resources[3] = effect_resource_03;
	}

	/**
	 * @param effect_resource_04 the effect_resource_04 to set
	 */
	public void setEffect_resource_04(long effect_resource_04) {
		this.effect_resource_04 = effect_resource_04;
		effect_resources[4] = effect_resource_04;
	}

	/**
	 * @param effect_resource_05 the effect_resource_05 to set
	 */
	public void setEffect_resource_05(long effect_resource_05) {
		this.effect_resource_05 = effect_resource_05;
		effect_resources[5] = effect_resource_05;
	}

	/**
	 * @param effect_resource_06 the effect_resource_06 to set
	 */
	public void setEffect_resource_06(long effect_resource_06) {
		this.effect_resource_06 = effect_resource_06;
		effect_resources[6] = effect_resource_06;
	}

	/**
	 * @param effect_resource_07 the effect_resource_07 to set
	 */
	public void setEffect_resource_07(long effect_resource_07) {
		this.effect_resource_07 = effect_resource_07;
		effect_resources[7] = effect_resource_07;
	}

	/**
	 * @param effect_resource_08 the effect_resource_08 to set
	 */
	public void setEffect_resource_08(long effect_resource_08) {
		this.effect_resource_08 = effect_resource_08;
		effect_resources[8] = effect_resource_08;
	}

	/**
	 * @param effect_resource_09 the effect_resource_09 to set
	 */
	public void setEffect_resource_09(long effect_resource_09) {
		this.effect_resource_09 = effect_resource_09;
		effect_resources[9] = effect_resource_09;
	}

	/**
	 * @param effect_resource_10 the effect_resource_10 to set
	 */
	public void setEffect_resource_10(long effect_resource_10) {
		this.effect_resource_10 = effect_resource_10;
		effect_resources[10] = effect_resource_10;
	}

	/**
	 * @param effect_resource_11 the effect_resource_11 to set
	 */
	public void setEffect_resource_11(long effect_resource_11) {
		this.effect_resource_11 = effect_resource_11;
		effect_resources[11] = effect_resource_11;
	}

	/**
	 * @param effect_resource_12 the effect_resource_12 to set
	 */
	public void setEffect_resource_12(long effect_resource_12) {
		this.effect_resource_12 = effect_resource_12;
		effect_resources[12] = effect_resource_12;
	}

	/**
	 * @param effect_resource_13 the effect_resource_13 to set
	 */
	public void setEffect_resource_13(long effect_resource_13) {
		this.effect_resource_13 = effect_resource_13;
		effect_resources[13] = effect_resource_13;
	}

	/**
	 * @param effect_resource_14 the effect_resource_14 to set
	 */
	public void setEffect_resource_14(long effect_resource_14) {
		this.effect_resource_14 = effect_resource_14;
		effect_resources[14] = effect_resource_14;
	}

	/**
	 * @param effect_resource_15 the effect_resource_15 to set
	 */
	public void setEffect_resource_15(long effect_resource_15) {
		this.effect_resource_15 = effect_resource_15;
		effect_resources[15] = effect_resource_15;
	}

	/**
	 * @param effect_resource_16 the effect_resource_16 to set
	 */
	public void setEffect_resource_16(long effect_resource_16) {
		this.effect_resource_16 = effect_resource_16;
		effect_resources[16] = effect_resource_16;
	}

	/**
	 * @param effect_resource_17 the effect_resource_17 to set
	 */
	public void setEffect_resource_17(long effect_resource_17) {
		this.effect_resource_17 = effect_resource_17;
		effect_resources[17] = effect_resource_17;
	}

	/**
	 * @param effect_resource_18 the effect_resource_18 to set
	 */
	public void setEffect_resource_18(long effect_resource_18) {
		this.effect_resource_18 = effect_resource_18;
		effect_resources[18] = effect_resource_18;
	}

	/**
	 * @param effect_resource_19 the effect_resource_19 to set
	 */
	public void setEffect_resource_19(long effect_resource_19) {
		this.effect_resource_19 = effect_resource_19;
		effect_resources[19] = effect_resource_19;
	}

	/**
	 * @param effect_resource_20 the effect_resource_20 to set
	 */
	public void setEffect_resource_20(long effect_resource_20) {
		this.effect_resource_20 = effect_resource_20;
		// Index 20 is the last slot of the 21-element array.
		effect_resources[20] = effect_resource_20;
	}
	
	/**
	 * resourceID is the two-digit suffix used as an index, valid from 0 to 20. For example,
	 * getResource(7) returns what setEffect_resource_07 stored. Any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public long getResource(int resourceID) {
		// Only the setters fill effect_resources. A slot that was never set, or whose field got
		// its value without the setter, returns 0 here.
		return effect_resources[resourceID];
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
