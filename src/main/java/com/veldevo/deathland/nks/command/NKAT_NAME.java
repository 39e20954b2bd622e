/*
 * Instant command built from a parsed @name text command rather than from a function call, so
 * buildFrom does nothing. When it runs, it resolves dynamic tags in the stored name with
 * DLNKSTextProcessor and sets the result as the speaker name of the loaded text window.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.nks.DLNKSTextProcessor;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.TextWindowUI;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nkt.AtNameCommand;

public class NKAT_NAME extends RunningCommandInstant {

	String name;

	public NKAT_NAME(AtNameCommand fromCommand) {
		name = fromCommand.getText();
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {

	}

	@Override
	protected void runEffect() {
		// Process dynamic tag
		name = DLNKSTextProcessor.get().processDynamicText(name);

		if (LogUtil.isEnable())
			LogUtil.logi("RunningCommand_NKAT_NAME", "Setting name: " + name);
		// The lookup result is not checked for null, so the text window must be loaded first.
		TextWindowUI textWindow = (TextWindowUI) OnTheSpotLoadUIManager.get()
				.getUI("textwindowUI");
		textWindow.setSpeakerName(name);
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
