/*
 * Stops Overdose processing in one step with no arguments: runEffect disables OverdoseManager
 * updates and then pauses it. OD_RESTART clears the same update flag.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class OD_PAUSE extends RunningCommandInstant{
	
	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
		
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[0];
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet,
			SemanticCheckResult result) {
		
	}

	@Override
	protected void runEffect() {
		OverdoseManager.get().setUpdateInvalid(true);//overdoseの更新処理も無効
		// The pause runs after the flag is set, so updates are already disabled when the pause
		// takes effect.
		OverdoseManager.get().pause();
	}

}
