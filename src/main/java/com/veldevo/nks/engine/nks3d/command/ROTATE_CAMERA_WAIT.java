/*
 * Same as ROTATE_CAMERA, but it reports itself as blocking.
 */
package com.veldevo.nks.engine.nks3d.command;

public class ROTATE_CAMERA_WAIT extends ROTATE_CAMERA {

	@Override
	public boolean isBlocking() {
		return true;
	}

}
