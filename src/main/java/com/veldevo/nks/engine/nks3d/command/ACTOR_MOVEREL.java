/*
 * Script command that moves an object over a number of frames, reusing all runtime behaviour of
 * MOVE_OBJECT_RELATIVE. It only defines the argument layout: frame count, object id, then three
 * floats. buildFrom copies these into the inherited fields, and checkFunctionInDetail validates
 * the same positions the signature declares.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSEventNKObjectNotFound;
import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nko.NKObject;

public class ACTOR_MOVEREL extends MOVE_OBJECT_RELATIVE {

    @Override
    public void buildFrom(FunctionCall functionCall,
                             NKScriptSet nkScriptSet) {

        // Argument order is not field order. A call (30, box_1, 1.0, 0.0, 2.0) gives targetId
        // box_1, destinationPoint (1.0, 0.0, 2.0) and frameLength 30.
        targetId = functionCall.getIdParameter(1);
        destinationPoint.set(functionCall.getFloatParameter(2),
                             functionCall.getFloatParameter(3),
                             functionCall.getFloatParameter(4));
        frameLength = functionCall.getIntParameter(0);
    }

    @Override
    public ArgType[] getSignature() {
        // Positions must stay in step with the indices read in buildFrom and checked below.
        return new ArgType[] {ArgType.INT,
                              ArgType.IDREF,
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
        // A negative frame count is reported as outside 0 to Integer.MAX_VALUE, while zero passes.
        if (fcall.getIntParameter(0) < 0) {
            result.addError(new NKSFunctionParamOutOfRange(fcall, 0, 0, Integer.MAX_VALUE));
        }

        // With no object set loaded the lookup is skipped, so an unknown id goes unreported at
        // check time.
        if (scriptSet.getNko() != null) {
            final String actorID = fcall.getIdParameter(1);
            final NKObject res = scriptSet.getNko().getObject(actorID);
            if (res == null) {
                result.addError(new NKSEventNKObjectNotFound(fcall, 1));
            }
        }
    }
}
