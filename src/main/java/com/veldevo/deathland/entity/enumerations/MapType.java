/*
 * Distinguishes MMO maps, index 0, from instance maps, index 1, through getIndex.
 */
package com.veldevo.deathland.entity.enumerations;

public enum MapType {
	 /** 通常エリア **/
	MMO_TYPE,
	INSTANCE_TYPE;

	public int getIndex() {return this.ordinal();}
}
