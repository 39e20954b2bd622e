/*
 * An Animation whose resource is the factory's parented resource, shared for each pair of bbm file
 * and parent.
 */
package com.veldevo.mmoframework.character.animation;

import com.veldevo.utils.ResourceLoader;

public class AnimationWithParent extends Animation {

	public AnimationWithParent(String name, ResourceLoader bbmFile, AnimationResource parent) {
		super(name, AnimationFactory.get().createAnimationWithParentResource(bbmFile, parent));
	}

}
