/*
 * Singleton text processor that replaces every "$USERNAME" in a text with the local user's playing
 * character name, and returns no object getter for any id.
 */
package com.veldevo.deathland.nks;

import com.veldevo.mmoframework.ui.goldtree.xml.DynamicTextProcessor;
import com.veldevo.mmoframework.user.User;

public class DLNKSTextProcessor implements DynamicTextProcessor {
	
	private static DLNKSTextProcessor self = new DLNKSTextProcessor();
	
	
	public static DLNKSTextProcessor get() {
		return self;
	}
	@Override
	public String processDynamicText(String text) {
		// The name is fetched on every call, whether or not the text contains the placeholder.
		return text.replace("$USERNAME", User.getLocalUser().getPlayingCharacter().getName());
	}
	@Override
	public ObjectGetter processDynamicTextObjGetter(String objId) {
		return null;
	}

}
