/*
 * Starts unit AI for script playback, but only if the quest is not already cleared. It first
 * reports the local player's MMO id and character id to the server through MMO1Wrap. It then
 * restarts the current spirit's unit AI when a ready combat area is loaded, and finally restarts
 * the dummy-player AI.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.ai.UnitAI;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class PLAY_UNITS2 extends RunningCommandInstant {

	@Override
	public void runEffect() {
		// クエストクリアが確定していたらAIは動作させない
		if (!QuestClear.get().isQuestClear()) {

			int mmoId = User.getLocalUser().getMmoPlayerID();
			long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
			// For mmoId 12 and character id 345, the string sent is "UPMM#START2#12,345".
			String command = "UPMM#START2#" + mmoId + "," + charaId;
			MMO1Wrap.get().sendParamToAP(command);

			// AI開始する
			startAIForCurrentSpirit();
			// Runs whenever the quest is not cleared, even if startAIForCurrentSpirit skipped the
			// spirit.
			DummyPlayerAIUtil.restartTAI();
		}

	}


	private void startAIForCurrentSpirit() {
		
		World world = WorldManager.get().getCurrentWorld();
		// With no world, or before the area transition is ready, there is no area to inspect, so
		// nothing is restarted.
		if (world != null && AreaTransitionManager.get().isAreaReady()) {
			// The cast assumes a DLArea; any other area type throws ClassCastException here.
			DLArea area = (DLArea)world.getCurrentArea();
			if (area.isCombatMap()) {
				// 戦闘マップの場合のみ動かす
				PlayerCharacter character = User.getLocalUser().getPlayingCharacter();
				// A null anywhere from character to unit AI ends the method quietly.
				if (character != null) {
					DLCharacterView cview = (DLCharacterView)character.getContentView();
					if (cview != null) {
						BattleSlots slots = cview.getBattleSlots();
						if (slots != null) {
							SpiritView view = slots.getCurrentSpirit();
							if (view != null) {
								UnitAI unitAi = view.getUnitAI();
								if (unitAi != null) {
									unitAi.restart();
								}
							}
						}
					}
				}
			}
		}
	}



	@Override
	public void buildFrom(FunctionCall p_fcall, NKScriptSet p_scriptSet) {}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet p_scriptSet, SemanticCheckResult result) {}

}
