/*
 * Tweens the camera's Z rotation from its value at start to an absolute target over a number of
 * frames. onStart sets the timer from the frame count, records the current Z rotation and
 * unfollows the camera focus. Each onUpdate interpolates linearly by the timer's elapsed ratio.
 * The target is used as given, with no degree-to-radian conversion.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandAsynch;
import com.veldevo.nks.engine.nks3d.NKCamera;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.HotTimer;

public class ROTATE_CAMERA_Z extends RunningCommandAsynch {

    /**
     * Absolute target Z rotation, in the units that getRotateZ and rotateZ use, not an offset from
     * the start.
     */
    float rotAngle;
    int frameLength;
    HotTimer timer = new HotTimer();
    /**
     * Snapshot of the camera's Z rotation taken in onStart; the interpolation runs from here.
     */
    float startZ = 0.0f;

    @Override
    public void onStart() {
        this.timer.set(
                (int) this.getScriptEngine().framesToMillis(this.frameLength));
        final NKCamera camera = this.getScriptEngine().getNk3dWorld().getCamera();
        this.startZ = camera.getRotateZ();
        this.getScriptEngine().getNk3dWorld().getCameraFocus().unfollow();
    }

    @Override
    public void onUpdate() {
        // do the update of camera direction
        this.timer.run();
        // Linear interpolation, for example startZ 10, target 40 and ratio 0.5 give 25. At ratio 1
        // the rotation equals rotAngle.
        final float new_z = this.startZ + (this.rotAngle - this.startZ) * this.timer.getElapsedTimeRatio();
        final NKCamera camera = this.getScriptEngine().getNk3dWorld().getCamera();
        camera.rotateZ(new_z);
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
        return new ArgType[] { ArgType.FLOAT, ArgType.INT };
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
        // Rejects negative frame counts only; zero and any angle pass.
        if (fcall.getIntParameter(1) < 0)
        {
            result.addError(new NKSFunctionParamOutOfRange(fcall, 1, 0, Integer.MAX_VALUE));
        }
    }

}
