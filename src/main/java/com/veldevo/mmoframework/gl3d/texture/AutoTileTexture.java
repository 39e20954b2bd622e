/*
 * Abstract resource for a generated tile texture, exposing its id, width, height and stride.
 */
package com.veldevo.mmoframework.gl3d.texture;

import com.veldevo.mmoframework.gl3d.UsableResource;

public abstract class AutoTileTexture extends UsableResource {

	public abstract int getAbstractResId();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract int getStride();

}
