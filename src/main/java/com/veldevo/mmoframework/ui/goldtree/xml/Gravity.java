/*
 * Nine named positions that GTX attributes select by exact constant name through parse.
 */
package com.veldevo.mmoframework.ui.goldtree.xml;

public enum Gravity {
	NORTH,SOUTH,EAST,WEST,NORTHEAST,NORTHWEST,SOUTHEAST,SOUTHWEST,CENTER;
	
	public static Gravity parse(String xmlParameter,UIParser parser){
		return Gravity.valueOf(xmlParameter);
	}
}
