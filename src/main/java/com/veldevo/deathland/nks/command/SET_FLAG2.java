/*
 * Sets the same quest flags as the one-shot setter, plus the lobby-event values le_step and
 * le_executed, but keeps running until the server accepts the change. onStart evaluates the right
 * side once and calls sendCommand, which picks a branch by the left-hand identifier, sends a
 * blocking request and, on OK, updates local state and sets finish. On any other response it logs
 * the failure and calls showRetryDialog, which waits a second on a helper thread and then posts
 * sendCommand again to the update task's handler. Retrying repeats this loop with no limit until a
 * request succeeds, and isFinished reports finish to the script engine.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.character.enemy.OnEnemyDeathManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.event.LobbyEventManager;
import com.veldevo.deathland.ga.GAReporter;
import com.veldevo.deathland.online.apcommands.event.SetLobbyEventExecutedAPCommand;
import com.veldevo.deathland.online.apcommands.event.SetLobbyEventStepAPCommand;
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
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.FunctionCallAssignmentParameter;
import com.veldevo.nks.language.parsetree.Lval;
import com.veldevo.nks.language.parsetree.nko.Expression;

public class SET_FLAG2 extends RunningCommand {
	
	Lval lval;
	Expression rval;
	NKScriptSet scriptSet;

	/**
	 * Turns true only after a branch completes; it stays false for as long as retries continue.
	 */
	boolean finish = false;
	
	@Override
	public void onStart() {
		// Evaluated once; every retry reuses this value rather than re-evaluating the expression.
		int res = getScriptEngine().evaluateIntegerExpression(rval, scriptSet);
		// Touch is disabled unless the current world, which must be a WorldOne, has
		// isSkipResetCursorBoard set.
		sendCommand(res, !((WorldOne)WorldManager.get().getCurrentWorld()).isSkipResetCursorBoard());
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void onEnd() {
	}
	
	@Override
	public void onTouchDown() {
	}
	
	@Override
	public boolean isFinished() {
		return finish;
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
		return new ArgType[] { ArgType.ASSIGNMENT };
	}
	
	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
		FunctionCallAssignmentParameter assign  = fcall.getAssignmentParameter(0);
		
		// Accepts the same seven names as the one-shot setter plus le_step and le_executed, all
		// compared case-insensitively.
		if(!assign.getLvalue().getId().equalsIgnoreCase("MQ_FLG") &&
				!assign.getLvalue().getId().equalsIgnoreCase("MQ_FLG_FORCE") &&
				!assign.getLvalue().getId().equalsIgnoreCase("MQ_step") &&
				!assign.getLvalue().getId().equalsIgnoreCase("mq_temp") &&
				!assign.getLvalue().getId().equalsIgnoreCase("rq_flg") &&
				!assign.getLvalue().getId().equalsIgnoreCase("rq_temp") &&
				!assign.getLvalue().getId().equalsIgnoreCase("mq_target") &&
				!assign.getLvalue().getId().equalsIgnoreCase("le_step") &&
				!assign.getLvalue().getId().equalsIgnoreCase("le_executed"))
			result.addError(new NKSObjectUnkownIdentifier(assign.getLvalue().getId(), assign.getLvalue()));
	}
	
	/**
	 * Called first from onStart and then once per retry; each call rebuilds its request from the
	 * managers' current values, so an MQ_FLG retry recomputes the current flag plus one.
	 */
	private void sendCommand(final int res, final boolean screenTouchDisable) {
		// Never reassigned, so the le_executed branch falls back to false.
		boolean executed = false;
		if (lval.getId().equalsIgnoreCase("mq_step")) {
			SetFlagMqStepAPCommand setStepFlagCommand = new SetFlagMqStepAPCommand(
							QuestManager.get().isReplay(), QuestManager.get().getMQ_FLG(), lval.getArrayId(), res);
			
			setStepFlagCommand.setScreenTouchDisable(screenTouchDisable);
			
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(setStepFlagCommand);
			if (setStepFlagCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				if (LogUtil.isEnable())
					LogUtil.logv(getClass().getSimpleName(), "setting mq_step to " + QuestManager.get().getMQ_FLG() + "," + res );
				
				QuestManager.get().setMq_step(lval.getArrayId(), res);
				// finish is set before the tracking call, which is skipped during replay.
				finish = true;
				if (!QuestManager.get().isReplay()) {
					PlatformFactory.get().getGAReporter().tracking(GAReporter.GAReporterType.CONVERSION_TUTORIAL, res);
				}
			} else {
				if (LogUtil.isEnable())
					LogUtil.loge(getClass().getSimpleName(), "connection failed setting mq_step to " + QuestManager.get().getMQ_FLG() + "," + res );
				// Local state is untouched; the same value and touch setting are passed to the
				// retry.
				showRetryDialog(res, screenTouchDisable);
			}
		}
		else if (lval.getId().equalsIgnoreCase("MQ_FLG")) {
			// The value is ignored: the flag sent is the current one plus one, e.g. 4 sends 5, and
			// on OK steps are reset.
			SetFlagMqStepAPCommand setQuestFlagCommand = new SetFlagMqStepAPCommand(
							QuestManager.get().isReplay(), QuestManager.get().getMQ_FLG() + 1,0, 0);
			
			setQuestFlagCommand.setScreenTouchDisable(screenTouchDisable);
			
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(setQuestFlagCommand);
			if (setQuestFlagCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				
				if (LogUtil.isEnable())
					LogUtil.logv(getClass().getSimpleName(), "setting MQ_FLG to " + (QuestManager.get().getMQ_FLG() + 1) );
				QuestManager.get().setMQ_FLG(QuestManager.get().getMQ_FLG() + 1);
				QuestManager.get().resetMqStep();
				finish = true;
			} else {
				if (LogUtil.isEnable())
					LogUtil.loge(getClass().getSimpleName(), "connection failed setting MQ_FLG to " + (QuestManager.get().getMQ_FLG() + 1));
				showRetryDialog(res, screenTouchDisable);
			}
			
		}
		else if (lval.getId().equalsIgnoreCase("MQ_FLG_FORCE")) {
			// The evaluated value is sent and stored directly as the new flag.
			SetFlagMqStepAPCommand setQuestFlagCommand = new SetFlagMqStepAPCommand(
							QuestManager.get().isReplay(), res, 0, 0);

			setQuestFlagCommand.setScreenTouchDisable(screenTouchDisable);
			
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(setQuestFlagCommand);
			if (setQuestFlagCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				
				if (LogUtil.isEnable())
					LogUtil.logv(getClass().getSimpleName(), "setting MQ_FLG to " + res );
				QuestManager.get().setMQ_FLG(res);
				QuestManager.get().resetMqStep();
				finish = true;
			} else {
				if (LogUtil.isEnable())
					LogUtil.loge(getClass().getSimpleName(), "connection failed setting MQ_FLG to " + res);
				showRetryDialog(res, screenTouchDisable);
			}
			
		}
		else if (lval.getId().equalsIgnoreCase("mq_temp")) {
			// Local only, so it finishes at once with no request and no retry.
			QuestManager.get().setMq_Temp(lval.getArrayId(), res);
			finish = true;
		}
		else if (lval.getId().equalsIgnoreCase("rq_flg")) {
			SetFlagRqFlagAPCommand setRQFlagCommand = new SetFlagRqFlagAPCommand(lval.getArrayId(), res);
				
			setRQFlagCommand.setScreenTouchDisable(screenTouchDisable);
			
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(setRQFlagCommand);
			if (setRQFlagCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				MultiplayerQuestManager.get().setRQFlag(lval.getArrayId(), res);
				if (LogUtil.isEnable())
					LogUtil.logi(getClass().getSimpleName(), "setting rq_flg " + lval.getArrayId() + " to " + res  );
				finish = true;
			} else {
				if (LogUtil.isEnable())
					LogUtil.loge(getClass().getSimpleName(), "connection failed setting rq_flg " + lval.getArrayId() + " to " + res );
				showRetryDialog(res, screenTouchDisable);
			}
		}
		else if (lval.getId().equalsIgnoreCase("rq_temp")) {
			MultiplayerQuestManager.get().setRQTemp(lval.getArrayId(), res);
			if (LogUtil.isEnable())
				LogUtil.logi(getClass().getSimpleName(), "setting rq_temp " + lval.getArrayId() + " to " + res );
			finish = true;
		}
		else if (lval.getId().equalsIgnoreCase("mq_target")) {
			
			// Sends the current MQ_FLG, the step at index 0, the target index and the value.
			SetFlagMqTargetAPCommand setTargetFlagCommand = new SetFlagMqTargetAPCommand(
							QuestManager.get().isReplay(), QuestManager.get().getMQ_FLG(), 
							QuestManager.get().getMq_step(0), lval.getArrayId(), res);
			
			setTargetFlagCommand.setScreenTouchDisable(screenTouchDisable);	
			
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(setTargetFlagCommand);
			if (setTargetFlagCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				if (LogUtil.isEnable())
					LogUtil.logv(getClass().getSimpleName(), "setting mq_target[" + lval.getArrayId() +"] to " + res);
				
				QuestManager.get().setMq_target(lval.getArrayId(), res);
				
				synchronized (OnEnemyDeathManager.get()) {
					// Zero or below resets the pending enemies; a positive value commits them.
					if (res <= 0) {
						OnEnemyDeathManager.get().reset();
					} else {
						OnEnemyDeathManager.get().commitEnemyCharacter();
					}
					// Set inside the lock, after the reset or commit has finished.
					finish = true;
				}
			} else {
				// 失敗時
				if (OnEnemyDeathManager.get().getTempEnemyCharacters() != null &&
					!OnEnemyDeathManager.get().getTempEnemyCharacters().isEmpty()) {
					// Each failed attempt drops one pending temp enemy, if any, before the retry
					// is scheduled.
					OnEnemyDeathManager.get().getTempEnemyCharacters().remove(0);
				}
				showRetryDialog(res, screenTouchDisable);
			}

		} else if (lval.getId().equalsIgnoreCase("le_step")) {
			// The event id is looked up from the array index in LobbyEventManager at request time.
			SetLobbyEventStepAPCommand setLobbyEventStepAPCommand = new SetLobbyEventStepAPCommand(
							LobbyEventManager.get().getEventId(lval.getArrayId()), res);
			
			setLobbyEventStepAPCommand.setScreenTouchDisable(screenTouchDisable);	
			
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(setLobbyEventStepAPCommand);
			if (setLobbyEventStepAPCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				// The local step is written only after the server accepts it.
				LobbyEventManager.get().setStep(lval.getArrayId(), res);
				if (LogUtil.isEnable())
					LogUtil.logi(getClass().getSimpleName(), "setting le_step " + lval.getArrayId() + " to " + res );
				finish = true;
			} else {
				if (LogUtil.isEnable())
					LogUtil.loge(getClass().getSimpleName(), "connection failed setting le_step " + lval.getArrayId() + " to " + res );
				showRetryDialog(res, screenTouchDisable);
			}
		} else if (lval.getId().equalsIgnoreCase("le_executed")) {
			
			// Sends the event id, the step currently stored for that index, and whether the value
			// equals 1, e.g. 1 sends true while 0 or 2 sends false.
			SetLobbyEventExecutedAPCommand setLobbyEventExecutedAPCommand = new SetLobbyEventExecutedAPCommand(
							LobbyEventManager.get().getEventId(lval.getArrayId()), LobbyEventManager.get().getStep(lval.getArrayId()), res==1);

			setLobbyEventExecutedAPCommand.setScreenTouchDisable(screenTouchDisable);	
			
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(setLobbyEventExecutedAPCommand);
			if (setLobbyEventExecutedAPCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				// Stores true only when the value is 1; any other value stores false.
				LobbyEventManager.get().setExecuted(lval.getArrayId(), (res==1?true:executed));
				if (LogUtil.isEnable())
					LogUtil.logi(getClass().getSimpleName(), "setting le_executed " + lval.getArrayId() + " to " + res );
				finish = true;
			} else {
				if (LogUtil.isEnable())
					LogUtil.loge(getClass().getSimpleName(), "connection failed setting le_executed " + lval.getArrayId() + " to " + res );
				showRetryDialog(res, screenTouchDisable);
			}
		}
	}
	
	// Waits one second, then resends the command on the update task's handler
	private void showRetryDialog(final int res, final boolean screenTouchDisable) {
		// A separate thread keeps the one-second sleep off the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					// Posting to the update task's handler runs the resend on that task's thread
					// instead of this helper thread.
					OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
						@Override
						public void run() {
							sendCommand(res, screenTouchDisable);
						}
					});
				} catch (Exception e) {
					// If the sleep or the post throws, the trace is printed and no resend is
					// scheduled, so finish stays false.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
