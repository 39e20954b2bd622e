/*
 * Same as ROTATE_CAMERA_NEG_X, but it reports itself as blocking.
 */
package com.veldevo.nks.engine.nks3d.command;

public class ROTATE_CAMERA_NEG_X_WAIT extends ROTATE_CAMERA_NEG_X {

	@Override
	public boolean isBlocking() {
		return true;
	}

}
