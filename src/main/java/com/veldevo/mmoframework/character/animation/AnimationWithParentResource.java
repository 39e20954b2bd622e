/*
 * Animation data loaded from its own bbm file and then linked on the native side to a parent
 * resource. Its name joins both, so one file under different parents loads as separate resources.
 */
package com.veldevo.mmoframework.character.animation;

import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.utils.ResourceLoader;
import com.google.j2objc.annotations.Weak;

public class AnimationWithParentResource extends AnimationResource {

	private final String uniqueName;
	@Weak
	private final AnimationResource parent;
	/**
	 * A parent named "base" and a file identified as "arm" give "base_arm".
	 */
	static String getUniqueName(ResourceLoader bbmFile, AnimationResource parent) {
		return parent.getUniqueName() + "_" + bbmFile.getUniqueIdentifier();
	}
	
	AnimationWithParentResource(ResourceLoader bbmFile, AnimationResource parent) {
		super(bbmFile);
		this.parent = parent;
		this.uniqueName = getUniqueName(bbmFile, parent);
	}
	
	@Override
	protected void load() {
		// The base load calls the overridden getUniqueName, so the data is registered under the
		// combined name before the parent link is set.
		super.load();
		GL20Wrap.setParentAnimation(getUniqueName(), parent.getUniqueName());
	}

	
	public String getUniqueName() {
		return uniqueName;
	}
}
