/*
 * Asks the player whether to abandon the quest and, on yes, leaves it. onStart shows a yes/no
 * dialog, and the dialog callback sets finished. A yes answer runs a wipe whose wipe-in clears the
 * quest room info, interrupts the script engine, leaves the party and terminates the quest. onEnd
 * restores the screen touch lock unless that yes path marked it to stay released.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.listener.EventScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class TERMINATE_QUEST extends RunningCommand {

	int dialogMsg = -1;
	boolean finished = false;
	/**
	 * Set only on the yes path, so onEnd leaves the touch lock released while the quest is being
	 * left.
	 */
	boolean dontUnlockScreen = false;

	public TERMINATE_QUEST() {}

	@Override
	public void onStart() {
		// During auto attack no dialog is shown, and the command finishes at once.
		if(BattleManager.get().isAutoAttack() ){
			finished = true;
		}else{
			((EventScreenTouchListener)GoldTree.get().getScreenTouchListener()).setLock(false);
			
			if(LogUtil.isEnable()) LogUtil.logi("NKS", "TERMINATE_QUEST AREA MOVE_DEFAULT");
			
			DialogResult dialogResult = new DialogResult() {
				
				@Override
				public void onDialogClosed(DIALOG_RESULT result) {
					// Any dialog result ends the command; only DIALOG_YES goes on to the wipe,
					// which completes later.
					finished = true;
					if (result == DIALOG_RESULT.DIALOG_YES) {
						
						WipeManager.get().start(new WipeInListener() {
							@Override
							public void onWipeIn() {
								QuestContinueManager.get().setQuestRoomInfo(null);
								
								dontUnlockScreen = true;
								getScriptEngine().interruptCommands();
								
								GameUIManager.get().getOutBattleUI();
								
								PartyManager.get().leaveParty();
								MultiplayerQuestManager.get().terminateQuestAndGoToLobby();
							}
							
						}, null, true);
						
					}
					
				}
			};
			
			String message = "作戦をリタイアしてセントラル・スクエアに戻りますか？";
			StandardDialogDisplayer.get().showQuestionDialog(message, false, dialogResult);
			
			// Called right after the dialog is shown, before the player answers, whatever the
			// answer turns out to be.
			OverdoseManager.get().restart();
		}

	}

	@Override
	public void onUpdate() {
		
	}

	@Override
	public void onEnd() {
		// On the auto-attack path the lock is also set here, since dontUnlockScreen stays false.
		if (!dontUnlockScreen) ((EventScreenTouchListener)GoldTree.get().getScreenTouchListener()).setLock(true);
	}

	@Override
	public void onTouchDown() {
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
		
	}

}
