/*
 * Loads the splash sheet from FilePath into a static Texture without the TextureData base that the
 * other sheets use. It exposes six regions of it (tips panels, experience board and gauge, title,
 * title tile) through getUsageInfo(). init() must be called before any lookup returns non-null.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.utils.Rectangle;

public class TxtSplash {

	public static enum IMGID {
		IMG_ID_TIPS_L,
		IMG_ID_TIPS_R,
		IMG_ID_EXP_BOARD,
		IMG_ID_EXP_GAUGE,
		IMG_ID_TITLE,
		IMG_ID_TITLE_TILE,
	}
	
	private static Rectangle[] sub = {
		 new Rectangle(1, 1, 356, 44),
		 new Rectangle(1, 47, 356, 44),
		 new Rectangle(1, 93, 206, 12),
		 new Rectangle(1, 107, 200, 6),
		 new Rectangle(1, 153, 400, 240),
		 new Rectangle(359, 1, 150, 150),
	};
	
	private static Texture texture;
	private static TextureUsageInf[] usageInfos = new TextureUsageInf[IMGID.values().length];
	
	public static final String FilePath = "texture/splash/splash00.mp3";
	
	public static void init() {
		AssetsFileLoader loader = new AssetsFileLoader(FilePath, false);
		texture = new Texture(loader.toSDCardFileLoader(false), new TextureCreationInfo(true));
		// Unlike the loading-bar sheet, which calls use() once on its texture, this loop calls
		// use() through getUseTexture() on each entry, six times in all.
		for(IMGID id : IMGID.values()) {
			usageInfos[id.ordinal()] = new TextureUsageInf(texture, sub[id.ordinal()]);
			usageInfos[id.ordinal()].getUseTexture().use();
		}
	}

	public static TextureUsageInf getUsageInfo(IMGID subImg) {
		return usageInfos[subImg.ordinal()];
	}
}
