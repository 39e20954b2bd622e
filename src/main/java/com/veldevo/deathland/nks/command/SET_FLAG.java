/*
 * Runs a script command whose one argument is an assignment such as mq_step[i] = expr: it
 * evaluates the right side to an int and picks a branch by the left-hand identifier, compared
 * case-insensitively. Server-backed names (mq_step, MQ_FLG, MQ_FLG_FORCE, rq_flg, mq_target) send
 * a request, block for the reply, and change local quest state only on an OK response; mq_temp and
 * rq_temp are written locally with no request. buildFrom must run before runEffect, because it
 * stores the left side, right side and script set that runEffect reads. isFinished always returns
 * true, so the command completes in one call.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.character.enemy.OnEnemyDeathManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.ga.GAReporter;
import com.veldevo.deathland.online.apcommands.quest.SetFlagMqStepAPCommand;
import com.veldevo.deathland.online.apcommands.quest.SetFlagMqTargetAPCommand;
import com.veldevo.deathland.online.apcommands.quest.SetFlagRqFlagAPCommand;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.NKSObjectUnkownIdentifier;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.FunctionCallAssignmentParameter;
import com.veldevo.nks.language.parsetree.Lval;
import com.veldevo.nks.language.parsetree.nko.Expression;

public class SET_FLAG extends RunningCommandInstant {
	
	/**
	 * Set by buildFrom from assignment parameter 0; its id selects the branch and its array id
	 * gives the index.
	 */
	Lval lval;
	Expression rval;
	NKScriptSet scriptSet;
	
	@Override
	public void runEffect() {
		
		// Evaluated once, before any branch, against the script set saved in buildFrom.
		int res = getScriptEngine().evaluateIntegerExpression(rval, scriptSet);
		
		boolean screenTouchDisable;
		// The cast requires the current world to be a WorldOne; screenTouchDisable ends up as the
		// negation of isSkipResetCursorBoard.
		if (((WorldOne)WorldManager.get().getCurrentWorld()).isSkipResetCursorBoard())
			screenTouchDisable = false;
		else
			screenTouchDisable = true;
		
		if (lval.getId().equalsIgnoreCase("mq_step")) {
			SetFlagMqStepAPCommand setStepFlagCommand = new SetFlagMqStepAPCommand(
							QuestManager.get().isReplay(), QuestManager.get().getMQ_FLG(), lval.getArrayId(), res);
			
			setStepFlagCommand.setScreenTouchDisable(screenTouchDisable);
			
			// Blocks the calling thread until the server answers.
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(setStepFlagCommand);
			// Any response other than OK leaves QuestManager unchanged and logs nothing.
			if (setStepFlagCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				
				if (LogUtil.isEnable())
					LogUtil.logv(getClass().getSimpleName(), "setting mq_step to " + QuestManager.get().getMQ_FLG() + "," + res );
				
				QuestManager.get().setMq_step(lval.getArrayId(), res);
				// Tracking is skipped during a replay, though the flag is still stored.
				if (!QuestManager.get().isReplay()) {
					PlatformFactory.get().getGAReporter().tracking(GAReporter.GAReporterType.CONVERSION_TUTORIAL, res);
				}
			}
		}
		else if (lval.getId().equalsIgnoreCase("MQ_FLG")) {
			// The evaluated value is ignored here: the request carries the current MQ_FLG plus one
			// with index 0 and value 0, e.g. MQ_FLG 4 sends 5.
			SetFlagMqStepAPCommand setQuestFlagCommand = new SetFlagMqStepAPCommand(
							QuestManager.get().isReplay(), QuestManager.get().getMQ_FLG() + 1,0, 0);
			
			setQuestFlagCommand.setScreenTouchDisable(screenTouchDisable);
			
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(setQuestFlagCommand);
			if (setQuestFlagCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				
				if (LogUtil.isEnable())
					LogUtil.logv(getClass().getSimpleName(), "setting MQ_FLG to " + (QuestManager.get().getMQ_FLG() + 1) );
				// On OK it re-reads the flag and adds one (4 becomes 5), then clears the step
				// values for the new flag.
				QuestManager.get().setMQ_FLG(QuestManager.get().getMQ_FLG() + 1);
				QuestManager.get().resetMqStep();
			}
			
		}
		else if (lval.getId().equalsIgnoreCase("MQ_FLG_FORCE")) {
			// Unlike MQ_FLG, the evaluated value itself becomes the new flag, so it can move
			// backwards or skip ahead.
			SetFlagMqStepAPCommand setQuestFlagCommand = new SetFlagMqStepAPCommand(
							QuestManager.get().isReplay(), res, 0, 0);

			setQuestFlagCommand.setScreenTouchDisable(screenTouchDisable);
			
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(setQuestFlagCommand);
			if (setQuestFlagCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				
				if (LogUtil.isEnable())
					LogUtil.logv(getClass().getSimpleName(), "setting MQ_FLG to " + res );
				QuestManager.get().setMQ_FLG(res);
				QuestManager.get().resetMqStep();
			}
			
		}
		else if (lval.getId().equalsIgnoreCase("mq_temp")) {
			// Local only, so it takes effect even when the server is unreachable.
			QuestManager.get().setMq_Temp(lval.getArrayId(), res);
		}
		else if (lval.getId().equalsIgnoreCase("rq_flg")) {
			// Goes to the multiplayer quest state and, unlike the mq branches, passes no replay
			// flag.
			SetFlagRqFlagAPCommand setRQFlagCommand = new SetFlagRqFlagAPCommand(lval.getArrayId(), res);
				
			setRQFlagCommand.setScreenTouchDisable(screenTouchDisable);
			
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(setRQFlagCommand);
			if (setRQFlagCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				MultiplayerQuestManager.get().setRQFlag(lval.getArrayId(), res);
				if (LogUtil.isEnable())
					LogUtil.logi(getClass().getSimpleName(), "setting rq_flg " + lval.getArrayId() + " to " + res  );
			}
		}
		else if (lval.getId().equalsIgnoreCase("rq_temp")) {
			MultiplayerQuestManager.get().setRQTemp(lval.getArrayId(), res);
			if (LogUtil.isEnable())
				LogUtil.logi(getClass().getSimpleName(), "setting rq_temp " + lval.getArrayId() + " to " + res );
		}
		else if (lval.getId().equalsIgnoreCase("mq_target")) {
			
			// The request carries the current MQ_FLG, the step stored at index 0, the target index
			// and the value.
			SetFlagMqTargetAPCommand setTargetFlagCommand = new SetFlagMqTargetAPCommand(
							QuestManager.get().isReplay(), QuestManager.get().getMQ_FLG(), 
							QuestManager.get().getMq_step(0), lval.getArrayId(), res);
			
			setTargetFlagCommand.setScreenTouchDisable(screenTouchDisable);	
			
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(setTargetFlagCommand);
			if (setTargetFlagCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				if (LogUtil.isEnable())
					LogUtil.logv(getClass().getSimpleName(), "setting mq_target[" + lval.getArrayId() +"] to " + res);
				
				QuestManager.get().setMq_target(lval.getArrayId(), res);
				
				// Locking the manager instance keeps the reset or commit from interleaving with
				// other code synchronized on the same object.
				synchronized (OnEnemyDeathManager.get()) {
					// A value of zero or below discards the pending enemies, e.g. res 0 resets; a
					// positive value such as 3 commits them.
					if (res <= 0) {
						OnEnemyDeathManager.get().reset();
					} else {
						OnEnemyDeathManager.get().commitEnemyCharacter();
					}
				}
			} else {
				// 失敗時
				if (OnEnemyDeathManager.get().getTempEnemyCharacters() != null &&
					!OnEnemyDeathManager.get().getTempEnemyCharacters().isEmpty()) {
					// On a non-OK reply the first pending temp enemy is dropped; the null and
					// empty checks make this a no-op when nothing is pending.
					OnEnemyDeathManager.get().getTempEnemyCharacters().remove(0);
				}
			}
		} 
	}

	@Override
	public boolean isFinished() {
		// Reports completion straight after runEffect, whether or not the server accepted the
		// change.
		return true;
	}
	
	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
		FunctionCallAssignmentParameter assignment = functionCall.getAssignmentParameter(0);
		lval = assignment.getLvalue();
		rval = assignment.getRexp();
		scriptSet = nksScriptSet;
	}
	
	@Override
	public ArgType[] getSignature() {
		// Exactly one argument, which must be an assignment.
		return new ArgType[] { ArgType.ASSIGNMENT };
	}
	
	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
		
		FunctionCallAssignmentParameter assign  = fcall.getAssignmentParameter(0);
		
		// Accepts the seven names handled in runEffect, case-insensitively, so MQ_step here
		// matches the mq_step branch; any other name is reported as an unknown identifier.
		if(!assign.getLvalue().getId().equalsIgnoreCase("MQ_FLG") &&
				!assign.getLvalue().getId().equalsIgnoreCase("MQ_FLG_FORCE") &&
				!assign.getLvalue().getId().equalsIgnoreCase("MQ_step") &&
				!assign.getLvalue().getId().equalsIgnoreCase("mq_temp") &&
				!assign.getLvalue().getId().equalsIgnoreCase("rq_flg") &&
				!assign.getLvalue().getId().equalsIgnoreCase("rq_temp") &&
				!assign.getLvalue().getId().equalsIgnoreCase("mq_target"))
			result.addError(new NKSObjectUnkownIdentifier(assign.getLvalue().getId(), assign.getLvalue()));
	}
	
}
