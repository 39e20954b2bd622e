/*
 * Holds one row of hunter level data: the cumulative experience for the next level, the friend
 * limit, the OD capacity and the active point cap. Every field is copied in and out unchanged,
 * with no range checks.
 */
package com.veldevo.deathland.entity.entity.level;

import com.veldevo.deathland.entity.entity.Entity;

public class PlayerCharacterLevel implements Entity {

	private static final long serialVersionUID = -8754952536007553178L;

	/** ID */
	private long id;
	/** ハンターレベル */
	private int hunter_level;
	/** 次のレベルに必要な累計経験値 */
	private long exp;
	/** 最大所持フレンド数 */
	private int limit_friend_num;
	/** ODの容量 */
	private int od_capacity;
	/** 最大保持アクティブポイント数 */
	private int active_point;

	@Override
	public long getId() {
		return id;
	}

	/**
	 * This int overload widens into the long field, so a call with an int argument picks it
	 * instead of the Entity override below; both end with the same stored value.
	 */
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}
	
	public int getHunter_level() {
		return hunter_level;
	}
	
	public void setHunter_level(int hunter_level) {
		this.hunter_level = hunter_level;
	}

	public long getExp() {
		return exp;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	public int getLimit_friend_num() {
		return limit_friend_num;
	}

	public void setLimit_friend_num(int limit_friend_num) {
		this.limit_friend_num = limit_friend_num;
	}

	public int getOd_capacity() {
		return od_capacity;
	}

	public void setOd_capacity(int od_capacity) {
		this.od_capacity = od_capacity;
	}

	public int getActive_point() {
		return active_point;
	}

	public void setActive_point(int active_point) {
		this.active_point = active_point;
	}

	/* (非 javadoc)
	 * @see com.veldevo.deathland.entity.entity.Entity#getSerialVersionUID()
	 */
	@Override
	public long getSerialVersionUID() {
		// Returns the class constant, so the value reported through Entity matches the one Java
		// serialization uses.
		return serialVersionUID;
	}
}
