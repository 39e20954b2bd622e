/*
 * Ends a looping sound effect started by a script by unloading the sound's resource from the SE
 * manager. The sound is resolved by name in buildFrom, and only its resource code is used when the
 * command runs.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class STOP_LOOP_SE extends RunningCommandInstant {

	Sound sound;

	public STOP_LOOP_SE() {
	}
	
	@Override
	protected void runEffect() {

		PlatformFactory.get().getSEManager().unloadResourceSE(sound.getResource_code());
	}


	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
		String soundName = functionCall.getIdParameter(0);
		sound = SoundFacade.get().findByName(soundName);
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{ArgType.IDREF};
	}

	/**
	 * This method adds no error of its own, so an unknown sound name is not reported here.
	 */
	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
		
	}

}
