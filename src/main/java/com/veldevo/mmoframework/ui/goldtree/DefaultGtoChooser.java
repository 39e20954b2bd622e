/*
 * GtoChooser that returns the given loader unchanged, so no other resource is picked.
 */
package com.veldevo.mmoframework.ui.goldtree;

import com.veldevo.utils.ResourceLoader;

public class DefaultGtoChooser implements GtoChooser {
	@Override
	public ResourceLoader chooseGto(ResourceLoader gtoFile) {
		return gtoFile;
	}
}
