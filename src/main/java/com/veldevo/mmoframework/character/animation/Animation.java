/*
 * Plays one named instance of a shared AnimationResource by sending play, stop, rewind, sync,
 * speed and bone-matrix calls to GL20Wrap under this instance's unique name. Each instance's name
 * is the base name plus a static counter, so two Animations over one resource stay separate on the
 * native side. As a UsableResource, load takes a use on the shared resource and then binds this
 * instance to it by the resource's unique name. unload undoes this in reverse order. isPlaying is
 * a local cache that play, stop, rewind and replay set, and that isScenePlaying refreshes from the
 * native layer.
 */
package com.veldevo.mmoframework.character.animation;

import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.ResourceLoader;

public class Animation extends UsableResource {
	/**
	 * Shared by every Animation; makeName takes the next value on each construction.
	 */
	private static int serial_id = 0;

	public enum ANIM_TYPE {
		NONE,
		LOOPON,
		LOOPOFF,
		KEEPEND,
	};

	private final AnimationResource animResource;
	private final String name;
	private boolean isPlaying = false;
	private ANIM_TYPE currentAnimType;

	
	public Animation(String name, AnimationResource animationResource) {
		this.animResource = animationResource;
		this.name = makeName(name);
		LogUtil.logd("Animation",
				"animation: " + name);
	}

	/**
	 * The resource comes from the factory cache, so loaders with the same unique identifier share
	 * one resource.
	 */
	public Animation(String name, ResourceLoader bbmFile) {
		this.animResource = AnimationFactory.get().createAnimationResource(bbmFile);
		this.name = makeName(name);
		LogUtil.logd("Animation",
				"animation: " + name);
	}
	
	private String makeName(String baseName) {
		// Post-increment: the first "walk" becomes "walk_0" and the next "walk_1".
		return baseName + "_" + serial_id ++;
	}

	/**
	 * @return the animResource
	 */
	public AnimationResource getAnimResource() {
		return animResource;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	public void play(ANIM_TYPE animType) {
		isPlaying = true;
		currentAnimType = animType;
		// The enum ordinal is passed as the play mode, so ANIM_TYPE's order must match what the
		// native side expects; the start offset here is 0.
		GL20Wrap.animationPlay(name, animType.ordinal(), 0);
	}
	
	public void play(ANIM_TYPE animType, long addStartTime) {
		isPlaying = true;
		currentAnimType = animType;
		GL20Wrap.animationPlay(name, animType.ordinal(), addStartTime);
	}
	
	public void sync(Animation src) {
		isPlaying = src.isPlaying;
		currentAnimType = src.currentAnimType;
		
		// Copies the cached state from src and asks the native layer to align this instance with
		// src by name.
		GL20Wrap.animationSync(name, src.name);
	}
	
	public void stop() {
		// Depends on the cached flag; if native playback ended and isScenePlaying was never called
		// since, the flag is still true and the stop call still goes out.
		if( isPlaying ) {
			isPlaying = false;
			GL20Wrap.animationStop(name);
		}
	}

	public void rewind() {
		isPlaying = false;
		GL20Wrap.animationRewind(name);
	}
	
	public void replay() {
		if(!isPlaying) {
			isPlaying = true;
			GL20Wrap.animationReplay(name);
		}
	}
	
	public boolean isScenePlaying() {
		// Overwrites the cache with the native state, which is what keeps stop and replay's checks
		// current.
		isPlaying = GL20Wrap.animationIsPlaying(getName());
		return isPlaying;
	}
	
	@Override
	protected void load() {
		if(LogUtil.isEnable()) {
			LogUtil.loge("Animation",
					"Loading animation: " + name);
		}
		
		// The resource use comes before animationLoad and is released after animationUnload.
		getAnimResource().use();
		
	   	GL20Wrap.animationLoad(name, getAnimResource().getUniqueName());
	}

	@Override
	protected void unload() {
		if(LogUtil.isEnable()) {
			LogUtil.logd("Animation",
					"Unloading animation: " + name);
		}
        
       	GL20Wrap.animationUnload(name);
       	getAnimResource().release();
	}

	public ANIM_TYPE getCurrentAnimType() {
		return currentAnimType;
	}

	public boolean isReleased() {
		// Counts as released when either this instance or its shared resource has no users left.
		return (getUsers() <= 0) || (getAnimResource().getUsers() <= 0);
	}

	public void setAnimationSpeed(float speed) {
		GL20Wrap.setAnimationSpeed(name, speed);
	}

	public float getAnimationSpeed() {
		return GL20Wrap.getAnimationSpeed(name);
	}

	public int getLength() {
		return animResource != null ? animResource.getLength() : 0;
	}

	public boolean getMatrix(String boneName, float[] outMatrix) {
		// Writes from index 0 of outMatrix and returns the native call's result.
		return GL20Wrap.getAnimationMatrix(name, boneName, outMatrix, 0);
	}
}
