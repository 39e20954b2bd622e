/*
 * Pairs each item sex restriction with a code from 0 to 3 that equals its ordinal, and a symbol
 * label; COMMON's label joins MALE's and FEMALE's.
 */
package com.veldevo.deathland.entity.enumerations;

public enum ItemSexType {

	NONE(0,"　"),
	MALE(   1,"\u2642"),
	FEMALE( 2,"\u2640"),
	COMMON( 3,"\u2642\u2640");

	private int intValue = 0;
	private String strValue = "";

	private ItemSexType(int intValue,String strValue) {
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
