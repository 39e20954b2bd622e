/*
 * Moves the camera focus around the camera with rotate3D over a number of frames, mirroring
 * ROTATE_CAMERA_X with the roles swapped. buildFrom stores a degree angle and a frame count.
 * onStart sets the timer, records the focus position as the fixed start point and converts the
 * angle to radians. Each onUpdate rotates that point about the camera's current position by the
 * elapsed share of the angle and moves the focus there. Unlike the camera variant, the focus is
 * not unfollowed here.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandAsynch;
import com.veldevo.nks.engine.nks3d.NKCamera;
import com.veldevo.nks.engine.nks3d.NKCameraFocus;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

public class ROTATE_FOCUS_X extends RunningCommandAsynch {
    /**
     * Scratch vector that holds each frame's rotated focus position.
     */
    Vector3F tempPos = new Vector3F();
    /**
     * Focus position captured in onStart; every frame's rotation starts from it.
     */
    Vector3F startPos = new Vector3F();
    HotTimer timer = new HotTimer();
    float camToFocAngle;
    /**
     * Degrees after buildFrom and radians once onStart has converted it in place, so the two calls
     * must come in that order, once each.
     */
    float rotAngle;
    int frameLength;

    @Override
    public void onStart() {
        final NKCamera camera = this.getScriptEngine().getNk3dWorld().getCamera();
        final NKCameraFocus focus =
                this.getScriptEngine().getNk3dWorld().getCameraFocus();
        this.timer.set(
                (int) this.getScriptEngine().framesToMillis(this.frameLength));
        this.tempPos.set(focus.getPosition());
        this.startPos.set(focus.getPosition());
        this.rotAngle = (float)Math.toRadians(this.rotAngle);
        // calculate the angle from camera to focus
        this.camToFocAngle =
                (float) (camera.getPosition().getXAngleToForGLBase(focus.getPosition())
                        - Math.PI / 2);
    }

    @Override
    public void onUpdate() {

        // rotate the focus around the camera
        this.timer.run();
        final NKCamera camera = this.getScriptEngine().getNk3dWorld().getCamera();
        final NKCameraFocus focus =
                this.getScriptEngine().getNk3dWorld().getCameraFocus();
        // For 60 degrees (about 1.047 rad) at ratio 0.5 this is about 0.524 rad from the start.
        final float varyingAngle = this.rotAngle * this.timer.getElapsedTimeRatio();
        // Each frame starts again from startPos, so the angle applied is the running total, not a
        // step.
        this.tempPos.set(this.startPos);
        // The camera's position is read fresh each frame as the pivot of the rotation.
        Vector3F.rotate3D(this.tempPos, this.startPos,
                camera.getPosition(),
                varyingAngle);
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
        // Finishing is decided by elapsed time only.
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
        // Negative frame counts are the only error reported; zero passes.
        if (fcall.getIntParameter(1) < 0)
        {
            result.addError(new NKSFunctionParamOutOfRange(fcall, 1, 0, Integer.MAX_VALUE));
        }
    }

}
