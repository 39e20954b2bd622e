/*
 * Changes BGM volume to a target over a given time by running a BGMVolumeTimer on a new thread, so
 * the script does not wait. The script supplies a float volume, then an int time.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.audio.BGMVolumeTimer;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class SET_BGM_VOLUME extends RunningCommandInstant {

	/**
	 * Defaults 1.0f and 0 apply until buildFrom reads the arguments.
	 */
	private float 			targetVolume = 1.0f;
	private int 			targetTime = 0;

	@Override
	protected void runEffect() {
		// 指定時間で指定ボリュームに変更する
		BGMVolumeTimer timer = new BGMVolumeTimer(targetVolume, targetTime);
		// Each run starts its own thread and returns at once.
		new Thread(timer).start();
	}

	@Override
	public void buildFrom(FunctionCall p_fcall, NKScriptSet p_scriptSet) {
		targetVolume = p_fcall.getFloatParameter(0);
		targetTime = p_fcall.getIntParameter(1);
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{ArgType.FLOAT,
							 ArgType.INT};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall p_fcall,
			NKScriptSet p_scriptSet, SemanticCheckResult p_result) {
	}
}
