/*
 * Script command with no arguments that, when run, sets BattleManager's disable-auto-attack flag
 * to false, undoing DISABLE_AUTOATTACK.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * 自動攻撃許可
 *
 */
public class ENABLE_AUTOATTACK extends RunningCommandInstant {

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[] {};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
	}

	@Override
	protected void runEffect() {
		// The flag stays false after this command ends, until another call changes it.
		BattleManager.get().setDisableAutoAttack(false);
	}
}
