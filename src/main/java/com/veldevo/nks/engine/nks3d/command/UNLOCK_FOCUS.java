/*
 * Takes no arguments and, when run, calls followCamera on the 3D world's camera focus.
 * UNFOLLOW_FOCUS inherits all of this behaviour.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class UNLOCK_FOCUS extends RunningCommandInstant {
	@Override
	protected void runEffect() {

		// The same call SET_FOCUS makes before moving, here without any move.
		getScriptEngine().getNk3dWorld().getCameraFocus().followCamera();

	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {

	}

	@Override
	public ArgType[] getSignature() {
		// The empty array means the call must have no arguments.
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {

	}
}
