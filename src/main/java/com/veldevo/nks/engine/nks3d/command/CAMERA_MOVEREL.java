/*
 * Subclass of MOVE_CAMERA_RELATIVE that reads a frame count followed by three floats into the
 * inherited destinationPoint and frameLength fields. Its check rejects only a negative frame
 * count.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class CAMERA_MOVEREL extends MOVE_CAMERA_RELATIVE {

    @Override
    public void buildFrom(FunctionCall functionCall,
                             NKScriptSet nkScriptSet) {

        // The floats sit at indices 1 to 3 because index 0 is the frame count. A call (60, 0.0,
        // 1.5, -2.0) gives destinationPoint (0.0, 1.5, -2.0) and frameLength 60.
        destinationPoint.set(functionCall.getFloatParameter(1),
                             functionCall.getFloatParameter(2),
                             functionCall.getFloatParameter(3));
        frameLength = functionCall.getIntParameter(0);
    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[] {ArgType.INT,
                              ArgType.FLOAT,
                              ArgType.FLOAT,
                              ArgType.FLOAT};
    }

    @Override
    public void checkFunctionInDetail(
        FunctionCall fcall,
        NKScriptSet scriptSet,
        SemanticCheckResult result)
    {
        // Zero frames is accepted, and only negative values are reported.
        if (fcall.getIntParameter(0) < 0) {
            result.addError(new NKSFunctionParamOutOfRange(fcall, 0, 0, Integer.MAX_VALUE));
        }
    }
}
