/*
 * Lists item categories keyed by ordinal: parse(1) returns WEAPON, and a number outside 0 to 10
 * throws ArrayIndexOutOfBoundsException.
 */
package com.veldevo.deathland.entity.enumerations;

public enum ItemType {

	/** インデックスで指定 XXX_IDX を参照すること */
	NONE,
	WEAPON,
	ARMOR,
	AVATAR,
	CONSUME,
	PREMIUM,
	LIFECERTIFICATE,
	SKILLITEM,
	MAGATAMA,
	EVENTITEM,
	SETITEM;
	
	public static ItemType parse(int itemtype) {
		return values()[itemtype];
	}
}
