/*
 * Groups Animations under int keys and loads or releases them as one unit. Using the set takes a
 * use on every member, and releasing it releases every member. With loadSlowly set, a LoadSmoother
 * wait follows each member's use, which spreads the load work out.
 */
package com.veldevo.mmoframework.character.animation;

import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.mmoframework.gl3d.dualthread.LoadSmoother;

import java.util.HashMap;
import java.util.Map;

public class AnimationSet extends UsableResource {
	private final Map<Integer, Animation> animationMap = new HashMap<>();
	private boolean loadSlowly = false;

	public void addAnimation(int key, Animation animation) {
		// An existing key is replaced without releasing the Animation that held it.
		animationMap.put(key, animation);
	}

	@Override
	public String toString() {
		String ret = "";
		for(Map.Entry<Integer, Animation> entry : animationMap.entrySet()) {
			ret += entry.getKey() + ": " + entry.getValue() + "\n";
		}
		return ret;
	}
	
	public Animation getAnimation(int key) {
		// Returns null for a key that was never added.
		return animationMap.get(key);
	}

	@Override
	public void load() {
		for(Animation animation : animationMap.values()) {
			animation.use();
			// Read during load, so it must be set before the set is first used.
			if( loadSlowly ) {
				LoadSmoother.waitAfterLoad();
			}
		}
	}

	@Override
	public void unload() {
		for(Animation animation : animationMap.values()) {
			animation.release();
		}
	}

	public void setLoadSlowly(boolean loadSlowly) {
		this.loadSlowly = loadSlowly;
	}
}
