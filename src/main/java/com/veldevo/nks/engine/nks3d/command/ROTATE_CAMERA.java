/*
 * Moves the camera around the camera focus point in the XZ plane over a number of frames.
 * buildFrom reads the angle in degrees and the frame count. onStart sets the timer, copies the
 * camera position twice and converts the angle to radians. Each onUpdate rotates the copy by the
 * elapsed fraction of the angle and moves the camera there, until the timer finishes.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandAsynch;
import com.veldevo.nks.engine.nks3d.NKCamera;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

/**
 * Rotate the Camera around its focus point in the XZ plane by the given angle
 *
 */
public class ROTATE_CAMERA extends RunningCommandAsynch {
	float rotAngle;
	/** the time in which the camera rotates in frames */
	int frameLength;
	/** work vector */
	Vector3F tempPos = new Vector3F();
	/** work vector */
	Vector3F startPos = new Vector3F();
	/** the timer to count frames*/
	HotTimer timer = new HotTimer();
	
	@Override
	public void onStart() {
		timer.set((int)getScriptEngine().framesToMillis(frameLength));
		
		tempPos.set(getScriptEngine().getNk3dWorld().getCamera().getPosition());
		startPos.set(getScriptEngine().getNk3dWorld().getCamera().getPosition());

		// The conversion overwrites the field itself, so onStart must run once per build; a second
		// run would convert the radians again.
		rotAngle = (float)Math.toRadians(rotAngle);
		getScriptEngine().getNk3dWorld().getCameraFocus().unfollow();
	}

	@Override
	public void onUpdate() {
		timer.run();
		// Example: a 90 degree argument becomes about 1.571 radians, so at half the elapsed time
		// the offset angle is about 0.785.
		float varyingAngle = rotAngle * timer.getElapsedTimeRatio();
		// Each frame rotates from the fixed startPos rather than the last result, so the angle
		// stays measured from the start.
		Vector3F.rotatePointXZ(tempPos, startPos,
				getScriptEngine().getNk3dWorld().getCameraFocus().getPosition(), varyingAngle);
		NKCamera camera = getScriptEngine().getNk3dWorld().getCamera();
		camera.moveTo(tempPos);
	}
	@Override
	public void onEnd() {
	}

	@Override
	public void onTouchDown() {
	}

	@Override
	public boolean isFinished() {
		return timer.isFinished();
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
		this.rotAngle = functionCall.getFloatParameter(0);
		this.frameLength = functionCall.getIntParameter(1);
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[] { ArgType.FLOAT,ArgType.INT};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
		// Check the error of function parameters
		if(fcall.getIntParameter(1)<0){
			// Only a negative frame count is rejected; zero passes this check.
			result.addError(new NKSFunctionParamOutOfRange(fcall, 1, 0, Integer.MAX_VALUE));
		}
	}
}
