/*
 * Ends the current area's script engine skip mode, but only while the quest is a replay, and logs
 * the change when logging is enabled. It takes no arguments.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.UnskippableRunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * Extends the unskippable base class, unlike REPLAY_SKIP_START, which extends
 * RunningCommandInstant.
 */
public class REPLAY_SKIP_END extends UnskippableRunningCommandInstant {

	@Override
	protected void runEffect() {
		if (QuestManager.get().isReplay()) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "replay skip end");
			}
			// A null world or area on this chain throws NullPointerException.
			WorldManager.get().getCurrentWorld().getCurrentArea().getScriptEngine().endSkip();
		}
	}

	@Override
	public void buildFrom(FunctionCall p_fcall, NKScriptSet p_scriptSet) {

	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall p_fcall, NKScriptSet p_scriptSet,
			SemanticCheckResult p_result) {

	}

}
