/*
 * Holds the script until SpineManager reports that all its animations are finished. Each onUpdate
 * calls isFinishedAll with the current nanoTime, and isFinished returns that result.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.mmoframework.spine.SpineManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class NKAT_SPINE_WAIT extends RunningCommand{
	/**
	 * This stays false until the first onUpdate runs, so the command can't finish before at least
	 * one poll.
	 */
	boolean finished=false;
	
	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
		
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[0];
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet,
                                      SemanticCheckResult result) {
		
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void onEnd() {
		
	}

	@Override
	public void onStart() {
        if(LogUtil.isEnable())LogUtil.logi("RunningCommand_NKAT_SPINE_WAIT", "onStart");
	}

	@Override
	public void onTouchDown() {
		
	}

	@Override
	public void onUpdate() {
		// The value is recomputed every frame, so isFinished always reflects the latest poll.
		finished = SpineManager.get().isFinishedAll(System.nanoTime());
        if(LogUtil.isEnable())LogUtil.logi("RunningCommand_NKAT_SPINE_WAIT", "wait... finished:" + finished);
	}

}
