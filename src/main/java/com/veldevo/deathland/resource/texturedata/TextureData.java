/*
 * Holds one texture built from a downloaded resource and lets callers bind or release it. Each
 * init variant looks up a resource code in the download manager, takes that file resource's loader
 * and wraps it in a new Texture. The compressed variants create it through the platform factory
 * instead. Calling any init again replaces the texture held before, and useTexture and
 * releaseTexture do nothing until some init has run.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;

public class TextureData {
	private Texture texture;


	/**
	 * Public default that forwards with alpha set to true; subclasses override this one-argument
	 * form, so it is the entry point their callers use.
	 */
	public void init(final UITextureManager.TextureResources texRes){
		init(texRes, true);
	}
	/**
	 * Takes a raw resource code instead of a TextureResources entry and builds the creation info
	 * from true, the same as the one-argument form.
	 */
	public void init(final long resourceCode) {
		texture = new Texture(DownloadManager.get().getFileResource(resourceCode).getLoader(), new TextureCreationInfo(true));
	}
	
	protected final void init(final UITextureManager.TextureResources texRes, final boolean useAlpha) {
		texture = new Texture(DownloadManager.get().getFileResource(texRes.getResourceCode()).getLoader(), new TextureCreationInfo(useAlpha));
	}
	protected final void init(final UITextureManager.TextureResources texRes, final boolean useAlpha, final int blendMode) {
		texture = new Texture(DownloadManager.get().getFileResource(texRes.getResourceCode()).getLoader(), new TextureCreationInfo(useAlpha, blendMode));
	}
	/**
	 * Compressed variant with creation info built from false and no blend mode given.
	 */
	protected final void initCompressed(final UITextureManager.TextureResources texRes) {
		texture = PlatformFactory.get().makeCompressedTexture(DownloadManager.get().getFileResource(texRes.getResourceCode()).getLoader(), new TextureCreationInfo(false));
	}
	protected final void initCompressed(final UITextureManager.TextureResources texRes, boolean useAlpha, int blendMode) {
		texture = PlatformFactory.get().makeCompressedTexture(DownloadManager.get().getFileResource(texRes.getResourceCode()).getLoader(), new TextureCreationInfo(useAlpha, blendMode));
	}
	protected Texture getTexture() {
		return texture;
	}
	/**
	 * The null check makes binding before init a silent no-op instead of a NullPointerException.
	 */
	public final void useTexture(){
		if(texture != null){
			texture.use();
		}
	}
	public final void releaseTexture(){
		if(texture != null){
			texture.release();
		}
	}
}
