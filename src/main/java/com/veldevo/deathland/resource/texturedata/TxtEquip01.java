/*
 * Keeps one shared instance mapping 44 icons, 24 weapons then 20 other equipment, to 64x64 cells
 * of one texture at a 66-pixel pitch, seven columns wide. init pairs each IMGID with the rectangle
 * at its ordinal, getUsageInfo returns that pairing, and the enum helpers turn 1-based icon
 * numbers into IDs.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtEquip01 extends TextureData {
	private static TxtEquip01 self = new TxtEquip01();
	
	public static TxtEquip01 get() {
		return self;
	}
	
	/*
	 * イメージ
	 */
	public static Rectangle sub[] = {
	    new Rectangle(1, 1, 64, 64),
	    new Rectangle(67, 1, 64, 64),
	    new Rectangle(133, 1, 64, 64),
	    new Rectangle(199, 1, 64, 64),
	    new Rectangle(265, 1, 64, 64),
	    new Rectangle(331, 1, 64, 64),
	    new Rectangle(397, 1, 64, 64),
	    new Rectangle(1, 67, 64, 64),
	    new Rectangle(67, 67, 64, 64),
	    new Rectangle(133, 67, 64, 64),
	    new Rectangle(199, 67, 64, 64),
	    new Rectangle(265, 67, 64, 64),
	    new Rectangle(331, 67, 64, 64),
	    new Rectangle(397, 67, 64, 64),
	    new Rectangle(1, 133, 64, 64),
	    new Rectangle(67, 133, 64, 64),
	    new Rectangle(133, 133, 64, 64),
	    new Rectangle(199, 133, 64, 64),
	    new Rectangle(265, 133, 64, 64),
	    new Rectangle(331, 133, 64, 64),
	    new Rectangle(397, 133, 64, 64),
	    new Rectangle(1, 199, 64, 64),
	    new Rectangle(67, 199, 64, 64),
	    new Rectangle(133, 199, 64, 64),
	    new Rectangle(1, 265, 64, 64),
	    new Rectangle(67, 265, 64, 64),
	    new Rectangle(133, 265, 64, 64),
	    new Rectangle(199, 265, 64, 64),
	    new Rectangle(265, 265, 64, 64),
	    new Rectangle(331, 265, 64, 64),
	    new Rectangle(397, 265, 64, 64),
	    new Rectangle(1, 331, 64, 64),
	    new Rectangle(67, 331, 64, 64),
	    new Rectangle(133, 331, 64, 64),
	    new Rectangle(199, 331, 64, 64),
	    new Rectangle(265, 331, 64, 64),
	    new Rectangle(331, 331, 64, 64),
	    new Rectangle(397, 331, 64, 64),
	    new Rectangle(1, 397, 64, 64),
	    new Rectangle(67, 397, 64, 64),
	    new Rectangle(133, 397, 64, 64),
	    new Rectangle(199, 397, 64, 64),
	    new Rectangle(265, 397, 64, 64),
	    new Rectangle(331, 397, 64, 64),
	};
	
	/**
	 * Ordinals follow sub row by row: weapons fill three full rows and three cells of the fourth
	 * (y=199), so IMG_ID_EQUIP01 at ordinal 24 starts the fifth row at 1,265; the last row holds
	 * six cells, for 44 in all.
	 */
	public static enum IMGID {
	    IMG_ID_WEAPON01,
	    IMG_ID_WEAPON02,
	    IMG_ID_WEAPON03,
	    IMG_ID_WEAPON04,
	    IMG_ID_WEAPON05,
	    IMG_ID_WEAPON06,
	    IMG_ID_WEAPON07,
	    IMG_ID_WEAPON08,
	    IMG_ID_WEAPON09,
	    IMG_ID_WEAPON10,
	    IMG_ID_WEAPON11,
	    IMG_ID_WEAPON12,
	    IMG_ID_WEAPON13,
	    IMG_ID_WEAPON14,
	    IMG_ID_WEAPON15,
	    IMG_ID_WEAPON16,
	    IMG_ID_WEAPON17,
	    IMG_ID_WEAPON18,
	    IMG_ID_WEAPON19,
	    IMG_ID_WEAPON20,
	    IMG_ID_WEAPON21,
	    IMG_ID_WEAPON22,
	    IMG_ID_WEAPON23,
	    IMG_ID_WEAPON24,
	
	    IMG_ID_EQUIP01,
	    IMG_ID_EQUIP02,
	    IMG_ID_EQUIP03,
	    IMG_ID_EQUIP04,
	    IMG_ID_EQUIP05,
	    IMG_ID_EQUIP06,
	    IMG_ID_EQUIP07,
	    IMG_ID_EQUIP08,
	    IMG_ID_EQUIP09,
	    IMG_ID_EQUIP10,
	    IMG_ID_EQUIP11,
	    IMG_ID_EQUIP12,
	    IMG_ID_EQUIP13,
	    IMG_ID_EQUIP14,
	    IMG_ID_EQUIP15,
	    IMG_ID_EQUIP16,
	    IMG_ID_EQUIP17,
	    IMG_ID_EQUIP18,
	    IMG_ID_EQUIP19,
	    IMG_ID_EQUIP20,
	    ;

		/**
		 * iconIndex is 1-based: 1 gives ordinal 0, IMG_ID_WEAPON01. Values 25 to 44 are not
		 * rejected and land on equipment IDs, while 0 or less throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static IMGID getWeapon(int iconIndex) {
			return IMGID.values()[iconIndex - 1];
		}

		/**
		 * Skips the 24 weapon constants: iconIndex 1 gives 1 + 24 - 1 = 24, IMG_ID_EQUIP01; 20
		 * gives 43, the last constant, and 21 or more throws.
		 */
		public static IMGID getEquip(int iconIndex) {
			return IMGID.values()[iconIndex + 24 - 1];
		}
	
	}
	
	
	private TextureUsageInf [] usageInfos = new TextureUsageInf[IMGID.values().length];
	
	@Override
	public void init(UITextureManager.TextureResources texRes) {
		// super.init receives texRes before the loop reads getTexture for every cell.
		super.init(texRes);
		
		for(IMGID id : IMGID.values()) {
			this.usageInfos[id.ordinal()] = new TextureUsageInf(getTexture(), TxtEquip01.sub[id.ordinal()]);
		}
	}
	
	public static TextureUsageInf getUsageInfo(IMGID subImg) {
		// Returns null for any ID until init has run on the shared instance.
		return TxtEquip01.get().usageInfos[subImg.ordinal()];
	}
}
