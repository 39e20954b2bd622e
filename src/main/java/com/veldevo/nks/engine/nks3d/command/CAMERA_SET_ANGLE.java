/*
 * Instant script command taking three float arguments, which buildFrom stores in x, y and z in
 * argument order. checkFunctionInDetail adds no checks beyond the types the signature declares.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class CAMERA_SET_ANGLE extends RunningCommandInstant {

    float x;
    float y;
    float z;

    @Override
    public void buildFrom(FunctionCall functionCall,
                          NKScriptSet nksScriptSet) {

        x = functionCall.getFloatParameter(0);
        y = functionCall.getFloatParameter(1);
        z = functionCall.getFloatParameter(2);
    }

    @Override
    protected void runEffect() {

    }

    @Override
    public ArgType[] getSignature() {
        // Three FLOAT entries, matching indices 0 to 2 read by buildFrom.
        return new ArgType[] {ArgType.FLOAT, ArgType.FLOAT, ArgType.FLOAT};
    }

    @Override
    public void checkFunctionInDetail(
        FunctionCall fcall,
        NKScriptSet scriptSet,
        SemanticCheckResult result)
    {

    }
}
