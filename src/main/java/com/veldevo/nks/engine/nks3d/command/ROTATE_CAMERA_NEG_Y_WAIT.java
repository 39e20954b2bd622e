/*
 * Same as ROTATE_CAMERA_NEG_Y, but it reports itself as blocking.
 */
package com.veldevo.nks.engine.nks3d.command;

public class ROTATE_CAMERA_NEG_Y_WAIT extends ROTATE_CAMERA_NEG_Y {

	@Override
	public boolean isBlocking() {
		return true;
	}

}
