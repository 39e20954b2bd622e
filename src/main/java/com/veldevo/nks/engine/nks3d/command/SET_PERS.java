/*
 * Sets the camera's perspective factor from a single float argument, parsed in buildFrom and
 * applied in runEffect through persTo.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class SET_PERS extends RunningCommandInstant {
    /**
     * Stored exactly as given; no range check is made here or in checkFunctionInDetail.
     */
    float persFactor;
    @Override
    protected void runEffect() {
        getScriptEngine().getNk3dWorld().getCamera().persTo(persFactor);
    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
        persFactor = functionCall.getFloatParameter(0);
    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[]{ArgType.FLOAT};
    }

    /**
     * Empty: any float value passes the semantic check.
     */
    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {

    }
}
