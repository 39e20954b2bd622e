/*
 * Loads a compressed texture from an asset path and exposes one 960 by 540 region of it starting
 * at 1, 1. It stands alone rather than extending TextureData, and only its first init call has any
 * effect.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.utils.Rectangle;

public class TxtConsoleBG {
    private static final TxtConsoleBG instance = new TxtConsoleBG();
	private Texture texture;
	private TextureUsageInf usageInfo;
	private TxtConsoleBG(){
		texture = null;
		usageInfo = null;
	}
	
	public static TxtConsoleBG get(){
		return instance;
	}
	
	/**
	 * Guarded by the null check, so later calls with a different path keep the first texture.
	 */
	public void init(final String path){
		if(texture == null){
			// The asset loader is converted to an SD-card file loader before the texture is built,
			// and the creation info is built from false.
			texture = PlatformFactory.get().makeCompressedTexture(new AssetsFileLoader(path, true).toSDCardFileLoader(), new TextureCreationInfo(false));
			// Binds the texture immediately after creating it, before the region descriptor
			// exists.
			texture.use();
			this.usageInfo = new TextureUsageInf(texture, new Rectangle(1, 1, 960, 540));
		}
	}
	
	/**
	 * Instance accessor, unlike siblings, so callers go through get(); it returns null until init.
	 */
	public TextureUsageInf getUsageInfo(){
		return usageInfo;
	}
	
}
