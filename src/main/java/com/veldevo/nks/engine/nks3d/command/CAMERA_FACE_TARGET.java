/*
 * Instant script command that moves the camera focus to an actor's focused position. buildFrom
 * stores the id from the single IDREF argument. runEffect resolves that id against the live 3D
 * world when the command runs. checkFunctionInDetail checks at script-check time that the id names
 * a known object whose id starts with npc_.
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

public class CAMERA_FACE_TARGET extends RunningCommandInstant {

    /**
     * Copied from argument 0 in buildFrom and resolved only in runEffect, so the lookup sees the
     * world as it is at run time.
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
        // An id that passed the check can still be absent from the live world, and then the
        // command throws instead of skipping its effect.
        if (target == null) {
            throw new RuntimeException("CAMERA_FACE_TARGET: Cannot find object " + targetObjectId + " in NK3DWorld");
        }
        else {
            // Passes a position rather than the actor, so the focus moves once and does not track
            // later movement.
            getScriptEngine().getNk3dWorld().getCameraFocus().moveTo(
                target.getFocusedPosition());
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
        // With no object set loaded, neither the existence check nor the actor check runs.
        if (scriptSet.getNko() != null) {
            final String actorID = fcall.getIdParameter(0);
            final NKObject res = scriptSet.getNko().getObject(actorID);
            if (res == null) {
                result.addError(new NKSEventNKObjectNotFound(fcall, 0));
            }
            else {
                // Only ids with the npc_ prefix count as actors here. For example, npc_guard
                // passes, while door_1 is found but gets an NKSEventNKObjectIsNotActor error.
                if (!res.getId().startsWith("npc_")) {
                    result.addError(new NKSEventNKObjectIsNotActor(fcall, 0));
                }
            }
        }
    }
}
