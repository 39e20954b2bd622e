package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandAsynch;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.HotTimer;

/**
 * Rotate the Camera Y-Axis to the target angle (ABSolute version)
 *
 */
public class ROTATE_CAMERA_NEG_Y extends RunningCommandAsynch {
	/** the angle to rotate */
	float rotAngle;
	/** the time in which the camera rotates in frames */
	int frameLength;
	/** the timer to count frames */
	final HotTimer timer = new HotTimer();
	/** the starting rotation */
	float startAngle;
	/** the direction of rotation, 0 for increasing angle, otherwise decreasing */
	int rotType;
	/** the distance from the start angle to the target angle */
	float radDist;
	@Override
	public void onStart() {
		timer.set((int) getScriptEngine().framesToMillis(frameLength));
		startAngle = getScriptEngine().getNk3dWorld().getCamera().getRotateY();
		float rad = rotAngle - startAngle;

		// rotType 0 forces a positive distance and any other value a negative one. Start 350 to 10
		// gives 20 with 0, and start 10 to 350 gives -20 otherwise.
		if( rotType == 0) {
			// When start equals target, this branch turns a full 360 while the other does not
			// move.
			radDist = rad > 0 ? rad : (rad + 360f);
		} else {
			radDist = rad > 0 ? (rad - 360f) : rad;
		}
		getScriptEngine().getNk3dWorld().getCameraFocus().unfollow();
		// if length is not set, immediately rotate
		if (frameLength <= 0) {
			// A zero frame count applies the target at once, and isFinished reports done straight
			// away.
			getScriptEngine().getNk3dWorld().getCamera().rotateY(rotAngle);
		}
	}

	@Override
	public void onUpdate() {
		timer.run();
		float varyingAngle = startAngle + radDist * timer.getElapsedTimeRatio();
		getScriptEngine().getNk3dWorld().getCamera().rotateY(varyingAngle);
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
		// rotType is not range-checked, and only zero versus nonzero matters.
		this.rotType = functionCall.getIntParameter(2);
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[] { ArgType.FLOAT, ArgType.INT, ArgType.INT };
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
		// Check the error of function parameters
		if (fcall.getIntParameter(1) < 0) {
			result.addError(new NKSFunctionParamOutOfRange(fcall, 1, 0, Integer.MAX_VALUE));
		}
	}
}
