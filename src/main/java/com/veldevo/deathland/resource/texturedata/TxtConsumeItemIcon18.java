/*
 * Holds nine 64x64 icon regions of one texture in a three-by-three grid at a 66-pixel pitch, each
 * addressed by an IMGID constant. The shared instance is filled by init, and getUsageInfo reads
 * from it by ordinal.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtConsumeItemIcon18 extends TextureData {
	/**
	 * sub is assigned after this line during class initialization, so the constructor must not
	 * read it; only init does.
	 */
	private static TxtConsumeItemIcon18 self = new TxtConsumeItemIcon18();
	
	public static TxtConsumeItemIcon18 get() {
		return self;
	}
	
	/*
	 * イメージ
	 */
	public static Rectangle sub[] = {
	    new Rectangle(1, 1, 64, 64),
	    new Rectangle(67, 1, 64, 64),
	    new Rectangle(133, 1, 64, 64),
	    new Rectangle(1, 67, 64, 64),
	    new Rectangle(67, 67, 64, 64),
	    new Rectangle(133, 67, 64, 64),
	    new Rectangle(1, 133, 64, 64),
	    new Rectangle(67, 133, 64, 64),
	    new Rectangle(133, 133, 64, 64),
	};
	public static enum IMGID {
	    IMG_ID_ITEM00,
	    IMG_ID_ITEM01,
	    IMG_ID_ITEM02,
	    IMG_ID_ITEM03,
	    IMG_ID_ITEM04,
	    IMG_ID_ITEM05,
	    IMG_ID_ITEM06,
	    IMG_ID_ITEM07,
	    IMG_ID_ITEM08,
	}
	private TextureUsageInf [] usageInfos = new TextureUsageInf[IMGID.values().length];
	
	@Override
	public void init(UITextureManager.TextureResources texRes) {
		super.init(texRes);
		
		for(IMGID id : IMGID.values()) {
			// Row and column follow the ordinal: ordinal 5 is row 1, column 2, which is the
			// rectangle at 133,67.
			this.usageInfos[id.ordinal()] = new TextureUsageInf(getTexture(), TxtConsumeItemIcon18.sub[id.ordinal()]);
		}
	}
	
	public static TextureUsageInf getUsageInfo(IMGID subImg) {
		return TxtConsumeItemIcon18.get().usageInfos[subImg.ordinal()];
	}
}
