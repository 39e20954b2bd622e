/*
 * Holds one extra image shown with the text effect: its texture, an offset from the screen center
 * that draw() passes through the screen scale, and a draw scale, all fixed at construction.
 */
package com.veldevo.deathland.effect;

import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;

import java.io.Serializable;

public class SynthesizerOptionData implements Serializable{
	
	private TextureUsageInf image = null;
	private int offsetX = 0;
	private int offsetY = 0;
	private float scale = 1f;
	
	public SynthesizerOptionData(TextureUsageInf image, int offsetX, int offsetY, float scale) {
		this.image = image;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scale = scale;
	}
	
	public TextureUsageInf getImage() {
		return image;
	}
	
	public int getOffsetX() {
		return offsetX;
	}
	
	public int getOffsetY() {
		return offsetY;
	}
	
	public float getScale() {
		return scale;
	}
}
