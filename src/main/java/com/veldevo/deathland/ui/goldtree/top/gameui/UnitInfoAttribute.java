/*
 * Unit attribute kinds, each holding a fixed long code from 0 to 6 that getValue returns.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

public enum UnitInfoAttribute {
	INVISIBLE(0L),
	FIRE(1L),
	WIND(2L),
	LIGHTNING(3L),
	WATER(4L),
	NONE(5L),
	UNKNOWN(6L);
	
	private long value;
	
	UnitInfoAttribute(long value){
		this.value = value;
	}

	public long getValue(){
		return value;
	}
}
