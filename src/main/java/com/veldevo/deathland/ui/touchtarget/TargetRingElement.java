/*
 * Element colours for the target ring, given as 0–255 RGB and stored divided by 255, so 255
 * becomes 1.0.
 */
package com.veldevo.deathland.ui.touchtarget;

public enum TargetRingElement {
	FIRE (232, 92 , 94),
	LIGHTNING (247,216,74),
	WATER (82, 235, 239 ),
	WIND (125, 236, 115),
	NONE (148, 148, 148);
	
	public final float R;
	public final float G;
	public final float B;
	
	TargetRingElement(float r, float g, float b) {
		this.R = r / 255.0f;
		this.G = g / 255.0f;
		this.B = b / 255.0f;
	}
	

	
}
