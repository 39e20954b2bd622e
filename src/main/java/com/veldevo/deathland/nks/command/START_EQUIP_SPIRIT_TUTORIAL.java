/*
 * Script command that starts the equip spirit tutorial when its manager reports that a start is
 * possible. Otherwise it calls endTutorial on that same manager, so each run either starts or ends
 * the tutorial.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.tutorial.EquipSpiritTutorialManager;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * エクイップスピリットチュートリアルのスクリプトコマンド。
 */
public class START_EQUIP_SPIRIT_TUTORIAL extends RunningCommandInstant {

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet scriptSet) {
	}

	@Override
	protected void runEffect() {

		// The check is made at run time, so the same script line can start or end the tutorial
		// depending on the manager's state.
		if (EquipSpiritTutorialManager.get().isPossibleStart()) {

			// チュートリアル開始
			EquipSpiritTutorialManager.get().startTutorial();
		} else {
			// チュートリアル終了
			EquipSpiritTutorialManager.get().endTutorial();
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
