/*
 * Vertical or horizontal choice that GTX text selects by exact constant name.
 */
package com.veldevo.mmoframework.ui.goldtree.xml;

public enum Orientation {
	VERTICAL,HORIZONTAL;
	
	public static Orientation parse(String xmlParameter,UIParser parser){
		return Orientation.valueOf(xmlParameter);
	}
}
