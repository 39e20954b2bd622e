/*
 * Animates the camera orbiting the camera focus, with the angle growing in step with a timer.
 * buildFrom stores a degree angle and a frame count from the script call. onStart converts the
 * frame count to milliseconds for the timer, takes the camera's position as the fixed start point,
 * converts the angle to radians and unfollows the focus. Each onUpdate rotates that start point
 * about the focus's current position by the elapsed share of the angle. The command finishes when
 * the timer does.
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

public class ROTATE_CAMERA_X extends RunningCommandAsynch {
    /**
     * Scratch vector that receives each frame's rotated position before the camera is moved to it.
     */
    Vector3F tempPos = new Vector3F();
    /**
     * Camera position captured once in onStart; every frame rotates from here, not from the
     * previous frame's result.
     */
    Vector3F startPos = new Vector3F();
    HotTimer timer = new HotTimer();
    float focToCamAngle;
    /**
     * Holds degrees after buildFrom and radians after onStart, which converts it in place, so
     * onStart must follow buildFrom exactly once.
     */
    float rotAngle;
    int frameLength;

    @Override
    public void onStart() {
        final NKCamera camera = this.getScriptEngine().getNk3dWorld().getCamera();
        final NKCameraFocus focus = this.getScriptEngine().getNk3dWorld().getCameraFocus();
        // The frame count is turned into milliseconds by the engine, so the animation lasts as
        // long as that many frames would.
        this.timer.set(
                (int) this.getScriptEngine().framesToMillis(this.frameLength));
        this.tempPos.set(camera.getPosition());
        this.startPos.set(camera.getPosition());
        this.rotAngle = (float)Math.toRadians(this.rotAngle);
        // calculate the angle from focus to camera
        this.focToCamAngle =
                (float) (focus.getPosition().getXAngleToForGLBase(camera.getPosition())
                        - Math.PI / 2);
        focus.unfollow();
    }

    @Override
    public void onUpdate() {
        // rotate the camera around the focus
        this.timer.run();
        final NKCamera camera = this.getScriptEngine().getNk3dWorld().getCamera();
        final NKCameraFocus focus = this.getScriptEngine().getNk3dWorld().getCameraFocus();
        // The angle is cumulative from the start. With 90 degrees (about 1.571 rad) and a ratio of
        // 0.5, the camera sits about 0.785 rad round from startPos.
        final float varyingAngle = this.rotAngle * this.timer.getElapsedTimeRatio();
        // Resetting to startPos each frame keeps the rotation absolute, so rounding errors do not
        // build up over frames.
        this.tempPos.set(this.startPos);
        Vector3F.rotate3D(this.tempPos,
                this.startPos, focus.getPosition(),
                varyingAngle);
        camera.moveTo(this.tempPos);
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onTouchDown() {
    }

    @Override
    public boolean isFinished() {
        // Completion depends on the timer alone and not on the camera's actual position.
        return this.timer.isFinished();
    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
        this.rotAngle = functionCall.getFloatParameter(0);
        this.frameLength = functionCall.getIntParameter(1);
    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[] { ArgType.FLOAT, ArgType.INT };
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
        // Only a negative frame count is rejected, with parameter 1 allowed from 0 to
        // Integer.MAX_VALUE. Zero passes, and the angle is never range-checked.
        if (fcall.getIntParameter(1) < 0)
        {
            result.addError(new NKSFunctionParamOutOfRange(fcall, 1, 0, Integer.MAX_VALUE));
        }
    }

}
