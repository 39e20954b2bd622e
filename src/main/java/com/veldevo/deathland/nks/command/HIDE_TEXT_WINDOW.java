/*
 * Script command with no arguments that removes the text window UI through
 * getOutBeforeICanEvenNotice and then clears its contents.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.TextWindowUI;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class HIDE_TEXT_WINDOW extends RunningCommandInstant {

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {

	}

	@Override
	protected void runEffect() {
		OnTheSpotLoadUIManager.get().getUI("textwindowUI")
				.getOutBeforeICanEvenNotice();

		// Neither lookup checks for null, so the text window must be loaded before this command
		// runs.
		TextWindowUI textWindow = (TextWindowUI) OnTheSpotLoadUIManager.get()
				.getUI("textwindowUI");
		textWindow.clear();
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[] {};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {

	}

}
