/*
 * Critical flag whose value is its ordinal and whose recast factor is 1.0, or 2.0 when critical.
 */
package com.veldevo.deathland.skill;

public enum SkillCritical {

	NOT_CRITICAL(1.0f),
	CRITICAL(2.0f);
	
	private final float recastFactor;
	
	private SkillCritical(float factor) {
		this.recastFactor = factor;
	}

	public int getValue() {
		return this.ordinal();
	}
	
	public float getRecastFactor() {
		return this.recastFactor;
	}
}
