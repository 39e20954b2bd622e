/*
 * Script command with no arguments that sets the text window's colour to "white". It does nothing
 * when the "textwindowUI" UI is not loaded.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.TextWindowUI;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class END_FONT_COLOR extends RunningCommandInstant {

	@Override
	protected void runEffect() {
		TextWindowUI textWindow = (TextWindowUI) OnTheSpotLoadUIManager.get().getUI("textwindowUI");
		if(textWindow != null) {
			textWindow.setTextColor("white");
		}
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
	}

	@Override
	public ArgType[] getSignature() {
		// The signature is empty, so the command takes no arguments.
		return new ArgType[0];
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
	}

}
