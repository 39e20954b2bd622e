/*
 * Lets a drawing caller ask which Texture to use and which rectangle of it to clip.
 */
package com.veldevo.mmoframework.gl3d.sprite;

import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.utils.Rectangle;

public interface TextureUsageInfGettable {

	/**
	 * @return 使用するTexture
	 */
	public Texture getUseTexture();

	/**
	 * @return クリップする矩形
	 */
	public Rectangle getClippingRect();
}
