/*
 * Maps seventeen named login-bonus sprites onto rectangles of one shared texture, held by a single
 * instance created when the class loads. Once a caller passes texture resources to init(), each
 * IMGID gets a TextureUsageInf that pairs that texture with the rectangle at the same ordinal. The
 * static getUsageInfo() then returns that pairing.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtLoginBonus extends TextureData{

	public static enum IMGID {
		IMG_ID_LOGINBONUS_BG,
		IMG_ID_LOGINBONUS_BT01,
		IMG_ID_LOGINBONUS_BT02,
		IMG_ID_LOGINBONUS_BT03,
		IMG_ID_LOGINBONUS_DAY_X,
		
		IMG_ID_LOGIN_BT01,
		
		IMG_ID_LOGIN_BT01_RED,
		
		IMG_ID_LOGINBONUS_BG02,
		IMG_ID_LOGINBONUS_DAY02_BG01,
		IMG_ID_LOGINBONUS_DAY02_BG02,
		
		IMG_ID_LOGINBONUS_DAY02_1,
		IMG_ID_LOGINBONUS_DAY02_2,
		IMG_ID_LOGINBONUS_DAY02_3,
		IMG_ID_LOGINBONUS_DAY02_4,
		IMG_ID_LOGINBONUS_DAY02_5,
		IMG_ID_LOGINBONUS_DAY02_6,
		IMG_ID_LOGINBONUS_DAY02_7,
	}
	
	/**
	 * The order must match IMGID, because entry i is the region for the constant with ordinal i.
	 * For example, IMG_ID_LOGIN_BT01_RED has ordinal 6, so it uses the 96 by 48 area at (901,
	 * 197).
	 */
	public static Rectangle[] sub = {
		  new Rectangle(1, 1, 800, 420),
		  new Rectangle(803, 1, 96, 96),
		  new Rectangle(901, 1, 96, 96),
		  new Rectangle(803, 99, 96, 96),
		  new Rectangle(901, 99, 96, 96),
		  new Rectangle(803, 197, 96, 48),
		  new Rectangle(901, 197, 96, 48),
		  new Rectangle(1, 423, 800, 420),
		  new Rectangle(1, 845, 51, 51),
		  new Rectangle(54, 845, 51, 51),
		  new Rectangle(107, 845, 26, 26),
		  new Rectangle(135, 845, 26, 26),
		  new Rectangle(163, 845, 26, 26),
		  new Rectangle(191, 845, 26, 26),
		  new Rectangle(219, 845, 26, 26),
		  new Rectangle(247, 845, 26, 26),
		  new Rectangle(275, 845, 26, 26),
	};

	private static TxtLoginBonus self = new TxtLoginBonus();
	
	public static TxtLoginBonus get() {
		return self;
	}
	
	/**
	 * Filled only by init(); until then every slot is null, and getUsageInfo() returns that null.
	 */
	private TextureUsageInf[] usageInfos = new TextureUsageInf[IMGID.values().length];
	
	@Override
	public void init(UITextureManager.TextureResources texRes) {
		super.init(texRes);
		for(IMGID id : IMGID.values()) {
			usageInfos[id.ordinal()] = new TextureUsageInf(getTexture(), sub[id.ordinal()]);
		}
	}

	public static TextureUsageInf getUsageInfo(IMGID subImg) {
		return get().usageInfos[subImg.ordinal()];
	}
}
