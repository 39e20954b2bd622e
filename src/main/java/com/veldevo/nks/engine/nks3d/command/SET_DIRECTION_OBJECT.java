/*
 * Instantly sets a named actor's rotation to an absolute angle. runEffect resolves the actor by
 * id, throwing a RuntimeException that names the id if it is absent, then calls rotateTo. The
 * checker reports an unknown id only when the script set has an object table.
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

public class SET_DIRECTION_OBJECT extends RunningCommandInstant {
    /**
     * Absolute angle passed straight to rotateTo, with no offset from the current rotation.
     */
    float angle;
    String targetObjectId;
    @Override
    protected void runEffect() {
        final NKActor target = this.getScriptEngine().getNk3dWorld().getActor(this.targetObjectId);
        // A missing actor stops the command with an exception rather than being skipped.
        if (target == null)
        {
            throw new RuntimeException("CAMERA_SETLOC: Cannot find object "+this.targetObjectId+" in NK3DWorld");
        }
        target.rotateTo(this.angle);
    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
        this.targetObjectId = functionCall.getIdParameter(0);

        this.angle = functionCall.getFloatParameter(1);
    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[] { ArgType.IDREF, ArgType.FLOAT } ;
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
        // Without an object table no id check happens here, so a bad id surfaces only in
        // runEffect.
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
