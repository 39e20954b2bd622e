/*
 * Applies a numbered animation effect to a named area object for a script and reports when its
 * frame length has elapsed. buildFrom reads the effect index, target name, start frame and length
 * from the call. runEffect looks the target up in the current area, hands the effect to
 * ScriptEffectSetManager and records the start time that isFinished measures against. The check
 * step reports targets that are missing from the script set's nko, except the reserved "own" name.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.area.DLAreaObject;
import com.veldevo.deathland.area.DLAreaObjectView;
import com.veldevo.deathland.character.player.NPCCharacterView;
import com.veldevo.deathland.effect.ScriptEffectSetManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.NKSEventNKObjectNotFound;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nko.NKObject;

public class START_RADIAL_BLUR extends RunningCommandInstant {
	private int effectIndex = 0;
	private String targetObjectName = null;
	/**
	 * Both frame values stay -1 until buildFrom fills them from parameters 2 and 3.
	 */
	private int playAtFrame = -1;
	private int lengthFrames = -1;


	
	/**
	 * Stays 0 when runEffect finds no target or the target is "own", so isFinished sees a huge
	 * elapsed time and returns true at once.
	 */
	private long startTimeMillis = 0;
	
	@Override
	protected void runEffect() {
		if (targetObjectName != null) {
			if (!targetObjectName.equals(MY_USER_CODE)) {
				DLAreaObject dLAreaObject = (DLAreaObject) WorldManager.get().getCurrentWorld().getCurrentArea().findObject(targetObjectName);
				if (dLAreaObject != null) {
					// Objects whose view is a DLAreaObjectView get the object effect; any other
					// view is cast to NPCCharacterView and gets the NPC effect.
					if (dLAreaObject.getContentView() instanceof DLAreaObjectView) {
						ScriptEffectSetManager.get().applyAnimEffecForObject(effectIndex, (DLAreaObjectView) dLAreaObject.getContentView(), dLAreaObject, playAtFrame, lengthFrames);
					} else {
						ScriptEffectSetManager.get().applyAnimEffecForNPC(effectIndex, (NPCCharacterView) dLAreaObject.getContentView(), playAtFrame, lengthFrames);
					}
					
					startTimeMillis = System.currentTimeMillis();
				} else {
					if (LogUtil.isEnable()) LogUtil.loge("START_RADIAL_BLUR", "START_RADIAL_BLUR.runEffect() dLAreaObject == null"); 
				}
			}
		} else {
			if (LogUtil.isEnable()) LogUtil.loge("START_RADIAL_BLUR", "START_RADIAL_BLUR.runEffect() targetObjectName == null");
		}
	}
	
	@Override
	public boolean isFinished() {
		// Example: with lengthFrames 30, the command finishes once frameToMillis(30) milliseconds
		// have passed since runEffect stored the start time.
		return System.currentTimeMillis() - startTimeMillis >= DeathlandConstantResources.frameToMillis(lengthFrames);
	}

	private static final String MY_USER_CODE = "own";


	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
		effectIndex = functionCall.getIntParameter(0);
		targetObjectName = functionCall.getIdParameter(1);
		playAtFrame = functionCall.getIntParameter(2);
		lengthFrames = functionCall.getIntParameter(3);
	}


	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{ArgType.INT, ArgType.IDREF, ArgType.INT, ArgType.INT};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
		if (scriptSet.getNko() != null) {
			String target = fcall.getIdParameter(1);
			// The "own" name is exempt from the lookup, matching runEffect; a missing object is
			// reported against parameter index 1, the target name.
			if (!target.equals(MY_USER_CODE)) {
				NKObject res = scriptSet.getNko().getObject(target);
				if (res == null) {
					result.addError(new NKSEventNKObjectNotFound(fcall, 1));
				}
			}
		}
	}


}
