/*
 * Bean for one day of a login bonus, tying a bonus ID and a day count to a status value, all
 * filled through setters and returned as stored.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * ログインボーナスの日ごとの行
 */
public class LoginBonusData implements Entity {

	private static final long serialVersionUID = 3078970833695417360L;

	/** ID */
	private long id;
	/** ボーナスID */
	private long bonus_id;
	/** 日数 */
	private int days;
	/** 状態 */
	private int status;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public long getBonus_id() {
		return bonus_id;
	}

	public void setBonus_id(long bonus_id) {
		this.bonus_id = bonus_id;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	/**
	 * Returns the status int unchanged, since its values are not interpreted in this class.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
