/*
 * Pairs each character type with a numeric code and a display label; the codes are not ordinals,
 * so GM has code 9 at ordinal 2.
 */
package com.veldevo.deathland.entity.enumerations;

public enum CharacterType {

	GENERAL(0,"一般"),
	NPC(1,"NPC"),
	GM(9,"GM");

	private int intValue = 0;
	private String strValue = "";

	private CharacterType(int intValue,String strValue) {
		this.intValue = intValue;
		this.strValue = strValue;
	}
	
	public int getCode() {
		return this.intValue;
	}
	
	public String getText() {
		return this.strValue;
	}


	}
