/*
 * Plain data holder for one skill detail row. It stores an id, a code and dev_name string, a
 * detail_type, a target value, and ten generic int parameters, param00 to param09, whose meaning
 * the class leaves to its callers. Every field has a getter and setter that store and return
 * values unchanged. getSerialVersionUID exposes the class constant.
 */
package com.veldevo.deathland.entity.entity.skill;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * スキル詳細エンテティ
 *
 */
public class SkillDetail implements Entity{

	private static final long serialVersionUID = 1666121897822280002L;

	// カラム
	private long id;
	/**
	 * Null until setCode is called; setCode accepts any string, null included.
	 */
	private String code;
	private String dev_name;
	/**
	 * Stored as a raw int; nothing in this class checks it against any enum.
	 */
	private int detail_type;
	private int target;
	/**
	 * Ten untyped parameter slots read through the param getters; the class gives them no names,
	 * units or ranges.
	 */
	private int param00;
	private int param01;
	private int param02;
	private int param03;
	private int param04;
	private int param05;
	private int param06;
	private int param07;
	private int param08;
	private int param09;


	// アクセサ
	public String getDev_name(){
		return dev_name;
	}
	public void setDev_name(String dev_name){
		this.dev_name = dev_name;
	}
	public long getId() {
		return id;
	}
	public int getDetail_type() {
		return detail_type;
	}
	public int getTarget() {
		return target;
	}
	public int getParam00() {
		return param00;
	}
	public int getParam01() {
		return param01;
	}
	public int getParam02() {
		return param02;
	}
	public int getParam03() {
		return param03;
	}
	public int getParam04() {
		return param04;
	}
	public int getParam05() {
		return param05;
	}
	public int getParam06() {
		return param06;
	}
	public int getParam07() {
		return param07;
	}
	public int getParam08() {
		return param08;
	}
	public int getParam09() {
		return param09;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setDetail_type(int detail_type) {
		this.detail_type = detail_type;
	}
	public void setTarget(int target) {
		this.target = target;
	}
	public void setParam00(int param00) {
		this.param00 = param00;
	}
	public void setParam01(int param01) {
		this.param01 = param01;
	}
	public void setParam02(int param02) {
		this.param02 = param02;
	}
	public void setParam03(int param03) {
		this.param03 = param03;
	}
	public void setParam04(int param04) {
		this.param04 = param04;
	}
	public void setParam05(int param05) {
		this.param05 = param05;
	}
	public void setParam06(int param06) {
		this.param06 = param06;
	}
	public void setParam07(int param07) {
		this.param07 = param07;
	}
	public void setParam08(int param08) {
		this.param08 = param08;
	}
	public void setParam09(int param09) {
		this.param09 = param09;
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
