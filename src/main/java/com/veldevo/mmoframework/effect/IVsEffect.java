/*
 * Effect that reports how it uses a texture, read by EffectLoader.
 */
package com.veldevo.mmoframework.effect;

import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInfGettable;

public interface IVsEffect {

	public TextureUsageInfGettable getTextureUsage();

}
