/*
 * Drop categories, each with an RGB colour in the range 0 to 1 that DropLight sends to its shader.
 */
package com.veldevo.deathland.area.drop;

public enum DropType {
	WEAPON(0.0f, 0.0f, 1.0f),
	ARMOR(1.0f, 0.0f, 0.0f),
	ITEM(0.0f, 1.0f, 0.0f),
	/**
	 * 230/255f is float division, which gives about 0.902.
	 */
	YEN(1.0f, 230/255f, 0.0f);

	private final float r;
	private final float g;
	private final float b;

	DropType(float _r, float _g, float _b) {
		r = _r;
		g = _g;
		b = _b;
	}

	float getR() {
		return r;
	}

	float getG() {
		return g;
	}

	float getB() {
		return b;
	}
}
