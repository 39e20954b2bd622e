/*
 * Holds the sub-image regions of the status buff icon texture and builds one TextureUsageInf per
 * image ID once init receives the texture resources. The single instance is created when the class
 * loads, and the static getUsageInfo reads from it. init must run before getUsageInfo, because
 * until then every slot of usageInfos is null. Each IMGID ordinal indexes both sub and usageInfos,
 * so the enum order and the rectangle order must match.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

/** ステータスバフアイコンテクスチャ定義クラス. */
public class TxtStatusBuffIcon extends TextureData
{	
	/** 自身のオブジェクト保持用. */
	private static TxtStatusBuffIcon self = new TxtStatusBuffIcon();
	
	/** 画像IDの列挙型定義. */
	public enum IMGID
	{
		/** 矢印(下). */
		IMG_ID_01,	
		/** 矢印(上). */
		IMG_ID_02,
		/** バフアイコン03. */
		IMG_ID_03,
		/** バフアイコン04. */
		IMG_ID_04,	
		/** バフアイコン05. */
		IMG_ID_05,
		/** バフアイコン06. */
		IMG_ID_06,
		/** バフアイコン07. */
		IMG_ID_07,
		/** バフアイコン08. */
		IMG_ID_08,
		/** バフアイコン09. */
		IMG_ID_09,	
		/** バフアイコン10. */
		IMG_ID_10,	
		/** バフアイコン11. */
		IMG_ID_11,	
		/** バフアイコン12. */
		IMG_ID_12,		
		/** バフアイコン13. */
		IMG_ID_13,	
		/** バフアイコン14. */
		IMG_ID_14,	
		/** バフアイコン15. */
		IMG_ID_15,				
		/** バフアイコン16. */
		IMG_ID_16,		
		/** バフアイコン17. */
		IMG_ID_17,	
		/** バフアイコン18. */
		IMG_ID_18,	
		/** バフアイコン19. */
		IMG_ID_19,	
		/** バフアイコン20. */
		IMG_ID_20,
		/** バフアイコン21. */
		IMG_ID_21,
		/** バフアイコン22. */
		IMG_ID_22,
		/** バフアイコン23. */
		IMG_ID_23,
		/** バフアイコン24. */
		IMG_ID_24,
		/** バフアイコン25. */
		IMG_ID_25,
		/** バフアイコン26. */
		IMG_ID_26,	
		/** バフアイコン27. */
		IMG_ID_27,	
		/** バフアイコン28. */
		IMG_ID_28,	
		/** バフアイコン29. */
		IMG_ID_29,	
		/** バフアイコン30. */
		IMG_ID_30,
				
		/** バフアイコン31. */
		IMG_ID_31,	
		/** バフアイコン32. */
		IMG_ID_32,	
		/** バフアイコン33. */
		IMG_ID_33,	
		/** バフアイコン34. */
		IMG_ID_34,
		/** バフアイコン35. */
		IMG_ID_35,		
		/** バフアイコン36. */
		IMG_ID_36,	
		/** バフアイコン37. */
		IMG_ID_37,	
		/** バフアイコン38. */
		IMG_ID_38,	
		/** バフアイコン39. */
		IMG_ID_39,	
		/** バフアイコン40. */
		IMG_ID_40,	
		/** バフアイコン41. */
		IMG_ID_41,	
		/** バフアイコン42. */
		IMG_ID_42,	
		/** バフアイコン43. */
		IMG_ID_43,
		/** バフアイコン44. */
		IMG_ID_44,	
		/** バフアイコン45. */
		IMG_ID_45,	
		/** バフアイコン46. */
		IMG_ID_46,
		/** バフアイコン47. */
		IMG_ID_47,
		/** バフアイコン48. */
		IMG_ID_48,	
		/** バフアイコン49. */
		IMG_ID_49,					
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
		new Rectangle(137,35,32,32),
		new Rectangle(171,35,32,32),
		new Rectangle(205,35,32,32),
		new Rectangle(1,69,32,32),
		new Rectangle(35,69,32,32),
		new Rectangle(69,69,32,32),
		new Rectangle(103,69,32,32),
		new Rectangle(137,69,32,32),
		new Rectangle(171,69,32,32),
		new Rectangle(205,69,32,32),
		new Rectangle(1,103,32,32),
		new Rectangle(35,103,32,32),
		new Rectangle(69,103,32,32),
		new Rectangle(103,103,32,32),
		new Rectangle(137,103,32,32),
		new Rectangle(171,103,32,32),
		new Rectangle(205,103,32,32),
		new Rectangle(1,137,32,32),
		new Rectangle(35,137,32,32),	
		new Rectangle(69,137,32,32),
		new Rectangle(103,137,32,32),
		new Rectangle(137,137,32,32),
		new Rectangle(171,137,32,32),
		new Rectangle(205,137,32,32),	
		new Rectangle(1,171,32,32),
		new Rectangle(35,171,32,32),
		new Rectangle(69,171,32,32),
		new Rectangle(103,171,32,32),		
		new Rectangle(137,171,32,32),
		new Rectangle(171,171,32,32),
		new Rectangle(205,171,32,32),
		new Rectangle(1,205,32,32),
		new Rectangle(35,205,32,32),
		new Rectangle(69,205,32,32),
		new Rectangle(103,205,32,32),
		new Rectangle(137,205,32,32),
		new Rectangle(171,205,32,32),
		new Rectangle(205,205,32,32),		
	};

	/** 使用座標用. */
	private TextureUsageInf[] usageInfos = new TextureUsageInf[IMGID.values().length];
	
	/**
	 * インスタンス取得.
	 * @return オブジェクト
	 */
	public static TxtStatusBuffIcon get()
	{
		// Always returns the one instance created at class load; getUsageInfo goes through it.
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
		// The base init runs before the loop, and the loop reads getTexture() for each entry; a
		// second call to init rebuilds every entry.
		super.init(texRes);
		for( IMGID imgid : IMGID.values() )
		{
			// The rectangles lie on a 7 by 7 grid of 32-pixel cells, read row by row, with a
			// 34-pixel stride (a 1-pixel border and a 2-pixel gap). For example, IMG_ID_10 has
			// ordinal 9, so its row is 9 / 7 = 1 and its column is 9 % 7 = 2, giving x = 1 + 2 *
			// 34 = 69 and y = 1 + 1 * 34 = 35. Adding an enum constant without a matching
			// rectangle makes this line throw ArrayIndexOutOfBoundsException.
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
		// Returns null if init has not run yet; a null subImg throws NullPointerException at
		// ordinal().
		return get().usageInfos[subImg.ordinal()];
	}
}
