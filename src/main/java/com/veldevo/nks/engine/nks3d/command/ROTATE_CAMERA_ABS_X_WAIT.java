/*
 * Same as ROTATE_CAMERA_ABS_X, but it reports itself as blocking.
 */
package com.veldevo.nks.engine.nks3d.command;

public class ROTATE_CAMERA_ABS_X_WAIT extends ROTATE_CAMERA_ABS_X {

	@Override
	public boolean isBlocking() {
		return true;
	}

}
