/*
 * Loads the loading-bar image from the asset path in FilePath into one static Texture and wraps
 * its single region as a TextureUsageInf. init() must run before getUsageInfo() returns anything
 * but null.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.utils.Rectangle;

public class TxtLoadingBar extends TextureData{

	public static enum IMGID {
		IMG_ID_LOADING_BAR,
	}
	
	/**
	 * Indexed by IMGID ordinal. The only entry covers a 256 by 6 region at the texture's origin.
	 */
	private static Rectangle[] sub = {
		  new Rectangle(0, 0, 256, 6),
	};
	
	private static Texture texture;
	private static TextureUsageInf[] usageInfos = new TextureUsageInf[IMGID.values().length];
	
	public static final String FilePath = "texture/splash/interface_loading_bar.mp3";
	
	public static void init() {
		AssetsFileLoader loader = new AssetsFileLoader(FilePath, false);
		texture = new Texture(loader.toSDCardFileLoader(false), new TextureCreationInfo(true));
		texture.use();
		for(IMGID id : IMGID.values()) {
			usageInfos[id.ordinal()] = new TextureUsageInf(texture, sub[id.ordinal()]);
		}
	}

	public static TextureUsageInf getUsageInfo(IMGID subImg) {
		return usageInfos[subImg.ordinal()];
	}
}
