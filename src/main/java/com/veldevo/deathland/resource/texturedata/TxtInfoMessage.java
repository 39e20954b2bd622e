/*
 * Describes a texture atlas of 37 named sub-images, each paired by enum ordinal with a Rectangle
 * in sub. The shared instance is created at class load and returned by get(). Its init runs the
 * one-argument TextureData setup, then builds one TextureUsageInf per IMGID from getTexture() and
 * the matching region. The static getUsageInfo reads these from the shared instance only, so it
 * returns null for every constant until init has run there.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtInfoMessage extends TextureData {
	private static TxtInfoMessage self = new TxtInfoMessage();
	
	/**
	 * Each group of constants ends with a SLASH constant. Those seven (ordinals 5, 12, 16, 21, 26,
	 * 30, 36) map to the sub entries ending in 64 and 64 with second value 411, while the rest map
	 * to entries ending in 80 and 80.
	 */
	public enum IMGID{
		IMG_ID_LEVELUP_L,	//0
		IMG_ID_LEVELUP_E,	//1
		IMG_ID_LEVELUP_V,	//2
		IMG_ID_LEVELUP_U,	//3
		IMG_ID_LEVELUP_P,	//4
		IMG_ID_LEVELUP_SLASH,	//5
		IMG_ID_SKILLUP_SU,	//6
		IMG_ID_SKILLUP_KI,	//7
		IMG_ID_SKILLUP_RU,	//8
		IMG_ID_SKILLUP_A,	//9
		IMG_ID_SKILLUP_TSU,	//10
		IMG_ID_SKILLUP_PU,	//11
		IMG_ID_SKILLUP_SLASH,	//12
		IMG_ID_KISEKI_KI,	//13
		IMG_ID_KISEKI_SEKI,	//14
		IMG_ID_KISEKI_EX,	//15
		IMG_ID_KISEKI_SLASH,	//16
		IMG_ID_G_KANRYOU_GOU,	//17
		IMG_ID_G_KANRYOU_SEI,	//18
		IMG_ID_G_KANRYOU_KAN,	//19
		IMG_ID_G_KANRYOU_RYOU,	//20
		IMG_ID_G_KANRYOU_SLASH,	//21
		IMG_ID_G_SHURYOU_GOU,	//22
		IMG_ID_G_SHURYOU_SEI,	//23
		IMG_ID_G_SHURYOU_SHUU,	//24
		IMG_ID_G_SHURYOU_RYOU,	//25
		IMG_ID_G_SHURYOU_SLASH,	//26
		IMG_ID_G_SEIKOU_GOU,	//27
		IMG_ID_G_SEIKOU_SEI,	//28
		IMG_ID_G_SEIKOU_KOU,	//29
		IMG_ID_G_SEIKOU_SLASH,	//30
		IMG_ID_JOUKEN_JOU,	//31
		IMG_ID_JOUKEN_KEN,	//32
		IMG_ID_JOUKEN_KU,	//33
		IMG_ID_JOUKEN_RI,	//34
		IMG_ID_JOUKEN_A,	//35
		IMG_ID_JOUKEN_SLASH,	//36
	};

	/**
	 * Ordered to match IMGID ordinals, not position in the texture. For example, sub[5] = (1, 411,
	 * 64, 64) sits between sub[4] = (329, 1, 80, 80) and sub[6] = (411, 1, 80, 80). Adding a
	 * constant without an entry here makes init throw ArrayIndexOutOfBoundsException.
	 */
	public static Rectangle[] sub={
		new Rectangle(1, 1, 80, 80),
		new Rectangle(83, 1, 80, 80),
		new Rectangle(165, 1, 80, 80),
		new Rectangle(247, 1, 80, 80),
		new Rectangle(329, 1, 80, 80),
		new Rectangle(1, 411, 64, 64),
		new Rectangle(411, 1, 80, 80),
		new Rectangle(1, 83, 80, 80),
		new Rectangle(83, 83, 80, 80),
		new Rectangle(165, 83, 80, 80),
		new Rectangle(247, 83, 80, 80),
		new Rectangle(329, 83, 80, 80),
		new Rectangle(67, 411, 64, 64),
		new Rectangle(411, 83, 80, 80),
		new Rectangle(1, 165, 80, 80),
		new Rectangle(83, 165, 80, 80),
		new Rectangle(133, 411, 64, 64),
		new Rectangle(165, 165, 80, 80),
		new Rectangle(247, 165, 80, 80),
		new Rectangle(329, 165, 80, 80),
		new Rectangle(411, 165, 80, 80),
		new Rectangle(199, 411, 64, 64),
		new Rectangle(1, 247, 80, 80),
		new Rectangle(83, 247, 80, 80),
		new Rectangle(165, 247, 80, 80),
		new Rectangle(247, 247, 80, 80),
		new Rectangle(265, 411, 64, 64),
		new Rectangle(329, 247, 80, 80),
		new Rectangle(411, 247, 80, 80),
		new Rectangle(1, 329, 80, 80),
		new Rectangle(331, 411, 64, 64),
		new Rectangle(83, 329, 80, 80),
		new Rectangle(165, 329, 80, 80),
		new Rectangle(247, 329, 80, 80),
		new Rectangle(329, 329, 80, 80),
		new Rectangle(411, 329, 80, 80),
		new Rectangle(397, 411, 64, 64),
	};

	/**
	 * Null in every slot until init fills it. Calling init again replaces all entries.
	 */
	private TextureUsageInf[] usageInfos;

	public TxtInfoMessage(){
		usageInfos = new TextureUsageInf[IMGID.values().length];
	}

	public static TxtInfoMessage get(){
		return self;
	}

	@Override
	public void init(UITextureManager.TextureResources texRes) {
		super.init(texRes);

		for(IMGID imgid : IMGID.values()) {
			usageInfos[imgid.ordinal()] = new TextureUsageInf(getTexture(), sub[imgid.ordinal()]);
		}
	}

	/**
	 * For example, IMG_ID_KISEKI_SLASH, ordinal 16, returns the entry built from sub[16] = (133,
	 * 411, 64, 64).
	 */
	public static TextureUsageInf getUsageInfo(IMGID subImg){
		return get().usageInfos[subImg.ordinal()];
	}
}
