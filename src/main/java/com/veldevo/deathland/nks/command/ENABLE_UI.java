/*
 * Script command with no arguments that turns player input back on when it runs. It installs a new
 * DLActionFilter on the UI tree, makes the in-game cursor board and camera cursor board their own
 * touch listeners, and enables alive targets in the current area. Each lookup is null-checked, so
 * a missing UI, board, world or area is skipped rather than failing.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.ui.goldtree.DLActionFilter;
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

public class ENABLE_UI extends RunningCommandInstant {

	@Override
	protected void runEffect() {
		
		GoldTree.get().setActionFilter(new DLActionFilter());

		InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI(
				"inGameUI");
		if(inGameUI != null) {
			UICursorBoard cursorBoard = (UICursorBoard) inGameUI.getChildByName("cursorBoard");
			if(cursorBoard != null) {
			 	// Each board is registered as its own touch listener; a board that is absent from
			 	// the in-game UI is left alone.
			 	cursorBoard.setTouchListener(cursorBoard);
			}
			
			UICameraCursorBoard cameraCursorBoard = (UICameraCursorBoard) inGameUI.getChildByName("cameraCursorBoard");
			if(cameraCursorBoard != null) {
				cameraCursorBoard.setTouchListener(cameraCursorBoard);
			}
		}
		
		World world = WorldManager.get().getCurrentWorld();
		if(world != null) {
			// The cast assumes the current area is a DLArea; any other area type throws
			// ClassCastException.
			DLArea dlArea = (DLArea) world.getCurrentArea();
			if(dlArea != null) {
				dlArea.setAliveTargetsEnable(true);
			}
		}
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[0];
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
	}

}
