/*
 * Reports the current special quest as cleared to the server and blocks until the answer arrives.
 * Only an OK response changes local state: the clear count rises by one, replay mode and the
 * special-quest option are switched off, and the quest is marked as the current special quest
 * clear. The tutorial step is then fetched again, also blocking.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.online.apcommands.quest.SendSpecialQuestClearAPCommand;
import com.veldevo.deathland.online.apcommands.tutorial.GetTutorialStepAPCommand;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class SEND_CLEAR extends RunningCommandInstant {

	@Override
	protected void runEffect() {
		int questID = QuestManager.get().getSpecialQuestID();
		SendSpecialQuestClearAPCommand command = new SendSpecialQuestClearAPCommand(questID);
		// Blocks until the server answers, so the response type read below is already set.
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
		// クリア報告に成功したらクリアした事をセットする
		if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			if (LogUtil.isEnable()) {
				LogUtil.logv(getClass().getSimpleName(), "cleared special quest " + questID);
			}
			// Read then write: a quest cleared twice before now goes from 2 to 3.
			QuestManager.get().setClearCount(questID, QuestManager.get().getClearCount(questID) + 1);
			QuestManager.get().setReplay(false);
			OptionsManager.get().getOptions().setSpecialQuest(false);
			// ResponseがOKだったときのみクリアさせる
			QuestManager.get().setCurrentSpecialQuestClear(questID);
		}
		// チュートリアルステップを再取得する
		GetTutorialStepAPCommand getCommand = new GetTutorialStepAPCommand();
		// Sent whether or not the clear report succeeded.
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(getCommand);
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
