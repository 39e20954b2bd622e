/*
 * Script command that sets a mail quest's status on the server. buildFrom reads a long quest id
 * and an int status from the call's two arguments. runEffect wraps them in a
 * SetMailQuestStatusAPCommand and sends it. buildFrom must run first, or the zero defaults are
 * sent.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.online.apcommands.quest.SetMailQuestStatusAPCommand;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * メッセージBOXのクエストステータス変更。
 */
public class SET_MAIL_QUEST_STATUS extends RunningCommandInstant {

	/**
	 * Both fields default to 0 and hold whatever the parsed call supplied; getSignature fixes
	 * their order as id, then status.
	 */
	private long	questId = 0;
	private int		status	= 0;

	@Override
	public void runEffect() {
		SetMailQuestStatusAPCommand command = new SetMailQuestStatusAPCommand(questId, status, -1);
		if (command != null) {
			// runEffect does not return until the server has answered this command.
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			}
		}
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet scriptSet) {

		questId = functionCall.getLongParameter(0);
		status = functionCall.getIntParameter(1);
	}

	@Override
	public ArgType[] getSignature() {

		return new ArgType[] {
				ArgType.LONG/*mailQuestId*/,
				ArgType.INT/*status*/,
		};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult checkResult) {
		// IDに該当するイベントが存在するかも確認すべきである
	}
}
