/*
 * Same as ROTATE_CAMERA_ABS_Z, but it reports itself as blocking.
 */
package com.veldevo.nks.engine.nks3d.command;

public class ROTATE_CAMERA_ABS_Z_WAIT extends ROTATE_CAMERA_ABS_Z {

	@Override
	public boolean isBlocking() {
		return true;
	}

}
