/*
 * Script command with no arguments that, when run, passes the world's current camera and camera
 * focus to the world listener's camera-initialize callback. Building and checking do nothing,
 * because there is nothing to parse or validate.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/*
 * Initialize the camera position
 */
public class INIT_CAMERA extends RunningCommandInstant
{
    @Override protected void runEffect()
    {
        // The command changes no state itself; any effect comes from the listener.
        getScriptEngine().getNk3dWorld().getListener().onCameraInitialize(
        		getScriptEngine().getNk3dWorld().getCamera(),
        		getScriptEngine().getNk3dWorld().getCameraFocus());
    }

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
