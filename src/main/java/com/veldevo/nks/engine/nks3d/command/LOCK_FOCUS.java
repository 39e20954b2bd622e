/*
 * Script command with no arguments that, when run, calls unfollow on the world's camera focus so
 * it stops tracking a target. Nothing is parsed or checked.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/*
 * Lock the camera focus (stop following its target)
 */
public class LOCK_FOCUS extends RunningCommandInstant
{
    @Override protected void runEffect()
    {
        getScriptEngine().getNk3dWorld().getCameraFocus().unfollow();
    }

    /**
     * There are no arguments to read, which matches the empty signature.
     */
    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet)
    {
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
