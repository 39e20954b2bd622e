/*
 * Re-enables OverdoseManager updates by clearing the flag that OD_PAUSE sets; it takes no
 * arguments and finishes at once.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class OD_RESTART extends RunningCommandInstant{
	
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
		// Only the update flag changes here; no pause-related method of OverdoseManager is called.
		OverdoseManager.get().setUpdateInvalid(false);//overdoseの更新処理を有効に戻す
	}

}
