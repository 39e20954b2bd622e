/*
 * Holds script progress for a number of frames. buildFrom stores the integer count, and onStart
 * converts it to milliseconds through the engine and sets a timer. onUpdate advances that timer
 * each tick, and isFinished reports done once it expires.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.HotTimer;

public class WAIT extends RunningCommand {

	int waitFrameNum;
	/**
	 * Each command instance owns one timer, set in onStart.
	 */
	HotTimer timer = new HotTimer();

	@Override
	public void onStart() {
		// The framesToMillis result is truncated to int before it is given to the timer.
		timer.set((int) getScriptEngine().framesToMillis(waitFrameNum));
	}

	@Override
	public void onUpdate() {
		timer.run();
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
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
		this.waitFrameNum = functionCall.getIntParameter(0);
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{ArgType.INT};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
		// Negative counts are rejected with an allowed range of 0 to Integer.MAX_VALUE; zero is
		// accepted.
		if (fcall.getIntParameter(0) < 0) {
			result.addError(new NKSFunctionParamOutOfRange(fcall, 0, 0, Integer.MAX_VALUE));
		}
	}
}
