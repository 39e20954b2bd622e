package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandAsynch;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.HotTimer;

/**
 * Rotate the Camera X-Axis to the target angle (ABSolute version)
 *
 */
public class ROTATE_CAMERA_ABS_X extends RunningCommandAsynch {
	/** the angle to rotate */
	float rotAngle;
	/** the time in which the camera rotates in frames */
	int frameLength;
	/** the timer to count frames*/
	final HotTimer timer = new HotTimer();
	/** the start angle */
	float startAngle;
	
	@Override
	public void onStart() {
		timer.set((int)getScriptEngine().framesToMillis(frameLength));
		startAngle = getScriptEngine().getNk3dWorld().getCamera().getRotateX();
		// Shifting the start by whole turns lets the target's sign pick the direction. Start 350
		// to target 10 becomes -10 to 10, turning up 20. Start -30 to target -10 becomes 330 to
		// -10, turning down 340.
		if (rotAngle < 0)
			while (startAngle < rotAngle)
				startAngle += 360.0f;
		else
			while (startAngle > rotAngle)
				startAngle -= 360.0f;
		getScriptEngine().getNk3dWorld().getCameraFocus().unfollow();

		// if length is not set, immediately rotate
		if( frameLength <= 0 ) {
			// A zero frame count applies the target at once, and isFinished reports done straight
			// away.
			getScriptEngine().getNk3dWorld().getCamera().rotateX(rotAngle);
		}
	}

	@Override
	public void onUpdate() {
		timer.run();
		// This moves linearly from startAngle to rotAngle, so -10 to 10 gives 0 halfway.
		float varyingAngle = startAngle + (rotAngle-startAngle) * timer.getElapsedTimeRatio();
		getScriptEngine().getNk3dWorld().getCamera().rotateX(varyingAngle);
	}
	@Override
	public void onEnd() {
	}

	@Override
	public void onTouchDown() {
	}

	@Override
	public boolean isFinished() {
		return frameLength > 0 ? timer.isFinished() : true;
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
			result.addError(new NKSFunctionParamOutOfRange(fcall, 1, 0, Integer.MAX_VALUE));
		}
	}
}
