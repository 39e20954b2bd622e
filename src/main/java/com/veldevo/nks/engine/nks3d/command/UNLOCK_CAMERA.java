/*
 * Takes no arguments and, when run, calls unfollow on the 3D world's camera. UNFOLLOW_CAMERA
 * inherits all of this behaviour.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.engine.nks3d.NKCamera;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class UNLOCK_CAMERA extends RunningCommandInstant {
	@Override
	protected void runEffect() {

		NKCamera camera = getScriptEngine().getNk3dWorld().getCamera();

		camera.unfollow();

	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {

	}

	@Override
	public ArgType[] getSignature() {
		// The empty array means the call must have no arguments.
		return new ArgType[]{};
	}

	/**
	 * Nothing to check, since there are no arguments.
	 */
	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {

	}
}
