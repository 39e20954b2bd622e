/*
 * Pairs a texture with the rectangle of it to draw, which SpriteBatch reads through getUseTexture
 * and getClippingRect.
 */
package com.veldevo.mmoframework.gl3d.sprite;

import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.utils.Rectangle;

import java.io.Serializable;

public class TextureUsageInf implements TextureUsageInfGettable, Serializable{
	private static final long serialVersionUID = 5981212003786913165L;
	protected Texture texture;
	protected Rectangle clippingRect;
	
	/**
	 * 
	 * @param textureRef Texture object used when drawing
	 * @param clippRect Rect object for clipping the texture
	 */
	public TextureUsageInf(Texture textureRef, Rectangle clippRect){
		texture = textureRef;
		clippingRect = clippRect;
	}
	@Override
	public Texture getUseTexture() {
		return texture;
	}

	@Override
	public Rectangle getClippingRect() {
		return clippingRect;
	}
	/**
	 * Replaces only the texture; the clipping rectangle stays as constructed.
	 */
	public void setUseTexture(Texture useTex){
		this.texture = useTex;
	}

}
