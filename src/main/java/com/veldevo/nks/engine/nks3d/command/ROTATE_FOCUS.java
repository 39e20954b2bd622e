/*
 * Swings the camera focus around the camera in the XZ plane over a number of frames. onStart sets
 * the timer, records the focus position as the start point and converts the degree angle to
 * radians in place. Each onUpdate rotates from that start point by the elapsed share of the angle.
 * It reads the camera's current position each frame as the pivot, then moves the focus to the
 * result.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandAsynch;
import com.veldevo.nks.engine.nks3d.NKCameraFocus;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

public class ROTATE_FOCUS extends RunningCommandAsynch {
    /**
     * Receives the rotated position each frame before it is applied to the focus.
     */
    Vector3F tempPos = new Vector3F();
    /**
     * Focus position at start, and the fixed source for every frame's rotation.
     */
    Vector3F startPos = new Vector3F();
    HotTimer timer = new HotTimer();
    float rotAngle;
    int frameLength;

    @Override
    public void onStart() {
        this.timer.set(
                (int) this.getScriptEngine().framesToMillis(this.frameLength));
        this.tempPos.set(this.getScriptEngine().getNk3dWorld().getCameraFocus().getPosition());
        this.startPos.set(this.getScriptEngine().getNk3dWorld().getCameraFocus().getPosition());
        // Converts the angle in place, so rotAngle is in radians from here on and onStart must run
        // only once per build.
        this.rotAngle = (float)Math.toRadians(this.rotAngle);
    }

    @Override
    public void onUpdate() {
        // do the update of camera direction
        this.timer.run();
        // Cumulative angle: for 180 degrees and ratio 0.25 this is about 0.785 rad from the start
        // position.
        final float varyingAngle = this.rotAngle * this.timer.getElapsedTimeRatio();
        // The pivot is the camera's live position, so camera moves made during the animation
        // change the arc.
        Vector3F.rotatePointXZ(this.tempPos, this.startPos,
                this.getScriptEngine().getNk3dWorld().getCamera().getPosition(),
                varyingAngle);
        final NKCameraFocus focus = this.getScriptEngine().getNk3dWorld().getCameraFocus();
        focus.moveTo(this.tempPos);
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
        this.rotAngle = functionCall.getFloatParameter(0);
        this.frameLength = functionCall.getIntParameter(1);
    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[] { ArgType.FLOAT, ArgType.INT } ;
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
        // Only negative frame counts are reported, as parameter 1 out of the range 0 to
        // Integer.MAX_VALUE.
        if (fcall.getIntParameter(1) < 0)
        {
            result.addError(new NKSFunctionParamOutOfRange(fcall, 1, 0, Integer.MAX_VALUE));
        }
    }

}
