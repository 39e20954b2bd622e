/*
 * Key for an animation bundled in the app assets; its loader is built when this enum class
 * initializes, and SystemResourceManager.load turns it into an animation resource.
 */
package com.veldevo.deathland.system.resource;

import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.utils.ResourceLoader;

public enum SystemAnimationLocal implements SystemAnimationKey {
	ARROW_DEF(new AssetsFileLoader("animation/bbm/ob_nanc_0029.mp3", true).toSDCardFileLoader());
	
	private final ResourceLoader bbmFile;
	
	private SystemAnimationLocal(ResourceLoader bbmFile) {
		this.bbmFile = bbmFile;
	}
	
	ResourceLoader getBBMFile() {
		return bbmFile;
	}
}
