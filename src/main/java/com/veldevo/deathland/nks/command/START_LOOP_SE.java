/*
 * Plays a named sound effect on loop from a script command. buildFrom resolves the sound by name
 * once, when the script is built. runEffect later uses the sound's resource code to make sure its
 * bundle is present, load the effect, and then start it looping.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

import java.util.HashSet;

public class START_LOOP_SE extends RunningCommandInstant {

	Sound sound;
	
	public START_LOOP_SE() {
	}
	
	@Override
	protected void runEffect() {
		
		// The download manager takes a set of resource codes, so the single code is wrapped in a
		// one-element set. The check or download runs first, ahead of the load and the looping
		// play.
		HashSet<Long> map = new HashSet<Long>();
		map.add(sound.getResource_code());
		DownloadManager.get().checkOrDownloadBundle(map, false);

		PlatformFactory.get().getSEManager().loadResourceSE(sound.getResource_code());
		PlatformFactory.get().getSEManager().play(sound.getResource_code(), true);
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

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
		
	}


}
