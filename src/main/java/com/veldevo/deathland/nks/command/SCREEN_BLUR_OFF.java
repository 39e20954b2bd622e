/*
 * Fades the screen blur out through UIBlurHelper, passing null to fadeOut. It takes no script
 * arguments and needs no build or check work. SCREEN_BLUR_ON calls fadeIn the same way.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class SCREEN_BLUR_OFF extends RunningCommandInstant {

	@Override
	protected void runEffect() {
		UIBlurHelper.get().fadeOut(null);
	}

	@Override
	public void buildFrom(FunctionCall p_fcall, NKScriptSet p_scriptSet) { }

	@Override
	public ArgType[] getSignature() {
		return new ArgType[] {};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall p_fcall, NKScriptSet p_scriptSet, SemanticCheckResult p_result) { }

}
