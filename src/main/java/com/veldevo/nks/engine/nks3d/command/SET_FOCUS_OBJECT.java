/*
 * Points the camera focus at an actor. buildFrom takes one actor id, and checkFunctionInDetail
 * reports the id if the loaded object set lacks it. runEffect looks the actor up in the 3D world
 * and moves the focus to its focused position.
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

public class SET_FOCUS_OBJECT extends RunningCommandInstant {
    String targetObjectId;

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
        targetObjectId = functionCall.getIdParameter(0);
    }

    @Override
    protected void runEffect() {

        // The lookup happens at run time; a missing actor throws instead of leaving the focus as
        // it was.
        NKActor target = getScriptEngine().getNk3dWorld().getActor(targetObjectId);
        if (target == null) {
            throw new RuntimeException(
                    "SET_FOCUS_OBJECT: Cannot find object " + targetObjectId + " in NK3DWorld");
        }
        // Same followCamera-then-moveTo order as SET_FOCUS, but the target comes from the actor
        // rather than from arguments.
        getScriptEngine().getNk3dWorld().getCameraFocus().followCamera();
        getScriptEngine().getNk3dWorld().getCameraFocus().moveTo(target.getFocusedPosition());

    }

    /**
     * Empty override: ending the command does nothing further.
     */
    @Override
    public void onEnd() {

    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[]{ArgType.IDREF};
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
        // The check is skipped when no object set is loaded; a missing id is reported at argument
        // index 0.
        if (scriptSet.getNko() != null) {
            String actorID = fcall.getIdParameter(0);
            NKObject res = scriptSet.getNko().getObject(actorID);
            if (res == null) {
                result.addError(new NKSEventNKObjectNotFound(fcall, 0));
            }
        }
    }

}
