/*
 * Follows the same scheme for a second sheet of 32-pixel party buff icons. A singleton's init()
 * hands texture resources to the base class, then pairs the resulting texture with one rectangle
 * per IMGID by ordinal. The static getUsageInfo() returns those pairings, or null before init().
 * Lookups depend on each constant's position in the enum, not on the number in its name.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtPartyBuffIcon2 extends TextureData{

	public static enum IMGID {
		IMG_ID_50,
		IMG_ID_51,
		IMG_ID_52,
		IMG_ID_53,
		IMG_ID_54,
		IMG_ID_55,
		IMG_ID_56,
		IMG_ID_57,
		IMG_ID_58,
		IMG_ID_59,
		IMG_ID_60,
		IMG_ID_61,
		IMG_ID_62,
		IMG_ID_63,
		IMG_ID_64,
		IMG_ID_65,
		IMG_ID_66,
		IMG_ID_67,
		IMG_ID_68,
		IMG_ID_69,
		IMG_ID_70,
		IMG_ID_71,
		IMG_ID_72,
		IMG_ID_73,
		IMG_ID_74,
		IMG_ID_75,
		IMG_ID_76,
		IMG_ID_78,
		IMG_ID_79,
		IMG_ID_80,
		IMG_ID_81,
		IMG_ID_82,
		IMG_ID_83,
		IMG_ID_84,
		IMG_ID_85,
		IMG_ID_86,
		IMG_ID_87,
		IMG_ID_88,
		IMG_ID_89,
		IMG_ID_90,
		IMG_ID_91,
		IMG_ID_92,
		IMG_ID_93,
		IMG_ID_94,
		IMG_ID_95,
		IMG_ID_96,
		IMG_ID_97,
		IMG_ID_98,
	}
	
	/**
	 * Uses the same seven-column grid as the first icon sheet: x = 1 + 34 * (i % 7), y = 1 + 34 *
	 * (i / 7). IMG_ID_78 directly follows IMG_ID_76 in the enum, so it has ordinal 27 and maps to
	 * (205, 103).
	 */
	public static Rectangle[] sub = {
		new Rectangle(1, 1, 32, 32),
		new Rectangle(35, 1, 32, 32),
		new Rectangle(69, 1, 32, 32),
		new Rectangle(103, 1, 32, 32),
		new Rectangle(137, 1, 32, 32),
		new Rectangle(171, 1, 32, 32),
		new Rectangle(205, 1, 32, 32),
		new Rectangle(1, 35, 32, 32),
		new Rectangle(35, 35, 32, 32),
		new Rectangle(69, 35, 32, 32),
		new Rectangle(103, 35, 32, 32),
		new Rectangle(137, 35, 32, 32),
		new Rectangle(171, 35, 32, 32),
		new Rectangle(205, 35, 32, 32),
		new Rectangle(1, 69, 32, 32),
		new Rectangle(35, 69, 32, 32),
		new Rectangle(69, 69, 32, 32),
		new Rectangle(103, 69, 32, 32),
		new Rectangle(137, 69, 32, 32),
		new Rectangle(171, 69, 32, 32),
		new Rectangle(205, 69, 32, 32),
		new Rectangle(1, 103, 32, 32),
		new Rectangle(35, 103, 32, 32),
		new Rectangle(69, 103, 32, 32),
		new Rectangle(103, 103, 32, 32),
		new Rectangle(137, 103, 32, 32),
		new Rectangle(171, 103, 32, 32),
		new Rectangle(205, 103, 32, 32),
		new Rectangle(1, 137, 32, 32),
		new Rectangle(35, 137, 32, 32),
		new Rectangle(69, 137, 32, 32),
		new Rectangle(103, 137, 32, 32),
		new Rectangle(137, 137, 32, 32),
		new Rectangle(171, 137, 32, 32),
		new Rectangle(205, 137, 32, 32),
		new Rectangle(1, 171, 32, 32),
		new Rectangle(35, 171, 32, 32),
		new Rectangle(69, 171, 32, 32),
		new Rectangle(103, 171, 32, 32),
		new Rectangle(137, 171, 32, 32),
		new Rectangle(171, 171, 32, 32),
		new Rectangle(205, 171, 32, 32),
		new Rectangle(1, 205, 32, 32),
		new Rectangle(35, 205, 32, 32),
		new Rectangle(69, 205, 32, 32),
		new Rectangle(103, 205, 32, 32),
		new Rectangle(137, 205, 32, 32),
		new Rectangle(171, 205, 32, 32),
		new Rectangle(205, 205, 32, 32),
	};

	/**
	 * Created when the class loads; this one object holds the only usageInfos array for this
	 * sheet.
	 */
	private static TxtPartyBuffIcon2 self = new TxtPartyBuffIcon2();
	
	public static TxtPartyBuffIcon2 get() {
		return self;
	}
	
	/**
	 * Sized by the enum's constant count, and filled only by init().
	 */
	private TextureUsageInf[] usageInfos = new TextureUsageInf[IMGID.values().length];
	
	@Override
	public void init(UITextureManager.TextureResources texRes) {
		// Must precede the loop, since every TextureUsageInf built below takes its texture from
		// getTexture().
		super.init(texRes);
		for(IMGID id : IMGID.values()) {
			usageInfos[id.ordinal()] = new TextureUsageInf(getTexture(), sub[id.ordinal()]);
		}
	}

	public static TextureUsageInf getUsageInfo(IMGID subImg) {
		return get().usageInfos[subImg.ordinal()];
	}
}
