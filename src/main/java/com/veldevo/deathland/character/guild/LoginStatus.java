/*
 * Lists a member's online state. toInteger gives the code, 0 for offline and 1 for online.
 * toString gives the Japanese label, and toShortString gives "OFF" or "ON".
 */
package com.veldevo.deathland.character.guild;

public enum LoginStatus {
//-----------------------------------------------------------------------------------------------------
	OFF_LINE(0, "オフライン", "OFF"),
	ON_LINE(1, "オンライン", "ON");
//-----------------------------------------------------------------------------------------------------
	private final int value;
	private final String name;
	private final String shortName;

	/**
	 * コンストラクタ
	 */
	private LoginStatus(int value, String name, String shortName) {
		this.value = value;
		this.name = name;
		this.shortName = shortName;
	}

	public int toInteger() {
		return value;
	}

	@Override
	public String toString() {
		return name;
	}

	public String toShortString() {
		return shortName;
	}
}
