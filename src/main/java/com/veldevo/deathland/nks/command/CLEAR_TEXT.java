/*
 * Script command with no arguments that clears the text window UI as soon as it runs.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.TextWindowUI;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class CLEAR_TEXT extends RunningCommandInstant {

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
	}
	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
	}
	@Override
	public ArgType[] getSignature() {
		return new ArgType[] {};
	}
	@Override
	protected void runEffect() {
		// Looks up the UI registered as textwindowUI on each run and casts it to TextWindowUI
		// before calling clear.
		TextWindowUI textWindow = ((TextWindowUI) OnTheSpotLoadUIManager.get().getUI("textwindowUI"));
		textWindow.clear();
	}
}
