/*
 * Applies the same scheme as the first buff icon sheet to a second texture that holds eleven
 * icons. One instance is made at class load, init builds a TextureUsageInf for each IMGID from the
 * matching sub rectangle, and getUsageInfo returns null until init has run.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

/** ステータスバフアイコンテクスチャ定義クラス. */
public class TxtStatusBuffIcon2 extends TextureData
{	
	/** 自身のオブジェクト保持用. */
	private static TxtStatusBuffIcon2 self = new TxtStatusBuffIcon2();
	
	/** 画像IDの列挙型定義. */
	public enum IMGID
	{
		/** バフアイコン50. */
		IMG_ID_50,
		/** バフアイコン51. */
		IMG_ID_51,
		/** バフアイコン52. */
		IMG_ID_52,
		/** バフアイコン53. */
		IMG_ID_53,
		/** バフアイコン54. */
		IMG_ID_54,
		/** バフアイコン55. */
		IMG_ID_55,
		/** バフアイコン56. */
		IMG_ID_56,
		/** バフアイコン57. */
		IMG_ID_57,
		/** バフアイコン58. */
		IMG_ID_58,
		/** バフアイコン59. */
		IMG_ID_59,
		/** バフアイコン60. */
		IMG_ID_60,
	}

	/** サブテクスチャの使用座標定義. */
	public static Rectangle[] sub = {
		new Rectangle(1,1,32,32),
		new Rectangle(35,1,32,32),
		new Rectangle(69,1,32,32),
		new Rectangle(103,1,32,32),
		new Rectangle(137,1,32,32),
		new Rectangle(171,1,32,32),
		new Rectangle(205,1,32,32),
		new Rectangle(1,35,32,32),
		new Rectangle(35,35,32,32),
		new Rectangle(69,35,32,32),
		new Rectangle(103,35,32,32),		
	};

	/** 使用座標用. */
	private TextureUsageInf[] usageInfos = new TextureUsageInf[IMGID.values().length];
	
	/**
	 * インスタンス取得.
	 * @return オブジェクト
	 */
	public static TxtStatusBuffIcon2 get()
	{
		return	self;
	}
	
	/**
	 * テクスチャリソースから使用座標を登録する.
	 * 
	 * @param texRes テクスチャリソース
	 */
	@Override
	public void init(UITextureManager.TextureResources texRes)
	{
		super.init(texRes);
		for( IMGID imgid : IMGID.values() )
		{
			// The eleven rectangles fill the first row of seven 32-pixel cells and four cells of
			// the second row, stepping 34 pixels. IMG_ID_57, at ordinal 7, is the first cell of
			// the second row, at (1,35).
			usageInfos[imgid.ordinal()] = new TextureUsageInf(getTexture(), sub[imgid.ordinal()]);
		}
	}
	
	/**
	 * 指定されたIDから使用座標を取得.
	 * @param subImg 画像ID
	 * @return		使用座標
	 */
	public static TextureUsageInf getUsageInfo(IMGID subImg)
	{
		return get().usageInfos[subImg.ordinal()];
	}
}
