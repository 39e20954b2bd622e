/*
 * Plays a named sound effect, either holding the script until it ends or returning at once.
 * buildFrom looks up the sound entity by name. onStart runs the download check on its resource
 * bundle, then loads and plays the sound through the platform SE manager. In mode 0, isFinished
 * polls isPlaying and onEnd unloads the sound. In any other mode, a background thread plays, waits
 * for and unloads the sound while the command finishes immediately.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

import java.util.HashSet;

/**
 * SE playback.
 * <br><code>PLAY_SE sound name mode</code>
 * <ul>
 *     <li> mode:type 0...Wait for playback to finish 1...No Wait</li>
 * </ul>
 * @see SEManager
 */
public class PLAY_SE extends RunningCommand{
	Sound sound;
	int mode = 0;

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
		String soundName = functionCall.getIdParameter(0);
		// The mode argument may be left out; a missing second parameter shows up as an
		// IndexOutOfBoundsException and falls back to mode 0.
		try {
			mode = functionCall.getIntParameter(1);
		}
		catch (IndexOutOfBoundsException e){
			if(LogUtil.isEnable())LogUtil.logi("PLAY_SE", "Parameter1 is not setting");
			mode = 0;
		}
		sound = SoundFacade.get().findByName(soundName);
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{
			ArgType.IDREF,
			ArgType.INT
		};
	}
	
	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet,
			SemanticCheckResult result) {
		
	}

	@Override
	public void onStart() {
		HashSet<Long> resource = new HashSet<>();
		resource.add(sound.getResource_code());

		// The check runs before either branch loads the resource, with the sound's resource code
		// as the only entry in the set.
		DownloadManager.get().checkOrDownloadBundle(resource, false);

		if(mode == 0) {
			// 鳴らす。
			PlatformFactory.get().getSEManager().loadResourceSE(sound.getResource_code());
			PlatformFactory.get().getSEManager().play(sound.getResource_code(), false);
		}
		else{
			new Thread(new Runnable() {
				@Override
				public void run(){
					PlatformFactory.get().getSEManager().loadResourceSE(sound.getResource_code());
					PlatformFactory.get().getSEManager().play(sound.getResource_code(), false);
					// The thread polls every 100 ms until playback ends, then unloads the sound;
					// an interrupt is printed and polling carries on.
					while (PlatformFactory.get().getSEManager().isPlaying(sound.getResource_code())){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					PlatformFactory.get().getSEManager().unloadResourceSE(sound.getResource_code());
				}
			}).start();

		}
	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void onEnd() {
		if(mode == 0) {
			PlatformFactory.get().getSEManager().unloadResourceSE(sound.getResource_code());
		}
	}

	@Override
	public void onTouchDown() {

	}

	@Override
	public boolean isFinished() {
		// Non-zero modes finish at once, because the background thread handles playback and
		// unloading.
		if(mode != 0)		return true;
		return !PlatformFactory.get().getSEManager().isPlaying(sound.getResource_code());
	}

}
