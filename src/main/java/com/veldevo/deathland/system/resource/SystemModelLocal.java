/*
 * Key for a model bundled in the app assets, pairing a model file loader with a compressed texture
 * whose file extension the platform chooses.
 */
package com.veldevo.deathland.system.resource;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.utils.ResourceLoader;

public enum SystemModelLocal implements SystemModelKey {
	/**
	 * The texture is made when this enum class initializes, which already happens when
	 * SystemResourceManager computes LOAD_STEPS, before any load call.
	 */
	ARROW(
		new AssetsFileLoader("model/tutorial/ob_nanc_0029.bo3"),
		PlatformFactory.get().makeCompressedTexture(
				new AssetsFileLoader("texture/tutorial/ob_nanc_0029" + PlatformFactory.get().getCompressedTextureExtension()),
										 		new TextureCreationInfo(false))
	);
	
	private final ResourceLoader modelPath;
	private final Texture texture;
	
	private SystemModelLocal(ResourceLoader modelPath, Texture texture) {
		this.modelPath = modelPath;
		this.texture = texture;
	}
	
	ResourceLoader getModelLoader() {
		return modelPath;
	}
	
	Texture getTexture() {
		return texture;
	}
}
