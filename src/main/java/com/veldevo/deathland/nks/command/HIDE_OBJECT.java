/*
 * Script command that hides one or more objects in the current area, then turns auto-targeting
 * off. buildFrom stores its single ID argument, which is either one of four reserved words or the
 * key of an area object: this_player hides the local character's view, other_players sets the
 * area's hide-other-players flag, all_players does both, and all_objects hides every object view
 * present. Any other ID goes through setInvisible, which walks world, area, object map, object and
 * view, logging and stopping at the first null. checkFunctionInDetail reports an error for a
 * non-reserved ID missing from the script set's object table.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.touchtarget.AutoTargetter;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.NKSObjectNotFound;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nko.NKObject;

import java.util.Map;

public class HIDE_OBJECT extends RunningCommandInstant{
	String target;

	@Override
	public boolean isFinished() {
		return true;
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
		target = functionCall.getIdParameter(0);	
	}

	@Override
	public void runEffect() {
		if (LogUtil.isEnable()) LogUtil.logi("NKS", "HIDE_OBJECT - " + target);
		if (target.equals("this_player")) {
			User.getLocalUser().getPlayingCharacter().getContentView().setVisible(false);
		} else if (target.equals("other_players")) {
			WorldManager.get().getCurrentWorld().getCurrentArea().setHideOtherPlayers(true);
		} else if (target.equals("all_players")) {
			User.getLocalUser().getPlayingCharacter().getContentView().setVisible(false);
			WorldManager.get().getCurrentWorld().getCurrentArea().setHideOtherPlayers(true);
		} else if (target.equals("all_objects")){
			for (AreaObject obj : WorldManager.get().getCurrentWorld().getCurrentArea().getObjects().values()) {
				// Objects without a content view are skipped.
				if (obj.getContentView() != null) {
					obj.getContentView().setVisible(false);
				}
			}
		} else {
			setInvisible(target);
		}
		// Runs for every target, even when setInvisible stopped early on a null.
		AutoTargetter.get().disableAutotarget();
	}


	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{ArgType.IDREF};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
		// With no object table to look in, nothing is checked.
		if (scriptSet.getNko() == null) {
			return;
		}
		String actorID = fcall.getIdParameter(0);
		// Reserved words name no table entry, so only other IDs are looked up; the error points at
		// argument 0.
		if (!actorID.equals("this_player") && !actorID.equals("other_players") && !actorID.equals("all_players") && !actorID.equals("all_objects")){
			NKObject res = scriptSet.getNko().getObject(actorID);
			if (res == null) {
				result.addError(new NKSObjectNotFound(fcall, 0));
			}
		}
	}
	
	private void setInvisible(String target) {
		WorldManager worldManager = WorldManager.get();
		World world = worldManager.getCurrentWorld();
		
		if (world == null) {
			if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "world is null");
			return;
		}
		
		Area area = world.getCurrentArea();
		if (area == null) {
			if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "area is null");
			return;
		}
		
		Map<String, AreaObject> areaObjects = area.getObjects();
		if (areaObjects == null) {
			if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "areaObjects is null");
			return;
		}
		
		AreaObject areaObject = areaObjects.get(target);
		if (areaObject == null) {
			if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "areaObject is null");
			return;
		}
		
		PreparableView preparableView = areaObject.getContentView();
		if (preparableView == null) {
			if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "preparableView is null");
			return;
		}
		
		preparableView.setVisible(false);
		
	}

}
