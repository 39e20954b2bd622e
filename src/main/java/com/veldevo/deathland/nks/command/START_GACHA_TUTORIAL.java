/*
 * Script command that starts the spirit gacha tutorial when its manager reports that a start is
 * possible. Otherwise it calls endTutorial on that same manager, so each run either starts or ends
 * the tutorial.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.tutorial.SpiritGachaTutorialManager;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * スピリットガチャチュートリアルのスクリプトコマンド。
 */
public class START_GACHA_TUTORIAL extends RunningCommandInstant {

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet scriptSet) {
	}

	@Override
	protected void runEffect() {

		// The check is made at run time, so the same script line can start or end the tutorial
		// depending on the manager's state.
		if (SpiritGachaTutorialManager.get().isPossibleStart()) {

			// チュートリアル開始
			SpiritGachaTutorialManager.get().startTutorial();
		} else {
			// チュートリアル終了
			SpiritGachaTutorialManager.get().endTutorial();
		}
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[] {
		};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult checkResult) {
	}
}
