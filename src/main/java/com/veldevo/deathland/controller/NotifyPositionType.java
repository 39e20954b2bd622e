/*
 * Lists the ways a position update is sent (normal move, fast move away from or toward another, or
 * warp) and converts each kind to and from an int equal to its declaration order.
 */
package com.veldevo.deathland.controller;

import com.veldevo.mmoframework.utils.LogUtil;

public enum NotifyPositionType {
	/**
	 * 通常移動でポジション送信
	 */
	NORMAL,
	/**
	 * 逃げる相手を高速移動でポジション送信
	 */
	RUNAWAY_FAST,
	/**
	 * 追いかける相手を高速移動でポジション送信
	 */
	APPROACH_FAST,
	/**
	 * ワープでポジション送信
	 */
	WARP,
	;
	
	public int getValue() {
		return this.ordinal();
	}
	
	/**
	 * Out-of-range values return null and are logged only when logging is on, so 4 or -1 gives
	 * null.
	 */
	public static NotifyPositionType fromValue(int a_value) {
		NotifyPositionType zResult = null;
		NotifyPositionType[] zTypes = NotifyPositionType.values();
		if( a_value>=0 && a_value < zTypes.length ) {
			zResult = zTypes[a_value];
		}
		else {
			if( LogUtil.isEnable() ) {
				LogUtil.loge(NotifyPositionType.class.getSimpleName(), "invalid value: " + a_value);
			}
		}
		return zResult;
	}
	
	/**
	 * Only the two fast kinds match; NORMAL, WARP and null give false.
	 */
	public static boolean isMoveFast(NotifyPositionType a_type) {
		return (a_type==RUNAWAY_FAST || a_type==APPROACH_FAST);
	}
}
