/*
 * Script command with no arguments that sends the in-game UI out and, when the main menu UI has
 * been loaded, sends that menu and its other UI out too. It overrides isFinished so the script
 * waits until each of those UIs reports it has gone out, rather than moving on in the same step.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class HIDE_GAME_UI extends RunningCommandInstant{

	

	@Override
	public void runEffect() {
		GameUIManager.get().getOut(null);

		// getUI returns null for a UI that is not loaded, so the main menu is skipped here and
		// also ignored by isFinished.
		MainMenuUI mainmenuUI = (MainMenuUI) OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
		if (mainmenuUI != null) {
			mainmenuUI.getOut();
			mainmenuUI.getOutOtherUI();
		}

	}

	@Override
	public boolean isFinished() {
		// Finishes only once the in-game UI and, if loaded, the main menu have gone out.
		return OnTheSpotLoadUIManager.get().getUI("inGameUI")
				.isWentOut() && (OnTheSpotLoadUIManager.get().getUI("mainmenuUI") == null
				|| OnTheSpotLoadUIManager.get().getUI("mainmenuUI")
				.isWentOut());
	}

	@Override
	public void buildFrom(FunctionCall functionCall,
			NKScriptSet nksScriptSet) {
		
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
		
	}

	


}
