/*
 * Side or corner choices, plus AUTO, that GTX attributes select by exact constant name.
 */
package com.veldevo.mmoframework.ui.goldtree.xml;

public enum HidePreference {
	AUTO,LEFT,RIGHT,TOP,BOTTOM,TOPLEFT,TOPRIGHT,BOTTOMLEFT,BOTTOMRIGHT;

	public static HidePreference parse(String xml,UIParser parser){
		return HidePreference.valueOf(xml);
	}
}
