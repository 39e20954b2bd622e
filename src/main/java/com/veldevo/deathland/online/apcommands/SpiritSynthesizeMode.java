/*
 * Maps synthesis modes to the integers sent in requests; SENIOR is 2, which
 * SpiritSynthesizeAPCommand writes as its mode field.
 */
package com.veldevo.deathland.online.apcommands;

public enum SpiritSynthesizeMode {
	SENIOR(2),;

	private int	intValue;

	SpiritSynthesizeMode(int intValue) {
		this.intValue = intValue;
	}

	public int toInteger() {
		return this.intValue;
	}
}
