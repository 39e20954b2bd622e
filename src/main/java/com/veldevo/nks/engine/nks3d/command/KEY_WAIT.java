package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

/*
 * KEY_WAIT extends RunningCommand as follows (real waiting is implemented by onTouchDown hook)
 * &null;KEY_WAIT()
 * <BR>
 * It waits for the user to touch the screen.
 */
public class KEY_WAIT extends RunningCommand
{ 
    /**
     * Set only by onTouchDown, so the command stays unfinished until a touch arrives; nothing here
     * resets it.
     */
    boolean finished = false;

    @Override public void onStart()
    {
        //nothing happens but wait for touch input
    }

    @Override public void onUpdate()
    {
        //nothing happens but wait for touch input
    }

    @Override public void onEnd()
    {
        //nothing happens
    }

    @Override public void onTouchDown()
    {
        // The first touch ends the wait, and later touches leave it finished.
        this.finished = true;
    }

    /**
     * Completion depends only on touch input; there is no timeout.
     */
    @Override public boolean isFinished()
    {
        return this.finished;
    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet)
    {
    	//nothing
    }

    @Override
    public ArgType[] getSignature()
    {
    	//nothing
        return new ArgType[]{};
    }
    
	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
	}
}
