/*
 * Script command with no arguments that, when run, notifies every enemy in the world's current
 * area of its death.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

import java.util.List;

public class ALL_ENEMY_DEATH extends RunningCommandInstant {

	@Override
	protected void runEffect() {
		// The area is looked up when the command runs, so it acts on whichever area is current at
		// that point in the script.
		Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
		List<EnemyCharacter> enemies = area.getEnemies();
		// Each enemy is cast to DLEnemyCharacter before onNotifyDeath is called. An empty enemy
		// list makes the command do nothing.
		for (EnemyCharacter enemy : enemies) {
			((DLEnemyCharacter) enemy).onNotifyDeath();
		}
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[0];
	}

}
