/*
 * Script command with no arguments that sends the information notification UI out if it is loaded
 * and still showing. isFinished looks the UI up again on each call, so the script resumes once it
 * has gone out, or at once when it was never loaded.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class HIDE_INFORMATION_UI extends RunningCommandInstant {

	@Override
	protected void runEffect() {
		InformationNotifyUI informationNotifyUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
		// The isWentOut check keeps a UI that has already gone out from being told to go out
		// again.
		if (informationNotifyUI != null && !informationNotifyUI.isWentOut()) {
			informationNotifyUI.getOut();
		}
	}



	@Override
	public void buildFrom(FunctionCall functionCall,
			NKScriptSet nkScriptSet) {
		
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
		
	}

	@Override
	public boolean isFinished() {
		// The command keeps waiting until the notification UI has gone out or is absent.
		InformationNotifyUI informationNotifyUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
		return informationNotifyUI == null || informationNotifyUI.isWentOut();
	}

}
