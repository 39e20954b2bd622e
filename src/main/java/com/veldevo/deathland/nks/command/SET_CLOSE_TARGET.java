/*
 * Selects a nearby target by having BattleManager search with a freshly created auto-attack skill.
 * It takes no arguments.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * @description 近くのターゲットを設定する(自動攻撃スキルで検索)
 *
 */
public class SET_CLOSE_TARGET extends RunningCommandInstant {

	@Override
	public void buildFrom(FunctionCall p_fcall, NKScriptSet p_scriptSet) {

	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[] {};
	}

	/**
	 * A new auto-attack skill is created on every run and passed straight to searchCloseTarget.
	 */
	@Override
	protected void runEffect() {
		// ターゲットサーチ
		BattleManager.get().searchCloseTarget(BattleManager.get().createAutoAttackSkill());
	}
	
	@Override
	public void checkFunctionInDetail(FunctionCall p_fcall, NKScriptSet p_scriptSet, SemanticCheckResult p_result) {
	}
}
