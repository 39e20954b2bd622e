/*
 * Script command that silences background music by calling setSilence on the platform's BGM
 * manager.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * BGMの音量0にするコマンド。
 */
public class SILENCE extends RunningCommandInstant {

	@Override
	protected void runEffect() {

		// ボリュームを0にする
		PlatformFactory.get().getBGMManager().setSilence();
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet scriptSet) {

	}

	/**
	 * The empty signature means scripts call this command with no arguments.
	 */
	@Override
	public ArgType[] getSignature() {

		return new ArgType[] {
		};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult checkResult) {
	}
}
