/*
 * Lists each kind of UI definition with the ID code and external-storage folder that
 * UIDefinitionFileManager uses to sort downloaded files.
 */
package com.veldevo.deathland.ui.goldtree;

public enum UIDefinitionType {
	
	UI(80800101, UIDefinitionFileManager.kGoldtreeFolder + "ui/"),
	COMPONENT(80800102, UIDefinitionFileManager.kGoldtreeFolder + "/ui/component/"),
	LAYOUT(80800201, UIDefinitionFileManager.kGoldtreeFolder + "layout/"),
	WINDOW(80800301, UIDefinitionFileManager.kGoldtreeFolder + "window/"),
	NUMBERS(80800401, UIDefinitionFileManager.kGoldtreeFolder + "numbers/"),
	SLIDER(80800501, UIDefinitionFileManager.kGoldtreeFolder + "slider/"),
	;
	
	UIDefinitionType(int _code, String _folder) {
		this.code = _code;
		this.folder = _folder;
	}
	
	/**
	 * Equals a resource ID divided by 100000000.
	 */
	int code;
	String folder;
}
