/*
 * Runs a one-shot script command that takes a single int argument and sends it, together with the
 * replay state, in a SetFlagAllAPCommand, then blocks until the server replies. No local quest
 * state is changed on any response, and isFinished always returns true.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.online.apcommands.quest.SetFlagAllAPCommand;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class SET_FLAG_ALL extends RunningCommandInstant {
	
	/**
	 * Read by buildFrom from int parameter 0 and sent unchanged.
	 */
	int id;
	
	@Override
	public void runEffect() {
		SetFlagAllAPCommand setStepFlagCommand = new SetFlagAllAPCommand(
						QuestManager.get().isReplay(), id);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(setStepFlagCommand);
		if (setStepFlagCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
		}
	}

	@Override
	public boolean isFinished() {
		return true;
	}
	
	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
		id = functionCall.getIntParameter(0);
	}
	
	@Override
	public ArgType[] getSignature() {
		return new ArgType[] { ArgType.INT };
	}
	
	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
	}
}
