/*
 * Waits for asynchronous commands. It takes no arguments, and all its lifecycle hooks are empty.
 * Its only behaviour is isFinished, which turns true once the engine reports that no asynchronous
 * command is running.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class WAIT_ALL extends RunningCommand {
	@Override
	public void onStart() {

	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void onEnd() {

	}

	@Override
	public void onTouchDown() {

	}

	@Override
	public boolean isFinished() {
		// If nothing asynchronous is running, this is already true at the first check.
		return ! getScriptEngine().isRunningAnyAsynchCommands();
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {

	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {

	}
}
