/*
 * Script command with no arguments that removes the 3D arrow through ArrowDisplayer; its parse and
 * detail-check hooks are empty, so a call needs no setup and the check never reports an error.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class HIDE_ARROW3D extends RunningCommandInstant {

	@Override
	protected void runEffect() {
		ArrowDisplayer.get().unsetArrow3D();	
	}

	@Override
	public void buildFrom(FunctionCall functionCall,
			NKScriptSet nkScriptSet) {
		
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
		
	}



}
