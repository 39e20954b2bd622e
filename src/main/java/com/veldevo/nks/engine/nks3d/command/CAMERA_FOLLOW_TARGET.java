/*
 * Instant script command that hands an actor to the camera's followTarget. buildFrom stores the id
 * from the single IDREF argument, and runEffect looks it up in the live 3D world when the command
 * runs. At check time, checkFunctionInDetail requires the id to name a known object with the npc_
 * prefix.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSEventNKObjectIsNotActor;
import com.veldevo.nks.checker.checkresult.NKSEventNKObjectNotFound;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.engine.nks3d.NKActor;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nko.NKObject;

public class CAMERA_FOLLOW_TARGET extends RunningCommandInstant {

    /**
     * Set only by buildFrom from argument 0, and read in runEffect.
     */
    String targetObjectId;

    @Override
    public void buildFrom(FunctionCall functionCall,
                          NKScriptSet nksScriptSet) {

        targetObjectId = functionCall.getIdParameter(0);
    }

    @Override
    protected void runEffect() {

        final NKActor target = getScriptEngine().getNk3dWorld().getActor(targetObjectId);
        // A missing actor at run time throws a RuntimeException naming the id, even if the static
        // check passed.
        if (target == null) {
            throw new RuntimeException("CAMERA_FOLLOW_TARGET: Cannot find object " + targetObjectId + " in NK3DWorld");
        }
        else {
            // Passes the actor object itself, unlike CAMERA_FACE_TARGET, which passes a position
            // taken once.
            getScriptEngine().getNk3dWorld().getCamera().followTarget(target);
        }
    }

    @Override
    public void onEnd() {

    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[] {ArgType.IDREF};
    }

    @Override
    public void checkFunctionInDetail(
        FunctionCall fcall,
        NKScriptSet scriptSet,
        SemanticCheckResult result)
    {
        // Checks are skipped when no object set is loaded.
        if (scriptSet.getNko() != null) {
            final String actorID = fcall.getIdParameter(0);
            final NKObject res = scriptSet.getNko().getObject(actorID);
            if (res == null) {
                result.addError(new NKSEventNKObjectNotFound(fcall, 0));
            }
            else {
                // The actor test is only a prefix match on the id. An object named door_1 is found
                // but rejected as not an actor.
                if (!res.getId().startsWith("npc_")) {
                    result.addError(new NKSEventNKObjectIsNotActor(fcall, 0));
                }
            }
        }
    }
}
