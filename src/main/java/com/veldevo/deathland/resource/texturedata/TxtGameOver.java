/*
 * Describes a three-region texture atlas. Calling init on the shared instance from get() builds
 * one TextureUsageInf per IMGID from the texture and the sub entry at the same ordinal, and
 * getUsageInfo returns it, or null before init.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtGameOver extends TextureData{
	private static TxtGameOver self = new TxtGameOver();
	
	public enum IMGID{
		IMG_ID_GAMEOVER_JP,
		IMG_ID_QUESTCLEAR_JP,
		IMG_ID_QUESTCLEAR_LINE,
	};
	
	public static Rectangle[] sub = {
		new Rectangle(1, 1, 510, 200),
		new Rectangle(1, 203, 510, 154),
		new Rectangle(1, 359, 510, 10),
	};
	private TextureUsageInf[] usageInfos;

	public TxtGameOver(){
		usageInfos = new TextureUsageInf[IMGID.values().length];
	}

	public static TxtGameOver get(){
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
	 * For example, IMG_ID_QUESTCLEAR_LINE, ordinal 2, gives the entry built from sub[2] = (1, 359,
	 * 510, 10).
	 */
	public static TextureUsageInf getUsageInfo(IMGID subImg){
		return get().usageInfos[subImg.ordinal()];
	}

}
