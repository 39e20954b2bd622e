/*
 * Describes a texture atlas of 27 interface sub-images, each matched by enum ordinal to a
 * Rectangle in sub. When init runs on the single instance that get() returns, it calls the
 * one-argument TextureData init, then wraps getTexture() with every region as a TextureUsageInf.
 * getUsageInfo serves these from that instance, returning null before init.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtInterfaceBase2 extends TextureData {
	private static TxtInterfaceBase2 self = new TxtInterfaceBase2();
	
	/**
	 * Constant order is the lookup order. Reordering or inserting here without the same change in
	 * sub shifts every later constant onto another region.
	 */
	public enum IMGID{
		IMG_ID_QUEST_BANNER_BG01,	//0
		IMG_ID_BANNER_LIGHT,	//1
		IMG_ID_BTN_CIRCLE,	//2
		IMG_ID_BTN_CIRC_RED,	//3
		IMG_ID_BTN_BROADCAST_CIRCLE,	//4
		IMG_ID_BTN_BROADCAST_CIRCLE_RED,	//5
		IMG_ID_ICON_SOLO,	//6
		IMG_ID_ICON_MULTI,	//7
		IMG_ID_ICON_RAID,	//8
		IMG_ID_STATUS_BOARD00_02,	//9
		IMG_ID_ACHIEVEMENT_LOBBY,	//10
		IMG_ID_CHAT_LOBBY,	//11
		IMG_ID_CHAT_LOBBY_Y,	//12
		IMG_ID_CHAT_LOBBY_R,	//13
		IMG_ID_CHAT_LOBBY_P,	//14
		IMG_ID_CHAT_LOBBY_B,	//15
		IMG_ID_INFORMATION_LOBBY,	//16
		IMG_ID_MAIL_LOBBY,	//17
		IMG_ID_PICTURE_BOOK_LOBBY,	//18
		IMG_ID_PRESENT_LOBBY,	//19
		IMG_ID_RAIDLOG_LOBBY,	//20
		IMG_ID_RANKING_LOBBY,	//21
		IMG_ID_CIRCLE,	//22
		IMG_ID_TOWN_LIGHT_READY,	//23
		IMG_ID_TUTORIAL_HAND,	//24
		IMG_ID_TUTORIAL_LEFTHAND,	//25
		IMG_ID_ICON_AUTO,	//26
	};

	/**
	 * Entries follow IMGID ordinals. For example, IMG_ID_ICON_AUTO, ordinal 26, takes the last
	 * entry, (1339, 142, 139, 139), which ends in the same 139 and 139 as the entries for ordinals
	 * 6 to 8.
	 */
	public static Rectangle[] sub={
		new Rectangle(1, 1, 412, 154),
		new Rectangle(415, 1, 640, 160),
		new Rectangle(1, 157, 64, 64),
		new Rectangle(67, 157, 64, 64),
		new Rectangle(133, 157, 64, 64),
		new Rectangle(199, 157, 64, 64),
		new Rectangle(1057, 1, 139, 139),
		new Rectangle(1198, 1, 139, 139),
		new Rectangle(1339, 1, 139, 139),
		new Rectangle(1480, 1, 434, 80),
		new Rectangle(1480, 83, 60, 60),
		new Rectangle(1542, 83, 60, 60),
		new Rectangle(1604, 145, 60, 60),
		new Rectangle(1666, 145, 60, 60),
		new Rectangle(1728, 145, 60, 60),
		new Rectangle(1790, 145, 60, 60),
		new Rectangle(1604, 83, 60, 60),
		new Rectangle(1728, 83, 60, 60),
		new Rectangle(1480, 145, 60, 60),
		new Rectangle(1542, 145, 60, 60),
		new Rectangle(1790, 83, 60, 60),
		new Rectangle(1666, 83, 60, 60),
		new Rectangle(1, 401, 162, 164),
		new Rectangle(265, 157, 50, 50),
		new Rectangle(1, 223, 124, 176),
		new Rectangle(127, 223, 124, 176),
		new Rectangle(1339, 142, 139, 139),
	};

	/**
	 * Sized from the enum in the constructor and filled only by init.
	 */
	private TextureUsageInf[] usageInfos;

	public TxtInterfaceBase2(){
		usageInfos = new TextureUsageInf[IMGID.values().length];
	}

	public static TxtInterfaceBase2 get(){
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
	 * For example, IMG_ID_CHAT_LOBBY_Y, ordinal 12, returns the entry built from sub[12] = (1604,
	 * 145, 60, 60).
	 */
	public static TextureUsageInf getUsageInfo(IMGID subImg){
		return get().usageInfos[subImg.ordinal()];
	}
}
