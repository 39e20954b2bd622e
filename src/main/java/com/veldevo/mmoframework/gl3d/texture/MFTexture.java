/*
 * Enum whose single constant, CutIn, carries a fixed integer read through getValue.
 */
package com.veldevo.mmoframework.gl3d.texture;

public enum MFTexture {

	CutIn(1000000000);

	private int value;

	private MFTexture(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
