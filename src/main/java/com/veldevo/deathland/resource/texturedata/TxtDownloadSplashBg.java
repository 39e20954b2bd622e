/*
 * Loads a downloaded compressed background texture by resource ID and exposes two 960x540 regions
 * of it, stacked vertically with a 2-pixel gap (second region starts at y = 1 + 540 + 2). All
 * state is static; init returns whether the file resource was found, and the getters return null
 * until a successful init.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.utils.Rectangle;

public class TxtDownloadSplashBg {

	/*
	 * イメージ
	 */
	private static Rectangle sub[] = {
	    new Rectangle(1, 1, 960, 540),
	    new Rectangle(1, 543, 960, 540),
	};
	public static enum IMGID {
	    IMG_ID_DL_SPLASH_BG_0,
	    IMG_ID_DL_SPLASH_BG_1,
	}
	
	private static Texture texture = null;
	private static TextureUsageInf [] usageInfos = new TextureUsageInf[IMGID.values().length];
	
	public static boolean init(long resourceId) {
		// Releases the earlier texture and clears every entry first, so a failed lookup leaves no
		// usage info pointing at the released texture.
		if (texture != null) {
			texture.release();
		}
		texture = null;
		java.util.Arrays.fill(usageInfos, null);
		
		boolean ret = false;
		
		FileResource file = DownloadManager.get().getFileResource(resourceId);
		if (file != null) {
			texture = PlatformFactory.get().makeCompressedTexture(file.getLoader(), new TextureCreationInfo(false));
			
			for(IMGID id : IMGID.values()) {
				usageInfos[id.ordinal()] = new TextureUsageInf(texture, TxtDownloadSplashBg.sub[id.ordinal()]);
			}
			ret = true;
		}
		
		return ret;
	}
	
	public static TextureUsageInf getUsageInfo(IMGID subImg) {
		return TxtDownloadSplashBg.usageInfos[subImg.ordinal()];
	}
	/**
	 * Index 0 or 1 only; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static TextureUsageInf getUsageInfoByIndex(int index) {
		return TxtDownloadSplashBg.usageInfos[index];
	}
}
