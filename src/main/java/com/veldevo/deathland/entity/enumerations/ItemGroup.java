package com.veldevo.deathland.entity.enumerations;

public enum ItemGroup {
	EQUIPPED,		//装備欄
	BELT,			//ベルト欄　消費アイテムなど
	INVENTORY,		//ギルド用在庫
	TREASUREBOX,	//個人用在庫
	PRICEDBOX,		//価格付与箱（企業クエストなど）	
	TEMPORARY,		//装備引き剥がしした場合など、一瞬だけ持たせておくためのカテゴリ
	PRICED_POST,	//相場の出品物
	/**
	 * GUILD_WAREHOUSE has ordinal 7; groups appended after it keep the earlier ordinals.
	 */
	GUILD_WAREHOUSE
}
