/*
 * Wraps an existing native texture: the size constructor marks it empty, the given id and full
 * clip are set at once, and load and unload do nothing.
 */
package com.veldevo.mmoframework.gl3d.texture;

/**
 * システムで使う内部リソースです。
 */
public class SystemTexture extends Texture {

	public SystemTexture(int nativeResId, int texWidth, int texHeight,
			TextureCreationInfo texCreationInfo) {
		super(texWidth, texHeight, texCreationInfo);
		this.nativeResId = nativeResId;
		fullClippingRect.set(0, 0, texWidth, texHeight);
	}

	@Override
	protected void load() {
		/* 読み込みはここに任せない */
	}


	@Override
	protected void unload() {
		/* 読み込みはここに任せない */
	}

}
