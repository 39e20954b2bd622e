package com.veldevo.deathland.ui.properties;

import com.veldevo.deathland.ui.goldtree.component.UISkillSlot;

public interface UIPlatformProperties {
	/**
	 * choose ui xml file for the given file name
	 * @param fileName requested xml file name
	 * @return xml file name to use on this platform
	 */
	public abstract String choseXmlFile(String fileName);
	
	/**
	 * whether the splash background image is scaled based on height
	 */
	public abstract boolean isSplashBgScaleBaseOnHeight();
	
	public abstract boolean isNeedChangeSize();
	
	public abstract boolean isNeedChangeOffset();
	
	/**
	 * Sets the slot's name, image, gravity, scale and offset for slot position skillNo out of
	 * skillMax slots.
	 */
	public abstract void setSkillSlot(UISkillSlot slot, int nameId, int skillNo, int skillMax);
}
