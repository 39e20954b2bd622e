/*
 * Describes a sheet of forty-nine 32-pixel party buff icons on one texture, exposed through a
 * singleton. The sub table places each icon on a seven-by-seven grid. Given texture resources,
 * init() first delegates to the base class, then builds one TextureUsageInf per IMGID from
 * getTexture() and the rectangle with the same ordinal. Callers fetch these through the static
 * getUsageInfo(), which yields null for every icon until init() has run on the shared instance.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtPartyBuffIcon extends TextureData{

	public static enum IMGID {
		IMG_ID_01,
		IMG_ID_02,
		IMG_ID_03,
		IMG_ID_04,
		IMG_ID_05,
		IMG_ID_06,
		IMG_ID_07,
		IMG_ID_08,
		IMG_ID_09,
		IMG_ID_10,
		IMG_ID_11,
		IMG_ID_12,
		IMG_ID_13,
		IMG_ID_14,
		IMG_ID_15,
		IMG_ID_16,
		IMG_ID_17,
		IMG_ID_18,
		IMG_ID_19,
		IMG_ID_20,
		IMG_ID_21,
		IMG_ID_22,
		IMG_ID_23,
		IMG_ID_24,
		IMG_ID_25,
		IMG_ID_26,
		IMG_ID_27,
		IMG_ID_28,
		IMG_ID_29,
		IMG_ID_30,
		IMG_ID_31,
		IMG_ID_32,
		IMG_ID_33,
		IMG_ID_34,
		IMG_ID_35,
		IMG_ID_36,
		IMG_ID_37,
		IMG_ID_38,
		IMG_ID_39,
		IMG_ID_40,
		IMG_ID_41,
		IMG_ID_42,
		IMG_ID_43,
		IMG_ID_44,
		IMG_ID_45,
		IMG_ID_46,
		IMG_ID_47,
		IMG_ID_48,
		IMG_ID_49,
	}
	
	/**
	 * The grid is row-major with a 34-pixel pitch: 32-pixel cells plus 2 pixels of spacing,
	 * starting at 1. Entry i sits at x = 1 + 34 * (i % 7), y = 1 + 34 * (i / 7). For example,
	 * IMG_ID_10 is index 9, so it sits at (69, 35).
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
	 * Created when the class loads, so get() never returns null and every static lookup goes
	 * through this one object.
	 */
	private static TxtPartyBuffIcon self = new TxtPartyBuffIcon();
	
	public static TxtPartyBuffIcon get() {
		return self;
	}
	
	/**
	 * One slot per IMGID, indexed by ordinal; each slot stays null until init() runs.
	 */
	private TextureUsageInf[] usageInfos = new TextureUsageInf[IMGID.values().length];
	
	@Override
	public void init(UITextureManager.TextureResources texRes) {
		// The base setup from texRes comes before the loop, which reads getTexture() for every
		// entry. An IMGID with no matching sub entry would throw ArrayIndexOutOfBoundsException
		// here.
		super.init(texRes);
		for(IMGID id : IMGID.values()) {
			usageInfos[id.ordinal()] = new TextureUsageInf(getTexture(), sub[id.ordinal()]);
		}
	}

	public static TextureUsageInf getUsageInfo(IMGID subImg) {
		return get().usageInfos[subImg.ordinal()];
	}
}
