/*
 * Script command that sends out the UI named by its one string argument and waits for it.
 * buildFrom keeps the whole call so onStart and isFinished both read the name from it. onStart
 * logs an error when no UI of that name is loaded and otherwise calls getOut; isFinished reports
 * done once the UI has gone out or is missing. onEnd locks the screen touch listener.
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

public class HIDE_UI extends RunningCommand {

	FunctionCall functionCall;

	@Override
	public boolean isFinished() {

		HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(
				functionCall.getStringParameter(0));
		// A missing UI counts as finished, so the script does not wait on a UI that onStart could
		// not find.
		return ui == null || ui.isWentOut();
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
		this.functionCall = functionCall;

	}

	@Override
	public void onStart() {

		HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(
				functionCall.getStringParameter(0));
		if (ui == null) {
			if (LogUtil.isEnable())
				LogUtil.loge("NKE",
						"Command HIDE_UI: couldn't find ui with specified name: "
								+ functionCall.getStringParameter(0)
								+ ".  Forgot to load it with GoldTree.get."
								+ "showUIWGetOutBeforeICanEvenNotice()?");
		} else {
			ui.getOut();
		}
	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void onEnd() {

		// The cast needs the installed screen touch listener to be an EventScreenTouchListener;
		// any other type throws ClassCastException.
		EventScreenTouchListener listener = (EventScreenTouchListener) GoldTree
				.get().getScreenTouchListener();
		listener.setLock(true);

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
