/*
 * Singleton cache that hands out one AnimationResource per key, so Animations built from the same
 * file share native data. Plain resources are keyed by the loader's unique identifier. Parented
 * ones use the parent's name, "_", then that identifier. This class only ever adds entries, so a
 * resource stays cached after its users release it.
 */
package com.veldevo.mmoframework.character.animation;

import com.veldevo.utils.ResourceLoader;

import java.util.HashMap;

public class AnimationFactory {
	
	HashMap<String, AnimationResource> resourceMap = new HashMap<>();
	private static AnimationFactory self = new AnimationFactory();

	public static AnimationFactory get() {
		return self;
	}
	
	public AnimationResource createAnimationResource(ResourceLoader bbmFile) {
		AnimationResource anim = resourceMap.get(bbmFile.getUniqueIdentifier());
		if(anim==null) {
			anim = new AnimationResource(bbmFile);
			resourceMap.put(bbmFile.getUniqueIdentifier(), anim);
		}
		return anim;
	}
	
	AnimationResource createAnimationWithParentResource(
			ResourceLoader bbmFile,
			AnimationResource parent) {
		// The lookup key is built by the same static method the resource uses for getUniqueName,
		// so the put key matches later lookups.
		AnimationResource ret = resourceMap.get(
				AnimationWithParentResource.getUniqueName(bbmFile, parent));
		if( ret == null ) {
			ret = new AnimationWithParentResource(bbmFile, parent);
			resourceMap.put(ret.getUniqueName(), ret);
		}
		return ret;
	}
}
