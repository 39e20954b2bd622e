/*
 * Describes a four-region texture atlas. Calling init on the shared instance from get() builds one
 * TextureUsageInf per IMGID from the texture and the sub entry at the same ordinal, and
 * getUsageInfo then returns these.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtItem01 extends TextureData {
	private static TxtItem01 self = new TxtItem01();
	
	public enum IMGID{
		IMG_ID_ITEM01,	//0
		IMG_ID_ITEM02,	//1
		IMG_ID_ITEM03,	//2
		IMG_ID_ITEM04,	//3
	};

	public static Rectangle[] sub={
		new Rectangle(1, 1, 64, 64),
		new Rectangle(67, 1, 64, 64),
		new Rectangle(133, 1, 64, 64),
		new Rectangle(199, 1, 64, 64),
	};
	private TextureUsageInf[] usageInfos;
	
	public TxtItem01(){
		usageInfos = new TextureUsageInf[IMGID.values().length];
	}
	
	public static TxtItem01 get(){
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
	 * For example, IMG_ID_ITEM03, ordinal 2, returns the entry from sub[2] = (133, 1, 64, 64). It
	 * returns null before init.
	 */
	public static TextureUsageInf getUsageInfo(IMGID subImg){
		return get().usageInfos[subImg.ordinal()];
	}
}
