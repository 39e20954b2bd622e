/*
 * Script command that brings the game UIs back on screen unless a quest has just been cleared.
 * runEffect picks a path by GameUIManager's temple flag: when it is set, mainmenuUI and
 * gameMainMenuUI come in; otherwise mainmenuUI and GameUIManager's own UI. isFinished is then
 * polled and branches on the same flag. It waits until the UIs of that path report they have come
 * in, and on the temple path it clears the flag once they have.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * ゴールドツリーUIを再表示するコマンド。
 */
public class SHOW_GAME_UI extends RunningCommandInstant {

	@Override
	public void runEffect() {

		// When a quest is cleared nothing is shown, and with the temple flag unset isFinished
		// returns true through its own quest-clear check.
		if (QuestClear.get().isQuestClear()) {

			// 何もしない。
		} else {

			// Dead mode is switched off before any UI is brought in.
			GameUIManager.get().setDeadMode(false);

			HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
			// A main menu that is not loaded is skipped rather than treated as an error.
			if (ui != null) ui.comeIn();

			// 町から来ている場合はgameMainMenuUIを表示する
			if (GameUIManager.get().isFromMainMenuTemple()) {

				// The cast requires the UI registered under this name to be a GameMainMenuUI.
				GameMainMenuUI gameMainUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
				if (gameMainUI != null) {

					gameMainUI.updateAndComeIn();
				}
			} else {

				GameUIManager.get().comeIn();
			}
		}
	}

	// このコマンドが終了したか -- trueもしくはfalseを返す。falseの場合は継続する。
	@Override
	public boolean isFinished() {

		boolean ret = false;

		// The temple flag is reset only once the UIs shown on this path are in. Until then,
		// runEffect and every poll here take the same branch.
		if (GameUIManager.get().isFromMainMenuTemple()) {

			// 街からやってきた場合は、(読み込まれていれば)gameMainMenuUIとメニューが出るまで待つ
			HideNShowUI gameMainUI = OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
			HideNShowUI menu = OnTheSpotLoadUIManager.get().getUI("mainmenuUI");

			// A null UI counts as already in, so a UI that is not loaded does not hold the command
			// open.
			if ((gameMainUI == null || gameMainUI.isCameIn()) && (menu == null || menu.isCameIn())) {

				ret = true;

				// フラグを消去
				GameUIManager.get().setFromMainMenuTemple(false);
			}
		} else {

			if (QuestClear.get().isQuestClear()) {

				ret = true;
			} else {

				// Finishes only when inGameUI and, if loaded, mainmenuUI report that they have
				// come in.
				HideNShowUI gameUI = OnTheSpotLoadUIManager.get().getUI("inGameUI");
				HideNShowUI menu = OnTheSpotLoadUIManager.get().getUI("mainmenuUI");

				// Requires inGameUI to be loaded; only mainmenuUI may be absent here.
				if (gameUI.isCameIn() && (menu == null || menu.isCameIn())) {

					ret = true;
				}
			}
		}

		return ret;
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet scriptSet) {
	}

	@Override
	public ArgType[] getSignature() {

		return new ArgType[] {};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult checkResult) {
	}
}
