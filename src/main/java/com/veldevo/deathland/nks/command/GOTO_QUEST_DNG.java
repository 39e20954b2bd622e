/*
 * Script command that takes no arguments and sends the player to the map of the current
 * multiplayer quest. runEffect looks up the quest record by the id of the quest
 * MultiplayerQuestManager reports as current, then looks up the map by that record's map id. If an
 * area is both ready and started, the enter request is made from a screen wipe's callback;
 * otherwise it is made at once. requestAreaEnter stops the script's running commands, sends the
 * information button out and asks the area transition manager to enter the map at its default
 * position and angle.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationButtonManager;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.Vector3F;

public class GOTO_QUEST_DNG extends RunningCommandInstant {
	@Override
	protected void runEffect() {
		
		if (LogUtil.isEnable()) LogUtil.logi("NKS", "GOTO_QUEST_DNG");
		
		MultiQuestFacade manager = MultiQuestFacade.get();
		MultiQuest quest = manager
				.findById(MultiplayerQuestManager.get().getCurrentQuest()
						.getQuest().getId());
		final Map map = MapFacade.get().findById(quest.getMap_id());

		// An unknown map id gives a null map, and the command then does nothing further.
		if (map != null) {
			// Both flags must hold for the wipe to be used; with no running area the request skips
			// the wipe and goes out directly.
			if (AreaTransitionManager.get().isAreaReady()
					&& AreaTransitionManager.get().isAreaStarted()) {
				WipeManager.get().start(new WipeInListener() {
					@Override
					public void onWipeIn() {
						requestAreaEnter(map);
					}
				}, null, true);
			} else {
				requestAreaEnter(map);
			}
		}

	}
	
	private void requestAreaEnter (Map map) {
		// Runs first on both paths, whether called directly or from the wipe callback.
		getScriptEngine().interruptCommands();
		
		InformationButtonManager.get().getOut();

		Vector3F exitPos = new Vector3F(map.getDefault_x(),
				map.getDefault_y(), map.getDefault_z());
		// reserveGB is always called just before the enter request.
		AreaTransitionManager.get().reserveGB();
		AreaTransitionManager.get().requestAreaEnter(
				map.getId(), exitPos, map.getDefault_a());
		
	}

	@Override
	public void buildFrom(FunctionCall functionCall,
			NKScriptSet nkScriptSet) {
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {

	}
}
