/*
 * Turns a named actor by a relative angle over a number of frames. buildFrom reads the actor id,
 * the angle offset and the frame count, skipping the two middle floats. onStart resolves the
 * actor, throwing if it is absent, and reads its X rotation as the start. It then adds that start
 * to the offset to form an absolute destination. Each onUpdate interpolates linearly between start
 * and destination by the timer's ratio and applies the result with rotateTo.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSEventNKObjectNotFound;
import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandAsynch;
import com.veldevo.nks.engine.nks3d.NKActor;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nko.NKObject;
import com.veldevo.utils.HotTimer;

public class ROTATE_OBJECT extends RunningCommandAsynch {
    /**
     * Actor id from the script, resolved to an actor only in onStart.
     */
    String targetId;
    /**
     * Null until onStart succeeds; onUpdate dereferences it without a check.
     */
    NKActor target;
    /**
     * Holds the offset after buildFrom and the absolute angle after onStart adds startAngle, so
     * onStart must run once.
     */
    float destinationAngle;
    float startAngle;
    HotTimer timer = new HotTimer();
    int frameLength;

    @Override
    public void onStart() {
        this.timer.set(
                (int) this.getScriptEngine().framesToMillis(this.frameLength));
        this.target = this.getScriptEngine().getNk3dWorld().getActor(this.targetId);
        // The id is checked again at run time, because the semantic check is skipped when the
        // script set has no object table.
        if (this.target == null)
        {
            throw new RuntimeException("ROTATE_OBJECT: Cannot find object "+this.targetId+" in NK3DWorld");
        }
        this.startAngle = this.target.getRotation().getX();
        // For example, a start of 30 and an offset of 45 give a destination of 75.
        this.destinationAngle += this.startAngle;
    }

    @Override
    public void onUpdate() {
        // do the update of the target rotation
        this.timer.run();
        // With start 30, destination 75 and ratio 0.5, the angle is 52.5.
        final float new_angle = this.startAngle + (this.destinationAngle - this.startAngle) * this.timer.getElapsedTimeRatio();
        this.target.rotateTo(new_angle);
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onTouchDown() {
    }

    @Override
    public boolean isFinished() {
        return this.timer.isFinished();
    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
        this.targetId = functionCall.getIdParameter(0);
        this.destinationAngle = functionCall.getFloatParameter(1);
        // ignore other parameters
        this.frameLength = functionCall.getIntParameter(4);
    }

    @Override
    public ArgType[] getSignature() {
        // Five arguments are required even though only the id, the first float and the int are
        // used.
        return new ArgType[] { ArgType.IDREF, ArgType.FLOAT, ArgType.FLOAT, ArgType.FLOAT, ArgType.INT } ;
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
        // The frame count is parameter 4 here, so the out-of-range error points at that index.
        if (fcall.getIntParameter(4) < 0)
        {
            result.addError(new NKSFunctionParamOutOfRange(fcall, 4, 0, Integer.MAX_VALUE));
        }

        // With no object table in the script set the id goes unchecked, and a bad id only fails at
        // run time in onStart.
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
