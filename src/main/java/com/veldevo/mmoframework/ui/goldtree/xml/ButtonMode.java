/*
 * Button set choices, parsed from text by exact constant name through valueOf.
 */
package com.veldevo.mmoframework.ui.goldtree.xml;

public enum ButtonMode {
	NOBUTTON,
	YESNO,
	OK;

	public static ButtonMode parse(String value, UIParser uiParser) {
		return ButtonMode.valueOf(value);
	}
}
