/*
 * Receives the change in position, not the new position, after a target moves.
 */
package com.veldevo.nks.engine.nks3d;

public interface MoveListener {
	public void onTargetMoved(float dx,float dy,float dz);
}
