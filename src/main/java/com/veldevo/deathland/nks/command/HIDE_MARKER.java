/*
 * Script command that removes one 2D marker by name: buildFrom stores the single string argument
 * the signature requires, and runEffect passes it to ArrowDisplayer.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class HIDE_MARKER extends RunningCommandInstant{
	
	/**
	 * Set by buildFrom, which must run before runEffect; it is null until then.
	 */
	String markerName;

	@Override
	protected void runEffect() {
		ArrowDisplayer.get().unsetMarker2D(markerName);
		
	}

	@Override
	public void buildFrom(FunctionCall functionCall,
			NKScriptSet nkScriptSet) {
		markerName = functionCall.getStringParameter(0);
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{ArgType.STRING};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
		
	}

}
