/*
 * Passes each movement delta a target reports on to its follower's moveBy, unchanged.
 */
package com.veldevo.nks.engine.nks3d;

import com.google.j2objc.annotations.Weak;

public class FollowMoveListener implements MoveListener{
	@Weak
	final Follower follower;
	
	public FollowMoveListener(Follower f){
		follower=f;
	}
	
	@Override
	public void onTargetMoved(float dx, float dy, float dz) {
		follower.moveBy(dx, dy, dz);
	}

}
