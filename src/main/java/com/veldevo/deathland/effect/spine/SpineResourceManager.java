/*
 * Collects the resource ids that spine entities refer to. fetchAllResources walks every entry of
 * the SpineFacade sparse array and adds each entity's json, texture and atlas id into the caller's
 * set.
 */
package com.veldevo.deathland.effect.spine;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.effect.Spine;
import com.veldevo.deathland.entity.facade.effect.SpineFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.Set;

public class SpineResourceManager {

	/**
	 * Created eagerly when the class loads, and get always returns this one instance.
	 */
	private static SpineResourceManager self = new SpineResourceManager();

	public static SpineResourceManager get(){
		return self;
	}

	public void fetchAllResources(Set<Long> updatingResourceIds){
		LongSparseArray<Entity> sa = SpineFacade.get().getSparseArray();
		int size = sa.size();
		for(int k = 0; k < size; ++k){
			// Every value is cast to Spine, so an entry of another type throws ClassCastException.
			Spine it = (Spine) sa.valueAt(k);

			long json = it.getJson();
			// Ids of zero or below are skipped. An id shared by several entities is kept once,
			// because the target is a Set.
			if(json > 0){
				updatingResourceIds.add(json);
			}
			long ktx = it.getTexture();
			if(ktx > 0){
				updatingResourceIds.add(ktx);
			}
			long atlas = it.getAtlas();
			if(atlas > 0){
				updatingResourceIds.add(atlas);
			}
		}
		

	}

}
