/*
 * Base for objects that track one target at a time: each follower's single listener moves from
 * target to target, and every delta the target reports ends up in moveBy.
 */
package com.veldevo.nks.engine.nks3d;

public abstract class Follower {
	FollowableTarget followTarget;
	FollowMoveListener moveListener=new FollowMoveListener(this);
	
	public void followTarget(FollowableTarget target){
		// Following the current target again does nothing, so the listener is never registered
		// twice.
		if(followTarget!=target){
			unfollow();
			target.addMoveListener(moveListener);
			followTarget=target;
		}
	}
	
	public void unfollow(){
		if(followTarget!=null){
			followTarget.removeMoveListener(moveListener);
			followTarget=null;
		}
	}
	
	public abstract void moveBy(float x,float y,float z);
}
