/*
 * Holds one set of active-point values (a point amount, two recovery times and three penalty ids)
 * as plain fields behind getters and setters, with no validation or derived values.
 */
package com.veldevo.deathland.entity.entity.overdose;

import com.veldevo.deathland.entity.entity.Entity;

public class ActivePoint implements Entity
{
	/**
	 * getSerialVersionUID returns this unchanged so the Entity interface can report it.
	 */
	private static final long serialVersionUID = -3451332835981314064L;

	private long id;
	private int active_point;
	private int od_all_recover_time;
	private int recover_time;
	/**
	 * The three penalty values are separate numbered longs rather than an array, so code that
	 * walks them must name each getter in turn.
	 */
	private long penalty01;
	private long penalty02;
	private long penalty03;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getActive_point() {
		return active_point;
	}
	public void setActive_point(int active_point) {
		this.active_point = active_point;
	}
	public int getOd_all_recover_time() {
		return od_all_recover_time;
	}
	public void setOd_all_recover_time(int od_all_recover_time) {
		this.od_all_recover_time = od_all_recover_time;
	}
	public int getRecover_time() {
		return recover_time;
	}
	public void setRecover_time(int recover_time) {
		this.recover_time = recover_time;
	}
	public long getPenalty01() {
		return penalty01;
	}
	public void setPenalty01(long penalty01) {
		this.penalty01 = penalty01;
	}
	public long getPenalty02() {
		return penalty02;
	}
	public void setPenalty02(long penalty02) {
		this.penalty02 = penalty02;
	}
	public long getPenalty03() {
		return penalty03;
	}
	public void setPenalty03(long penalty03) {
		this.penalty03 = penalty03;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
