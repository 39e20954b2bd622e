/*
 * Turns a dynamic text key into a finished string, or into a getter that supplies an object later.
 */
package com.veldevo.mmoframework.ui.goldtree.xml;

public interface DynamicTextProcessor {
	String processDynamicText(String dynamicText);

	public static interface StringGetter {
		String getString();
	}

	public static interface ObjectGetter {
		Object getObject();
	}

	ObjectGetter processDynamicTextObjGetter(String dynamicText);
}
