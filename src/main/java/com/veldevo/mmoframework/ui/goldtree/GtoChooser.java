package com.veldevo.mmoframework.ui.goldtree;

import com.veldevo.utils.ResourceLoader;

public interface GtoChooser {
	public ResourceLoader chooseGto(ResourceLoader gtoFile);
}
