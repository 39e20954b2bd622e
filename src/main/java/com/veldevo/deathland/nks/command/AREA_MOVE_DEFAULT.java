/*
 * Script command that sends the player to a map's default position, found from a map ID,
 * optionally after a yes/no dialog. buildFrom resolves the map and an optional dialog code.
 * onStart checks the quest, auto-attack and guild room conditions, then builds a DialogResult
 * callback and either calls it directly or passes it to a question dialog. Unlike AREA_MOVE, a yes
 * answer always goes through a wipe before entry. finished and dontUnlockScreen play the same
 * roles for isFinished and onEnd.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.listener.EventScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.Vector3F;

/**
 * default_xyzに移動するコマンド
 *
 */

public class AREA_MOVE_DEFAULT extends RunningCommand {

	/**
	 * Target map resolved in buildFrom. It stays null when the ID has no entry, and onStart then
	 * finishes without moving.
	 */
	Map map;

	int dialogMsg = -1;

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
		// Read as a long to match the LONG signature.
		long mapID= functionCall.getLongParameter(0);
		map = MapFacade.get().findById(mapID);

		if (map == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("NKS: AREA_MOVE", "Cannot find explicitly defined exitID = "
						 + mapID);
			}
		}

		// The optional second parameter sets the dialog code. -1 means no question, and 0 to 3
		// select a message in onStart.
		if (functionCall.getParametersNumber() > 1) {
			dialogMsg = functionCall.getIntParameter(1);
		}
	}


	@Override
	public ArgType[] getSignature() {
		return new ArgType[] { ArgType.LONG };
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
	}

	boolean finished = false;
	boolean dontUnlockScreen = false;



	@Override
	public void onStart() {
		if(!QuestManager.get().checkEnableMoveArea()){
			finished = true;
			return;
		}
		
		//自動戦闘中は戻らない
		if(dialogMsg == 2 && BattleManager.get().isAutoAttack()){
			finished = true;
			return;
		}

		//ギルドルームへの移動可否を確認
		if(map != null && map.getId() == SystemProperties.get().getGuildroomMap()){
			if(!GuildManager.get().checkMoveGuildMap()){
				finished = true;
				return;
			}
		}

		((EventScreenTouchListener) GoldTree.get().getScreenTouchListener())
				.setLock(false);

		if (LogUtil.isEnable()) {
			LogUtil.logi("NKS", "AREA MOVE_DEFAULT");
		}

		final int finalDialogMsg = dialogMsg;

		if (map != null) {
			DialogResult result = new DialogResult() {

				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					finished = true;
					if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
						// Entry always waits for the wipe-in, with no check of whether the current
						// area is ready.
						WipeManager.get().start(new WipeInListener() {

							@Override
							public void onWipeIn() {
								// Set before the transition so that onEnd skips its setLock(true).
								dontUnlockScreen = true;
								getScriptEngine().interruptCommands();
								if (finalDialogMsg == 3) {
									MultiplayerQuestManager.get().sendGuildQuestRetire();
									MultiplayerQuestManager.get().terminateQuest();
								}

								// The destination uses the map's default coordinates and default_a
								// angle, and requestAreaEnter gets no exit ID here.
								Vector3F exitPos = new Vector3F(map.getDefault_x(), map.getDefault_y(),
										map.getDefault_z());
								AreaTransitionManager.get().reserveGB();
								AreaTransitionManager.get().requestAreaEnter(
										map.getId(), exitPos, map.getDefault_a());
							}
						}, null, true);
					}
				}

			};

			// Code -1 answers yes at once, so finished is set within onStart.
			if (dialogMsg == -1) {
				result.onDialogClosed(DIALOG_RESULT.DIALOG_YES);
			} else {
				String msg = null;
				switch (dialogMsg) {
				case 0:
					msg = "ｴﾘｱ移動します。よろしいですか?";
					break;
				case 1:
					msg = "進みますか?";
					break;
				case 2:
					msg = "戻りますか?";
					break;
				case 3:
					msg = "セントラル・スクエアに戻ります。よろしいですか";
					// Code 3 restarts OverdoseManager before the dialog appears, whatever the
					// answer.
					OverdoseManager.get().restart();
					break;
				}

				StandardDialogDisplayer.get().showQuestionDialog(msg, false,
						result);
			}
		} else {
			finished = true;
		}
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void onEnd() {
		// setLock(true) is skipped only once the wipe-in callback has started a transition.
		if (!dontUnlockScreen) {
			((EventScreenTouchListener) GoldTree.get()
					.getScreenTouchListener()).setLock(true);
		}
	}

	@Override
	public void onTouchDown() {
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

}
