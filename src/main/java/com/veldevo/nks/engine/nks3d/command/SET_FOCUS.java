/*
 * Moves the camera focus to absolute coordinates given as three float arguments. buildFrom reads
 * them from positions 0 to 2, and runEffect applies them.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class SET_FOCUS extends RunningCommandInstant {
    /**
     * These fields are package-visible, so SET_FOCUS_RELATIVE reuses the values parsed here.
     */
    float x,y,z;

    @Override
    protected void runEffect() {
        // The focus is switched with followCamera first, the same call UNLOCK_FOCUS makes, and
        // only then moved to the given point.
        getScriptEngine().getNk3dWorld().getCameraFocus().followCamera();
        getScriptEngine().getNk3dWorld().getCameraFocus().moveTo(x,y,z);
    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
        x = functionCall.getFloatParameter(0);
        y = functionCall.getFloatParameter(1);
        z = functionCall.getFloatParameter(2);
    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[]{ArgType.FLOAT,ArgType.FLOAT,ArgType.FLOAT};
    }

    /**
     * No semantic checks beyond the float signature; any three floats are accepted.
     */
    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {

    }

}
