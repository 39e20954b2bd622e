/*
 * Android settings for the UI: XML names pass through unchanged, size and offset changes are off,
 * the splash background scales by height only in landscape, and skill slots are laid out from
 * fixed tables.
 */
package com.veldevo.deathland.ui.properties;

import com.veldevo.deathland.ui.goldtree.component.UISkillSlot;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;

public class UIPlatformPropertiesAndroid implements UIPlatformProperties {

	@Override
	public boolean isSplashBgScaleBaseOnHeight() {
		return ScreenOrientationManager.get().isLandscape();
	}

	@Override
	public String choseXmlFile(String fileName) {
		return fileName;
	}

	@Override
	public boolean isNeedChangeSize() {
		return false;
	}

	@Override
	public boolean isNeedChangeOffset() {
		return false;
	}
	
	@Override
	public void setSkillSlot(UISkillSlot slot, int nameId, int skillNo, int skillMax) {
		if (slot != null) {
			slot.name = "skillslot" + nameId;
			slot.imageDef = "InterfaceBase.IMG_ID_SKILL_SAUCER";
			slot.multiTouch = true;
			slot.gravity = Gravity.SOUTHEAST;
			slot.setScale(0.7f, 0.7f);
			// Offsets are (x, y) pairs read at skillNo * 2 and skillNo * 2 + 1, so skillNo 2 gives
			// (-98, -17). With any slot count other than four, a fourth slot gets (0, 0).
			if (skillMax == 4) {
				int[] Skill4Tbl = {-268, -17, -183, -17, -98, -17, -13, -17};
				slot.setOffset(Skill4Tbl[skillNo * 2], Skill4Tbl[skillNo * 2 + 1]);
			}else {
				int[] Skill3Tbl = {-268, -17, -183, -17, -98, -17, 0, 0};
				slot.setOffset(Skill3Tbl[skillNo * 2], Skill3Tbl[skillNo * 2 + 1]);
			}
		}
	}

	
}
