/*
 * Marks whether combat is allowed on a map; getIndex gives 0 for no-battle maps and 1 for battle
 * maps.
 */
package com.veldevo.deathland.entity.enumerations;

public enum MapCombat {
	/** 戦闘不可エリア　**/
	NOBATTLE_MAP,
	/** 戦闘可能エリア　**/
	BATTLE_MAP;

	public int getIndex() {return this.ordinal();}
}
