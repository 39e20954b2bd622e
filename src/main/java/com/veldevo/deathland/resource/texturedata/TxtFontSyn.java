/*
 * Describes one shared texture atlas as a list of named sub-images (IMGID) and a table of
 * Rectangle regions (sub), matched by enum ordinal. One instance is created when the class loads,
 * and get() returns it. Calling init on that instance with the texture resources runs the
 * TextureData setup, then pairs getTexture() with each region to build one TextureUsageInf per
 * IMGID. Callers then fetch these through the static getUsageInfo, so init has to run on the
 * shared instance before any lookup returns a usable entry.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtFontSyn extends TextureData {
	/**
	 * Created during static initialization, before sub below is assigned, so the constructor must
	 * not read sub; it only sizes usageInfos from the enum.
	 */
	private static TxtFontSyn self = new TxtFontSyn();
	/**
	 * Each constant's ordinal is its index into both sub and usageInfos. Inserting, removing or
	 * reordering constants needs the same change in sub, or a constant gets another constant's
	 * region.
	 */
	public enum IMGID{
		IMG_ID_FONT_SYN_0,	//0
		IMG_ID_FONT_SYN_1,	//1
		IMG_ID_FONT_SYN_2,	//2
		IMG_ID_FONT_SYN_3,	//3
		IMG_ID_FONT_SYN_4,	//4
		IMG_ID_FONT_SYN_5,	//5
		IMG_ID_FONT_SYN_6,	//6
		IMG_ID_FONT_SYN_7,	//7
		IMG_ID_FONT_SYN_8,	//8
		IMG_ID_FONT_SYN_9,	//9
		IMG_ID_FONT_SYN_A,	//10
		IMG_ID_FONT_SYN_B,	//11
		IMG_ID_FONT_SYN_C,	//12
		IMG_ID_FONT_SYN_D,	//13
		IMG_ID_FONT_SYN_E,	//14
		IMG_ID_FONT_SYN_F,	//15
		IMG_ID_FONT_SYN_G,	//16
		IMG_ID_FONT_SYN_H,	//17
		IMG_ID_FONT_SYN_I,	//18
		IMG_ID_FONT_SYN_J,	//19
		IMG_ID_FONT_SYN_K,	//20
		IMG_ID_FONT_SYN_L,	//21
		IMG_ID_FONT_SYN_M,	//22
		IMG_ID_FONT_SYN_N,	//23
		IMG_ID_FONT_SYN_O,	//24
		IMG_ID_FONT_SYN_P,	//25
		IMG_ID_FONT_SYN_Q,	//26
		IMG_ID_FONT_SYN_R,	//27
		IMG_ID_FONT_SYN_S,	//28
		IMG_ID_FONT_SYN_T,	//29
		IMG_ID_FONT_SYN_U,	//30
		IMG_ID_FONT_SYN_V,	//31
		IMG_ID_FONT_SYN_W,	//32
		IMG_ID_FONT_SYN_X,	//33
		IMG_ID_FONT_SYN_Y,	//34
		IMG_ID_FONT_SYN_Z,	//35
		IMG_ID_FONT_SYN_EXCLAM,	//36
		IMG_ID_FONT_SYN_UNKNOWN,	//37
		/**
		 * Ordinals 38 to 67 map to the sub entries whose last two values are 80 and 80, starting
		 * at sub[38] = (1, 441, 80, 80). Ordinals 0 to 37 above map to entries ending in 80 and
		 * 108.
		 */
		IMG_ID_FONT_NAN_01GOU,	//38
		IMG_ID_FONT_NAN_02SEI,	//39
		IMG_ID_FONT_NAN_03KOU,	//40
		IMG_ID_FONT_NAN_04DAI,	//41
		IMG_ID_FONT_NAN_05KI,	//42
		IMG_ID_FONT_NAN_06SEKI,	//43
		IMG_ID_FONT_NAN_07KAI,	//44
		IMG_ID_FONT_NAN_08KYUU,	//45
		IMG_ID_FONT_NAN_09JOU,	//46
		IMG_ID_FONT_NAN_10SHOU,	//47
		IMG_ID_FONT_NAN_11GI,	//48
		IMG_ID_FONT_NAN_12JUTSU,	//49
		IMG_ID_FONT_NAN_13KOU,	//50
		IMG_ID_FONT_NAN_14JOU,	//51
		IMG_ID_FONT_NAN_15KEN,	//52
		IMG_ID_FONT_NAN_16KAI,	//53
		IMG_ID_FONT_NAN_17JO,	//54
		IMG_ID_FONT_NAN_18SEI,	//55
		IMG_ID_FONT_NAN_19SHIN,	//56
		IMG_ID_FONT_NAN_20SHIN,	//57
		IMG_ID_FONT_NAN_21SHOKU,	//58
		IMG_ID_FONT_NAN_22SHITSU,	//59
		IMG_ID_FONT_NAN_23HAI,	//60
		IMG_ID_FONT_NAN_24BUTSU,	//61
		IMG_ID_FONT_NAN_25HIN,	//62
		IMG_ID_FONT_NAN_26KAKU,	//63
		IMG_ID_FONT_NAN_27TOKU,	//64
		IMG_ID_FONT_NAN_28SAKU,	//65
		IMG_ID_FONT_NAN_29SEN,	//66
		IMG_ID_FONT_NAN_30TOU,	//67
		/**
		 * Ordinals 68 to 77 map to the entries ending in 52 and 80, from sub[68] = (821, 1, 52,
		 * 80) to sub[77] = (821, 247, 52, 80).
		 */
		IMG_ID_NIXIE_NUM0,	//68
		IMG_ID_NIXIE_NUM1,	//69
		IMG_ID_NIXIE_NUM2,	//70
		IMG_ID_NIXIE_NUM3,	//71
		IMG_ID_NIXIE_NUM4,	//72
		IMG_ID_NIXIE_NUM5,	//73
		IMG_ID_NIXIE_NUM6,	//74
		IMG_ID_NIXIE_NUM7,	//75
		IMG_ID_NIXIE_NUM8,	//76
		IMG_ID_NIXIE_NUM9,	//77
		IMG_ID_COUNTER_CIRCLE01,	//78
		IMG_ID_COUNTER_CIRCLE02,	//79
		IMG_ID_NIS0,	//80
		IMG_ID_NIS1,	//81
		IMG_ID_NIS2,	//82
		IMG_ID_NIS3,	//83
		IMG_ID_NIS4,	//84
		IMG_ID_NIS5,	//85
		IMG_ID_NIS6,	//86
		IMG_ID_NIS7,	//87
		IMG_ID_NIS8,	//88
		IMG_ID_NIS9,	//89
		IMG_ID_NIS_DOT,	//90
		IMG_ID_NIS_MISS,	//91
		IMG_ID_UP_S,	//92
		IMG_ID_DOWN_S,	//93
		IMG_ID_ATTACK_AUTO_COUNT,	//94
		IMG_ID_ATTACK_LIGHT,	//95
		IMG_ID_BT03_LIGHT,	//96
		IMG_ID_CHAT_WINDOW05,	//97
		IMG_ID_CM_LIGHT,	//98
		IMG_ID_COMBO_LIGHT,	//99
		IMG_ID_CURSOR,	//100
		IMG_ID_CURSOR_DOWN_L,	//101
		IMG_ID_CURSOR_LEFT_L,	//102
		IMG_ID_CURSOR_RIGHT_L,	//103
		IMG_ID_CURSOR_UP_L,	//104
		IMG_ID_CURSOR_Y_DOWN_L,	//105
		IMG_ID_CURSOR_Y_LEFT_L,	//106
		IMG_ID_CURSOR_Y_RIGHT_L,	//107
		IMG_ID_CURSOR_Y_UP_L,	//108
		IMG_ID_STATUS_BOARD03,	//109
		IMG_ID_STATUS_BOARD05,	//110
		/**
		 * Ordinal 111 maps to sub[111] = (873, 345, 52, 80), which shares its last two values with
		 * the NIXIE digit entries.
		 */
		IMG_ID_NIXIE_COLON,	//111
		IMG_ID_VIRTUALKEY_BG,	//112
		IMG_ID_VIRTUALKEY,	//113
		IMG_ID_COMBO_BG01,	//114
		IMG_ID_COMBO_BG02,	//115
		IMG_ID_FONT_SYN_PLUS,	//116
		IMG_ID_CLEARSTAR_EFF,	//117
		IMG_ID_TAP_EFF,	//118
		IMG_ID_FONT_SYN_KO,	//119
		IMG_ID_FONT_SYN_KURAI,	//120
		IMG_ID_SKILL_EFFECT,	//121
		IMG_ID_FONT_SYN_BYOU,	//122
	};

	/**
	 * Read only by ordinal in init, so entry k belongs to the constant with ordinal k. Both hold
	 * 123 items here; if there are fewer entries than constants, init throws
	 * ArrayIndexOutOfBoundsException. Because init reads the array when it runs, an entry replaced
	 * before init is the one that sub-image gets.
	 */
	public static Rectangle[] sub={
		new Rectangle(1, 1, 80, 108),
		new Rectangle(83, 1, 80, 108),
		new Rectangle(165, 1, 80, 108),
		new Rectangle(247, 1, 80, 108),
		new Rectangle(329, 1, 80, 108),
		new Rectangle(411, 1, 80, 108),
		new Rectangle(493, 1, 80, 108),
		new Rectangle(575, 1, 80, 108),
		new Rectangle(657, 1, 80, 108),
		new Rectangle(739, 1, 80, 108),
		new Rectangle(1, 111, 80, 108),
		new Rectangle(83, 111, 80, 108),
		new Rectangle(165, 111, 80, 108),
		new Rectangle(247, 111, 80, 108),
		new Rectangle(329, 111, 80, 108),
		new Rectangle(411, 111, 80, 108),
		new Rectangle(493, 111, 80, 108),
		new Rectangle(575, 111, 80, 108),
		new Rectangle(657, 111, 80, 108),
		new Rectangle(739, 111, 80, 108),
		new Rectangle(1, 221, 80, 108),
		new Rectangle(83, 221, 80, 108),
		new Rectangle(165, 221, 80, 108),
		new Rectangle(247, 221, 80, 108),
		new Rectangle(329, 221, 80, 108),
		new Rectangle(411, 221, 80, 108),
		new Rectangle(493, 221, 80, 108),
		new Rectangle(575, 221, 80, 108),
		new Rectangle(657, 221, 80, 108),
		new Rectangle(739, 221, 80, 108),
		new Rectangle(1, 331, 80, 108),
		new Rectangle(83, 331, 80, 108),
		new Rectangle(165, 331, 80, 108),
		new Rectangle(247, 331, 80, 108),
		new Rectangle(329, 331, 80, 108),
		new Rectangle(411, 331, 80, 108),
		new Rectangle(493, 331, 80, 108),
		new Rectangle(575, 331, 80, 108),
		new Rectangle(1, 441, 80, 80),
		new Rectangle(83, 441, 80, 80),
		new Rectangle(165, 441, 80, 80),
		new Rectangle(247, 441, 80, 80),
		new Rectangle(329, 441, 80, 80),
		new Rectangle(411, 441, 80, 80),
		new Rectangle(493, 441, 80, 80),
		new Rectangle(575, 441, 80, 80),
		new Rectangle(1, 523, 80, 80),
		new Rectangle(83, 523, 80, 80),
		new Rectangle(165, 523, 80, 80),
		new Rectangle(247, 523, 80, 80),
		new Rectangle(329, 523, 80, 80),
		new Rectangle(411, 523, 80, 80),
		new Rectangle(493, 523, 80, 80),
		new Rectangle(575, 523, 80, 80),
		new Rectangle(1, 605, 80, 80),
		new Rectangle(83, 605, 80, 80),
		new Rectangle(165, 605, 80, 80),
		new Rectangle(247, 605, 80, 80),
		new Rectangle(329, 605, 80, 80),
		new Rectangle(411, 605, 80, 80),
		new Rectangle(493, 605, 80, 80),
		new Rectangle(575, 605, 80, 80),
		new Rectangle(1, 687, 80, 80),
		new Rectangle(83, 687, 80, 80),
		new Rectangle(165, 687, 80, 80),
		new Rectangle(247, 687, 80, 80),
		new Rectangle(329, 687, 80, 80),
		new Rectangle(411, 687, 80, 80),
		new Rectangle(821, 1, 52, 80),
		new Rectangle(875, 1, 52, 80),
		new Rectangle(929, 1, 52, 80),
		new Rectangle(821, 83, 52, 80),
		new Rectangle(875, 83, 52, 80),
		new Rectangle(929, 83, 52, 80),
		new Rectangle(821, 165, 52, 80),
		new Rectangle(875, 165, 52, 80),
		new Rectangle(929, 165, 52, 80),
		new Rectangle(821, 247, 52, 80),
		new Rectangle(1, 769, 248, 248),
		new Rectangle(251, 769, 210, 210),
		new Rectangle(493, 687, 30, 40),
		new Rectangle(525, 687, 30, 40),
		new Rectangle(557, 687, 30, 40),
		new Rectangle(589, 687, 30, 40),
		new Rectangle(621, 687, 30, 40),
		new Rectangle(493, 729, 30, 40),
		new Rectangle(525, 729, 30, 40),
		new Rectangle(557, 729, 30, 40),
		new Rectangle(589, 729, 30, 40),
		new Rectangle(621, 729, 30, 40),
		new Rectangle(501, 771, 30, 40),
		new Rectangle(593, 771, 76, 40),
		new Rectangle(533, 771, 28, 40),
		new Rectangle(563, 771, 28, 40),
		new Rectangle(875, 247, 96, 96),
		new Rectangle(719, 691, 54, 54),
		new Rectangle(653, 745, 34, 24),
		new Rectangle(653, 691, 64, 52),
		new Rectangle(657, 461, 124, 120),
		new Rectangle(657, 331, 128, 128),
		new Rectangle(787, 331, 84, 84),
		new Rectangle(657, 583, 52, 52),
		new Rectangle(711, 583, 52, 52),
		new Rectangle(657, 637, 52, 52),
		new Rectangle(711, 637, 52, 52),
		new Rectangle(765, 583, 52, 52),
		new Rectangle(819, 583, 52, 52),
		new Rectangle(765, 637, 52, 52),
		new Rectangle(819, 637, 52, 52),
		new Rectangle(783, 497, 68, 68),
		new Rectangle(787, 417, 78, 78),
		new Rectangle(873, 345, 52, 80),
		new Rectangle(463, 813, 208, 208),
		new Rectangle(775, 691, 84, 84),
		new Rectangle(673, 777, 206, 92),
		new Rectangle(673, 871, 70, 152),
		new Rectangle(745, 871, 80, 108),
		new Rectangle(927, 345, 86, 86),
		new Rectangle(827, 871, 64, 64),
		new Rectangle(943, 433, 80, 108),
		new Rectangle(943, 543, 80, 108),
		new Rectangle(923, 653, 100, 100),
		new Rectangle(943, 755, 80, 108),
	};
	/**
	 * One slot per IMGID, filled by init. Each slot stays null until then.
	 */
	private TextureUsageInf[] usageInfos;

	/**
	 * Public, but getUsageInfo only reads the instance from get(), so a separately built and
	 * initialized instance is never seen by those lookups.
	 */
	public TxtFontSyn(){
		usageInfos = new TextureUsageInf[IMGID.values().length];
	}

	public static TxtFontSyn get(){
		return self;
	}

	/**
	 * Uses the three-argument init instead of the one-argument super.init used by the other
	 * atlases in this package. The loop follows that call and wraps getTexture() with every
	 * region. Calling init again replaces every slot with a new TextureUsageInf.
	 */
	@Override
	public void init(UITextureManager.TextureResources texRes) {
		init(texRes, true, 4);
		for(IMGID imgid : IMGID.values()) {
			usageInfos[imgid.ordinal()] = new TextureUsageInf(getTexture(), sub[imgid.ordinal()]);
		}
	}

	/**
	 * For example, IMG_ID_FONT_SYN_A has ordinal 10, so this returns usageInfos[10], built from
	 * sub[10] = (1, 111, 80, 108). It returns null if init has not yet run on the shared instance.
	 */
	public static TextureUsageInf getUsageInfo(IMGID subImg){
		return get().usageInfos[subImg.ordinal()];
	}
}
