/*
 * Keys for downloaded animations, each holding the motion ID that SystemResourceManager looks up
 * to find the animation file.
 */
package com.veldevo.deathland.system.resource;

public enum SystemAnimation implements SystemAnimationKey {
	TREASURE_CHEST_OPEN(331800128301L),
	YEN_COINS_SCATTER(331800228901L);
	
	private final long motionID;
	
	private SystemAnimation(long motionID) {
		this.motionID = motionID;
	}
	
	long getMotionID() {
		return motionID;
	}
}
