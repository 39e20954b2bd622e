/*
 * Script command that turns one 3D actor to face another. buildFrom stores two actor ids from the
 * call. checkFunctionInDetail validates both ids against the loaded object set. runEffect resolves
 * both actors in the 3D world and rotates the first toward the second.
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

public class SET_EYE_OBJECT extends RunningCommandInstant {
    /**
     * Id of the actor that gets rotated, taken from argument 0.
     */
    String srcObjectId;
    /**
     * Id of the actor the source turns toward, taken from argument 1.
     */
    String destObjectId;

    @Override
    protected void runEffect() {

        // Ids are resolved only at run time, so an id that passed checking but has no actor in the
        // world stops the command with an exception.
        NKActor src = getScriptEngine().getNk3dWorld().getActor(srcObjectId);
        if (src == null) {
            throw new RuntimeException(
                    "SET_EYE_OBJECT: Cannot find object " + srcObjectId + " in NK3DWorld");
        }

        NKActor dest = getScriptEngine().getNk3dWorld().getActor(destObjectId);
        if (dest == null) {
            throw new RuntimeException(
                    "SET_EYE_OBJECT: Cannot find object " + destObjectId + " in NK3DWorld");
        }

        // Math.toDegrees shows that getXAngleToForGLBase yields radians, while rotateTo is given
        // degrees.
        src.rotateTo((float) Math.toDegrees(src.getPosition().getXAngleToForGLBase(dest.getPosition())));

    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
        this.srcObjectId = functionCall.getIdParameter(0);
        this.destObjectId = functionCall.getIdParameter(1);
    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[]{ArgType.IDREF, ArgType.IDREF};
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {

        // Nothing is checked when no object set is loaded. The two ids are tested independently,
        // so two missing ids give two errors, at argument index 0 and 1.
        if (scriptSet.getNko() != null) {
            String actorID = fcall.getIdParameter(0);
            NKObject res = scriptSet.getNko().getObject(actorID);
            if (res == null) {
                result.addError(new NKSEventNKObjectNotFound(fcall, 0));
            }
            String actorID2 = fcall.getIdParameter(1);
            NKObject res2 = scriptSet.getNko().getObject(actorID2);
            if (res2 == null) {
                result.addError(new NKSEventNKObjectNotFound(fcall, 1));
            }

        }
    }

}
