package com.veldevo.nks.engine.nks3d.command;

/**
 * Rotate the Camera X-Axis by the given angle (SEMI-ABSolute version)
 *
 */
public class ROTATE_CAMERA_BY_ABS_X extends ROTATE_CAMERA_ABS_X {
	/*
	 * SEMI-ABSolute version means the rotating amount is based on the cam's pitch angle
	 */

	@Override
	public void onStart() {
		timer.set((int)getScriptEngine().framesToMillis(frameLength));
		startAngle = getScriptEngine().getNk3dWorld().getCamera().getRotateX();
		// The argument becomes an offset from the current angle, with no wrapping, so 350 plus 20
		// runs to 370.
		rotAngle += startAngle;
		getScriptEngine().getNk3dWorld().getCameraFocus().unfollow();
		// if length is not set, immediately rotate
		if( frameLength <= 0 )
			getScriptEngine().getNk3dWorld().getCamera().rotateX(rotAngle);
	}
}
