/*
 * checkWithValue compares a raw sex number to the ordinal, so MALE matches 0 and FEMALE matches 1.
 */
package com.veldevo.deathland.entity.enumerations;

public enum Sex {
	MALE,
	FEMALE;

	public boolean checkWithValue(int sex) {
		return sex == this.ordinal();
	}
}
