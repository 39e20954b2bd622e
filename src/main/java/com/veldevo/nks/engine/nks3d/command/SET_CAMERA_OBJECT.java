/*
 * Instantly places the camera at an offset from a named actor and points the focus at that actor.
 * buildFrom stores the actor id and three offsets. runEffect looks the actor up, throwing if it is
 * absent, then unfollows the camera and enables focusing. It positions the camera from the actor's
 * focused position and rotation, then moves the focus onto that same position.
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

public class SET_CAMERA_OBJECT extends RunningCommandInstant {
    float x, y, z;
    String targetObjectId;
    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
        this.targetObjectId = functionCall.getIdParameter(0);
        this.x = functionCall.getFloatParameter(1);
        this.y = functionCall.getFloatParameter(2);
        this.z = functionCall.getFloatParameter(3);
    }

    @Override
    protected void runEffect() {
        // The actor is resolved when the command runs, not when it is built.
        final NKActor target = this.getScriptEngine().getNk3dWorld().getActor(this.targetObjectId);
        if (target == null)
        {
            throw new RuntimeException("SET_CAMERA_OBJECT: Cannot find object "+this.targetObjectId+" in NK3DWorld");
        }
        this.getScriptEngine().getNk3dWorld().getCamera().unfollow();
        this.getScriptEngine().getNk3dWorld().getCamera().enableFocusing();
        // The offsets are taken in the actor's own space, so the same x, y and z land in different
        // world spots as the actor turns.
        this.getScriptEngine().getNk3dWorld().getCamera().moveToPositionFromActorSpace(target.getFocusedPosition(), target.getRotation(), this.x, this.y, this.z);
        // Moving the focus to the same point that anchored the camera makes the camera look at the
        // actor.
        this.getScriptEngine().getNk3dWorld().getCameraFocus().moveTo(target.getFocusedPosition());
    }

    @Override
    public void onEnd() {
    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[] { ArgType.IDREF, ArgType.FLOAT, ArgType.FLOAT, ArgType.FLOAT } ;
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
        // The id is validated only when the script set has an object table; otherwise runEffect's
        // null check is the only guard.
        if(scriptSet.getNko() != null)
        {
            final String actorID = fcall.getIdParameter(0);
            final NKObject res = scriptSet.getNko().getObject(actorID);
            if (res == null)
            {
                result.addError(new NKSEventNKObjectNotFound(fcall, 0));
            }
        }
    }



}
