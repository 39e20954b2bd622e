/*
 * Script command that brings the text window in. When the current area is a combat map, it first
 * tells the server to remove buffs.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.online.apcommands.BuffDeleteAPCommand;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * テキストウインドウを表示
 */
public class SHOW_TEXT_WINDOW extends RunningCommandInstant {

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet scriptSet) {
	}

	@Override
	protected void runEffect() {
		// サーバーサイドでもバフが剥がれるように通知
		World world = WorldManager.get().getCurrentWorld();
		if (world != null) {
			// The cast requires the current area to be a DLArea.
			DLArea dlArea = (DLArea) world.getCurrentArea();
			if (dlArea != null) {
				// Buffs are dropped only on combat maps; elsewhere the window simply opens.
				if (dlArea.isCombatMap() == true) {
					// バフ剥がし
					BuffDeleteAPCommand.sendBuffDeleteAPCommand();
				}
			}
		}
		// This runs whatever the area checks found, even with no current world, and requires
		// textwindowUI to be loaded.
		OnTheSpotLoadUIManager.get().getUI("textwindowUI").comeIn();
	}

	@Override
	public ArgType[] getSignature() {

		return new ArgType[] {
		};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult checkResult) {
	}
}
