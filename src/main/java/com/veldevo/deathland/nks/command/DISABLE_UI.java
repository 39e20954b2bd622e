/*
 * Script command with no arguments that, when run, installs a DLUnactiveActionFilter on GoldTree
 * and clears the touch listeners of the in-game UI's two cursor boards. It also turns off alive
 * targets in the current area.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.ui.goldtree.DLUnactiveActionFilter;
import com.veldevo.deathland.ui.goldtree.component.UICameraCursorBoard;
import com.veldevo.deathland.ui.goldtree.component.UICursorBoard;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class DISABLE_UI extends RunningCommandInstant {

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[] {};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
	}

	@Override
	protected void runEffect() {
		// A new filter instance is set on every run, replacing the filter that was in place.
		GoldTree.get().setActionFilter(new DLUnactiveActionFilter());
		// カーソルのタッチリスナーを解除
		InGameUI inGameUI = ((InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI"));
		// Each lookup is null-checked, so a missing inGameUI or child board is skipped without
		// error.
		if (inGameUI != null) {
			UICursorBoard cursorBoard = (UICursorBoard) inGameUI.getChildByName("cursorBoard");
			if (cursorBoard != null) {
				cursorBoard.setTouchListener(null);
			}
			UICameraCursorBoard cameraCursorBoard = (UICameraCursorBoard) inGameUI.getChildByName("cameraCursorBoard");
			if (cameraCursorBoard != null) {
				cameraCursorBoard.setTouchListener(null);
			}
		}
		// ターゲットを出さない
	    World world = WorldManager.get().getCurrentWorld();
		// The current area is cast to DLArea. When there is no world or no area, the target step
		// is skipped.
		if (world != null) {
			DLArea dlArea = (DLArea)world.getCurrentArea();
			if (dlArea != null) {
				dlArea.setAliveTargetsEnable(false);
			}
		}
	}
}
