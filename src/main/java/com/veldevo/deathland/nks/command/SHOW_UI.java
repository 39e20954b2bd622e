/*
 * Script command that brings a named UI in and waits for it. onStart looks the UI up by the name
 * in argument 0, refreshes it, snaps it out and starts its come-in. isFinished looks the same name
 * up on each poll until the UI reports it has come in. onEnd then locks the event screen touch
 * listener.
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

/**
 * NKEコマンド:SHOW_UI——指定した名前のUIを戻す。
 * <p>
 * パラメータ: 0 - 表示するUIの名前
 */
public class SHOW_UI extends RunningCommand {

	/**
	 * Kept whole rather than copying the name, so onStart and each isFinished poll read argument 0
	 * again.
	 */
	FunctionCall functionCall;

	@Override
	public boolean isFinished() {

		// A fresh lookup on every poll, so a UI that is not loaded ends the command at once.
		HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(functionCall.getStringParameter(0));

		// Finishes once the UI has fully come in, or at once when no UI was found.
		return ui == null || ui.isCameIn();
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet scriptSet) {

		this.functionCall = functionCall;
	}

	@Override
	public void onStart() {

		HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(functionCall.getStringParameter(0));

		if (ui == null) {

			if (LogUtil.isEnable()) {

				LogUtil.loge("NKE", "Command HIDE_UI: couldn't find ui with specified name: " + functionCall.getStringParameter(0)
						+ ".  Forgot to load it with GoldTree.get.showUIWGetOutBeforeICanEvenNotice()?");
			}
		} else {
			// The UI is refreshed before it is shown, so it comes in with current data.
			ui.updateWithCurrentEntities();

			// 他の画面が出ていてもガタンとUIを引っ込ませてからUI出す
			ui.getOutBeforeICanEvenNotice();

			// The come-in starts right after the UI has been snapped out, even if it was already
			// on screen.
			ui.comeIn();
		}
	}

	@Override
	public void onUpdate() {
	}

	/**
	 * Touches on the event screen are locked once the command ends; the cast requires GoldTree's
	 * listener to be an EventScreenTouchListener.
	 */
	@Override
	public void onEnd() {

		((EventScreenTouchListener) GoldTree.get().getScreenTouchListener()).setLock(true);
	}

	@Override
	public void onTouchDown() {

	}

	@Override
	public ArgType[] getSignature() {

		return new ArgType[] {
			ArgType.STRING
		};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult checkResult) {
	}
}
