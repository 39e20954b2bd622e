/*
 * Loads the title-screen texture from a fixed asset path and splits it into four named regions,
 * all kept in static fields. init must be called before getUsageInfo, which otherwise returns
 * null. Calling init again creates a new Texture and replaces every entry.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.utils.Rectangle;

/** タイトルのテクスチャ定義クラス(スプラッシュを除く). */
public class TxtTitle
{	
	/** ファイルパス. */
	public static final String FilePath = "texture/splash/ob_nanc_0027_A.mp3";
	
	/** テクスチャ情報. */
	private static Texture	texture;
	
	/** 画像IDの列挙型定義. */
	public enum	IMGID
	{
		/** DEATHLAND. */
		IMG_ID_DEATHLAND,
		/** TAP ANYWHERE TO START. */
		IMG_ID_TAPSCREEN,
		/** 開発元ロゴ. */
		IMG_ID_VELDEVO,
		/** Ver表記. */
		IMG_ID_VER,
	}
	
	/** テクスチャの使用座標定義. */

	private static Rectangle[] sub = {
		/** DEATHLAND. */
		new Rectangle(1,1,510,242),
		/** TAP ANYWHERE TO START. */
		new Rectangle(11,461,308,50),
		 /** 開発元ロゴ. */
		new Rectangle(321,461,138,28),
		/** Ver表記. */
		new Rectangle(321,421,138,38),	
	};
	
	/** サブ情報格納. */
	private static TextureUsageInf[] usageInfos = new TextureUsageInf[IMGID.values().length];
	
	/**
	 * 初期化.
	 */
	public static void init()
	{
		// The loader is built from the asset path and converted with toSDCardFileLoader before the
		// texture is created from it.
		texture = new Texture( new AssetsFileLoader(FilePath ,true).toSDCardFileLoader() , new TextureCreationInfo(true));

		for( IMGID imgid : IMGID.values() )
		{
			// The regions are placed by hand rather than on a grid; for example, the title logo
			// covers 510 by 242 pixels starting at (1,1). The entries in sub must follow the IMGID
			// order.
			usageInfos[imgid.ordinal()] = new TextureUsageInf(texture, sub[imgid.ordinal()]);
		}
	}
	
	/**
	 * 指定されたIDから使用座標を取得.
	 * @param subImg 画像ID
	 * @return		使用座標
	 */
	public static TextureUsageInf getUsageInfo(IMGID subImg)
	{
		return usageInfos[subImg.ordinal()];
	}
}
