/*
 * Script command that pops up the notice UI when it holds notices. runEffect brings
 * informationNotifyUI in only if it is loaded and reports notices. isFinished keeps the command
 * running while that UI has notices but is not coming in.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * お知らせUIのポップアップスクリプトコマンド。
 */
public class SHOW_INFORMATION_UI extends RunningCommandInstant {

	@Override
	protected void runEffect() {

		// The UI is looked up by name on each call, and the lookup is null when it has not been
		// loaded.
		InformationNotifyUI informationUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
		if (informationUI != null && informationUI.isInformationExist()) {

			informationUI.comeIn();
		}
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet scriptSet) {
	}

	@Override
	public ArgType[] getSignature() {

		return new ArgType[] {};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult checkResult) {
	}

	@Override
	public boolean isFinished() {

		boolean ret = true;
		InformationNotifyUI informationUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
		// UIが無い、表示中、またはお知らせが無ければ終了
		if (informationUI != null) {

			// If the UI is loaded and has notices but is not coming in, the result is false and
			// the command keeps waiting. A missing UI, no notices, or a UI already coming in each
			// leave it true.
			if (informationUI.isComingIn() == false && informationUI.isInformationExist() == true) {

				ret = false;
			}
		}
		return ret;
	}
}
