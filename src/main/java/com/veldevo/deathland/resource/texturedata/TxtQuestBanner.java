/*
 * Holds thirty-six 640 by 160 banner regions of one texture, covering weekday, ranking, collection
 * and further event banners, behind a singleton. init() passes texture resources to the base
 * class, then pairs its texture with each rectangle in IMGID order. getUsageInfo() returns the
 * pairing for one constant, or null if init() has not yet run.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtQuestBanner extends TextureData{

	public static enum IMGID {
		IMG_ID_SUNDAY,
		IMG_ID_MONDAY,
		IMG_ID_TUESDAY,
		IMG_ID_WEDNESDAY,
		IMG_ID_THURSDAY,
		IMG_ID_FLYDAY,
		IMG_ID_SATURDAY,
		IMG_ID_RANKING_1,
		IMG_ID_RANKING_2,
		IMG_ID_RANKING_3,
		IMG_ID_COLLECTION_1,
		IMG_ID_COLLECTION_2,
		IMG_ID_COLLECTION_3,
		IMG_ID_KOURIN_1_A,
		IMG_ID_KOURIN_1_B,
		IMG_ID_KOURIN_2_A,
		IMG_ID_KOURIN_2_B,
		IMG_ID_GUERRILLA_IKUTAMA,
		IMG_ID_GUERRILLA_SHINGI,
		IMG_ID_GUERRILLA_WEAPON,
		IMG_ID_BANNER_EX_1,
		IMG_ID_BANNER_EX_2,
		IMG_ID_BANNER_EX_3,
		IMG_ID_BANNER_EX_4,
		IMG_ID_BANNER_EX_5,
		IMG_ID_BANNER_EX_6,
		IMG_ID_BANNER_EX_7,
		IMG_ID_BANNER_EX_8,
		IMG_ID_BANNER_EX_9,
		IMG_ID_BANNER_EX_10,
		IMG_ID_BANNER_EX_11,
		IMG_ID_BANNER_EX_12,
		IMG_ID_BANNER_EX_13,
		IMG_ID_BANNER_EX_14,
		IMG_ID_BANNER_EX_15,
		IMG_ID_BANNER_EX_16,
	}
	
	/**
	 * Laid out column-major, twelve banners per column, with a 162-pixel vertical and 642-pixel
	 * horizontal pitch: x = 1 + 642 * (i / 12), y = 1 + 162 * (i % 12). IMG_ID_COLLECTION_3 (index
	 * 12) starts the second column at (643, 1). IMG_ID_BANNER_EX_16 (index 35) ends the third
	 * column at (1285, 1783), so the sheet extends to 1925 by 1943.
	 */
	public static Rectangle[] sub = {
		  new Rectangle(1, 1, 640, 160),
		  new Rectangle(1, 163, 640, 160),
		  new Rectangle(1, 325, 640, 160),
		  new Rectangle(1, 487, 640, 160),
		  new Rectangle(1, 649, 640, 160),
		  new Rectangle(1, 811, 640, 160),
		  new Rectangle(1, 973, 640, 160),
		  new Rectangle(1, 1135, 640, 160),
		  new Rectangle(1, 1297, 640, 160),
		  new Rectangle(1, 1459, 640, 160),
		  new Rectangle(1, 1621, 640, 160),
		  new Rectangle(1, 1783, 640, 160),
		  new Rectangle(643, 1, 640, 160),
		  new Rectangle(643, 163, 640, 160),
		  new Rectangle(643, 325, 640, 160),
		  new Rectangle(643, 487, 640, 160),
		  new Rectangle(643, 649, 640, 160),
		  new Rectangle(643, 811, 640, 160),
		  new Rectangle(643, 973, 640, 160),
		  new Rectangle(643, 1135, 640, 160),
		  new Rectangle(643, 1297, 640, 160),
		  new Rectangle(643, 1459, 640, 160),
		  new Rectangle(643, 1621, 640, 160),
		  new Rectangle(643, 1783, 640, 160),
		  new Rectangle(1285, 1, 640, 160),
		  new Rectangle(1285, 163, 640, 160),
		  new Rectangle(1285, 325, 640, 160),
		  new Rectangle(1285, 487, 640, 160),
		  new Rectangle(1285, 649, 640, 160),
		  new Rectangle(1285, 811, 640, 160),
		  new Rectangle(1285, 973, 640, 160),
		  new Rectangle(1285, 1135, 640, 160),
		  new Rectangle(1285, 1297, 640, 160),
		  new Rectangle(1285, 1459, 640, 160),
		  new Rectangle(1285, 1621, 640, 160),
		  new Rectangle(1285, 1783, 640, 160),
	};

	/**
	 * Created when the class loads, so get() always returns the same instance.
	 */
	private static TxtQuestBanner self = new TxtQuestBanner();
	
	public static TxtQuestBanner get() {
		return self;
	}
	
	/**
	 * Slot i belongs to the IMGID with ordinal i; slots stay null until init().
	 */
	private TextureUsageInf[] usageInfos = new TextureUsageInf[IMGID.values().length];
	
	@Override
	public void init(UITextureManager.TextureResources texRes) {
		// Base setup runs first, and the loop then reads getTexture() once per banner.
		super.init(texRes);
		for(IMGID id : IMGID.values()) {
			usageInfos[id.ordinal()] = new TextureUsageInf(getTexture(), sub[id.ordinal()]);
		}
	}

	public static TextureUsageInf getUsageInfo(IMGID subImg) {
		return get().usageInfos[subImg.ordinal()];
	}
}
