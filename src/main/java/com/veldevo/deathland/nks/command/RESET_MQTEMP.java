/*
 * Resets QuestManager's Mq_Temp state each time the script runs it. The command takes no
 * arguments, so building and semantic checking do nothing.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class RESET_MQTEMP extends RunningCommandInstant {

	@Override
	protected void runEffect() {
		// Unconditional: runs regardless of replay or clear state.
		QuestManager.get().resetMq_Temp();
	}

	@Override
	public void buildFrom(FunctionCall p_fcall, NKScriptSet p_scriptSet) {
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall p_fcall,
			NKScriptSet p_scriptSet, SemanticCheckResult p_result) {
	}

}
