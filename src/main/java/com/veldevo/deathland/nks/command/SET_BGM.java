/*
 * Switches background music to a named sound, or back to the area's own music when the name is
 * this_area. For a named sound it looks up the Sound by name and has its resource bundle checked
 * or downloaded. It then plays the sound through the platform BGM manager. The name comes from the
 * script's single id argument.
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

public class SET_BGM extends RunningCommandInstant {

	String soundName;

	@Override
	protected void runEffect() {
		// The match ignores case, so THIS_AREA also selects the area music.
		if (soundName.equalsIgnoreCase("this_area")) {
			PlatformFactory.get().getBGMManager().setAreaBGM();
		} else {
			Sound sound = SoundFacade.get().findByName(soundName);
			HashSet<Long> soundIds = new HashSet<Long>();
			soundIds.add(sound.getResource_code());
			// Comes before setNPlayBGM, so the bundle check or download happens before play is
			// requested.
			DownloadManager.get().checkOrDownloadBundle(soundIds, false);
			PlatformFactory.get().getBGMManager().setNPlayBGM(sound);
		}
	}

	@Override
	public void buildFrom(FunctionCall p_fcall, NKScriptSet p_scriptSet) {
		soundName = p_fcall.getIdParameter(0);
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{ArgType.IDREF};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall p_fcall,
			NKScriptSet p_scriptSet, SemanticCheckResult p_result) {
	}
}
