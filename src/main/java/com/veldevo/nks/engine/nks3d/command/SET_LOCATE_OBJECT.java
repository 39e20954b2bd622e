/*
 * Places an actor at absolute coordinates. The call gives an actor id followed by three floats,
 * and checkFunctionInDetail verifies the id against the object set. runEffect finds the actor in
 * the 3D world and moves it to that point.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSEventNKObjectNotFound;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.engine.nks3d.NKActor;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nko.NKObject;

public class SET_LOCATE_OBJECT extends RunningCommandInstant {
    String targetObjectId;
    /**
     * Target coordinates, read from argument positions 1 to 3 because position 0 holds the id.
     */
    float x,y,z;

    @Override
    protected void runEffect() {

        // Resolved at run time; an id that passed checking but has no actor in the world throws
        // here.
        NKActor target = getScriptEngine().getNk3dWorld().getActor(targetObjectId);
        if (target == null) {
            throw new RuntimeException(
                    "CAMERA_SETLOC: Cannot find object " + targetObjectId + " in NK3DWorld");
        }
        target.moveTo(x,y,z);

    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
        targetObjectId = functionCall.getIdParameter(0);
        x = functionCall.getFloatParameter(1);
        y = functionCall.getFloatParameter(2);
        z = functionCall.getFloatParameter(3);
    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[]{ArgType.IDREF, ArgType.FLOAT,ArgType.FLOAT,ArgType.FLOAT};
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
        // Only the id argument is checked; the coordinates have no range limit.
        if (scriptSet.getNko() != null) {
            String actorID = fcall.getIdParameter(0);
            NKObject res = scriptSet.getNko().getObject(actorID);
            if (res == null) {
                result.addError(new NKSEventNKObjectNotFound(fcall, 0));
            }
        }
    }
}
