/*
 * Script command that moves the player through a map exit chosen by ID, optionally after a yes/no
 * dialog. buildFrom reads the exit ID and an optional dialog code. onStart checks the quest and
 * auto-attack conditions, then builds a DialogResult callback and either calls it directly or
 * passes it to a question dialog. A yes answer leads to requestAreaEnter. The callback sets
 * finished, which isFinished reports. requestAreaEnter sets dontUnlockScreen, which decides
 * whether onEnd calls setLock(true).
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.entity.entity.map.MapExit;
import com.veldevo.deathland.entity.facade.map.MapExitFacade;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.listener.EventScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationButtonManager;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.Vector3F;

import java.util.List;

public class AREA_MOVE extends RunningCommand {

	/**
	 * Map exit ID, taken from the first script parameter or from the exit found by the second
	 * constructor.
	 */
	int exitID;
	boolean isWarpMove = false;
	/**
	 * Dialog code from the optional second parameter. -1 asks no question, and 0 to 3 pick the
	 * message. Code 2 also triggers the auto-attack check, and code 3 triggers the guild quest
	 * retire.
	 */
	int dialogMsg = -1;

	public AREA_MOVE() {
	}

	/**
	 * Finds the exits from the current area's map to the given destination and keeps the first.
	 * When there are none, it logs and returns, leaving exitID at 0 and isWarpMove false.
	 */
	public AREA_MOVE(long destinationMapMasterID, boolean isWarpMove) {
		List<MapExit> exits = MapExitFacade
				.get()
				.findByDestinationAndSrcMap(
						destinationMapMasterID,
						WorldManager.get().getCurrentWorld().getCurrentArea()
								.getMapMasterID());
		MapExit exit = exits.isEmpty() ? null : exits.get(0);
		if (exit == null) {
			if (LogUtil.isEnable()) {
				LogUtil.errPrintln("NKS: AREA_MOVE: Cannot find explicitly defined exitID = "
						+ destinationMapMasterID);
			}
			return;
		}
		exitID = (int) exit.getId();
		this.isWarpMove = isWarpMove;
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
		exitID = functionCall.getIntParameter(0);

		if (functionCall.getParametersNumber() > 1) {
			dialogMsg = functionCall.getIntParameter(1);
		}
	}

	@Override
	public ArgType[] getSignature() {
		// Only the INT exit ID is declared here, while buildFrom also reads an optional second
		// parameter.
		return new ArgType[] { ArgType.INT };
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
	}

	/**
	 * Becomes true on an early return from onStart, when no exit matches exitID, or as soon as the
	 * dialog callback runs.
	 */
	boolean finished = false;
	boolean dontUnlockScreen = false;

	@Override
	public void onStart() {
		if(!QuestManager.get().checkEnableMoveArea()){
			finished = true;
			return;
		}

		// With dialog code 2, the command ends without moving while auto attack is on.
		if(dialogMsg == 2 && BattleManager.get().isAutoAttack()){
			finished = true;
			return;
		}

		((EventScreenTouchListener) GoldTree.get().getScreenTouchListener())
				.setLock(false);

		MapExit exit = MapExitFacade.get().findById(exitID);

		// Copied into a final local so the anonymous callback can read it.
		final int finalDialogMsg = dialogMsg;

		if (exit != null) {
			DialogResult result = new DialogResult() {

				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					finished = true;
					if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
						// When the current area is both ready and started, entry is requested only
						// after the wipe-in. Otherwise it is requested at once.
						if (AreaTransitionManager.get().isAreaReady()
								&& AreaTransitionManager.get().isAreaStarted()) {
							WipeManager.get().start(new WipeInListener() {

								@Override
								public void onWipeIn() {
									requestAreaEnter();
								}
							}, null, true);
						} else {
							requestAreaEnter();
						}
					}
				}

				private void requestAreaEnter() {
					// Set first so that onEnd skips its setLock(true) once a transition has been
					// requested.
					dontUnlockScreen = true;
					getScriptEngine().interruptCommands();

					InformationButtonManager.get().getOut();
					// Code 3 sends the guild quest retire and terminates the multiplayer quest
					// before the area change.
					if (finalDialogMsg == 3) {
						MultiplayerQuestManager.get().sendGuildQuestRetire();
						MultiplayerQuestManager.get().terminateQuest();
					}

					Vector3F exitPos = new Vector3F(exit.getTo_pos_x(),
							exit.getTo_pos_y(), exit.getTo_pos_z());
					AreaTransitionManager.get().reserveGB();
					AreaTransitionManager.get().requestAreaEnter(
							exit.getTo_map_data_matrix_id(), exitPos,
							exit.getAngle_x(), exit.getId());
				}

			};

			// Code -1 passes DIALOG_YES straight to the callback, so finished is already true when
			// onStart returns.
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
					// Code 3 restarts OverdoseManager here, before the dialog is shown and
					// whatever the answer.
					msg = "セントラル・スクエアに戻ります。よろしいですか";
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
		// setLock(true) runs unless requestAreaEnter ran.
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
