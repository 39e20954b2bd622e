/*
 * Script command that shows the UI named by its single string parameter and keeps running until
 * that UI reports that its functionality has ended. onStart calls setLock(false) on the touch
 * listener and brings the UI in, and onEnd calls setLock(true).
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.listener.EventScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class CALL_UI extends RunningCommand {
	/**
	 * Kept whole so the UI name can be read again in onStart and on each isFinished check.
	 */
	FunctionCall functionCall;

	@Override
	public boolean isFinished() {
		// The UI is looked up by name on every check; a name that does not resolve ends the
		// command.
		HideNShowUI ui = OnTheSpotLoadUIManager.get()
				.getUI(functionCall.getStringParameter(0));
		return ui == null || ui.hasEndedItsFunctionality();

	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
		this.functionCall = functionCall;
	}

	@Override
	public void onStart() {
		String uiName = functionCall.getStringParameter(0);
		// If no UI has this name, only an error is logged, and isFinished returns true on its next
		// check.
		HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(uiName);
		((EventScreenTouchListener) GoldTree.get().getScreenTouchListener())
				.setLock(false);

		if (ui == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("NKE","Command CALL_UI: couldn't find ui with specified name: "
						+ functionCall.getStringParameter(0)
						+ ".  Forgot to load it with GoldTree.get.showUIWGetOutBeforeICanEvenNotice()?");
			}
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.logi(this.getClass().getSimpleName(), "showing ui: "+uiName);
			}
			// The UI is refreshed and marked active, then getOutBeforeICanEvenNotice and comeIn
			// are called in that order.
			ui.updateWithCurrentEntities();
			ui.setFunctionalityActive(true);
			ui.getOutBeforeICanEvenNotice();
			ui.comeIn();
		}
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void onEnd() {
		((EventScreenTouchListener) GoldTree.get().getScreenTouchListener())
				.setLock(true);
	}

	@Override
	public void onTouchDown() {
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[] { ArgType.STRING };
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
	}

}
