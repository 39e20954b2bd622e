/*
 * Lets followers register and drop listeners for a target's movement deltas.
 */
package com.veldevo.nks.engine.nks3d;

public interface FollowableTarget {
	public void addMoveListener(MoveListener moveListener);
	public void removeMoveListener(MoveListener moveListener);
}
