/*
 * Asynchronous script command that blends the camera zoom linearly from its current value to a
 * target value. onStart arms a timer and reads the starting zoom. Each onUpdate advances the timer
 * and sets the blended zoom, and isFinished ends the command once the timer is done.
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

public class CHANGE_ZOOM extends RunningCommandAsynch {

    float startZoom;
    float endZoom;
    /**
     * Unlike the frame counts in the other commands here, this value goes to the timer as is, with
     * no frames-to-milliseconds conversion.
     */
    int time;
    HotTimer timer = new HotTimer();

    @Override
    public void onStart() {

        timer.set(time);
        final NKCamera camera = getScriptEngine().getNk3dWorld().getCamera();
        // Read at start, so a zoom changed by an earlier command becomes the starting point.
        startZoom = camera.getZoom();
    }

    @Override
    public void onUpdate() {
        timer.run();

        // Going from zoom 1.0 toward 3.0, a ratio of 0.5 gives 1.0 + 2.0 * 0.5 = 2.0.
        final float new_zoom = startZoom + (endZoom - startZoom) * timer.getElapsedTimeRatio();

        final NKCamera camera = getScriptEngine().getNk3dWorld().getCamera();
        camera.zoomTo(new_zoom);
    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onTouchDown() {

    }

    @Override
    public boolean isFinished() {
        return timer.isFinished();
    }

    @Override
    public void buildFrom(FunctionCall functionCall,
                          NKScriptSet nkScriptSet) {

        endZoom = functionCall.getFloatParameter(0);
        // Argument 0 is the target zoom and argument 1 is the duration.
        time = functionCall.getIntParameter(1);
    }

    @Override
    public ArgType[] getSignature() {

        return new ArgType[] {ArgType.FLOAT, ArgType.INT};
    }

    @Override
    public void checkFunctionInDetail(
        FunctionCall fcall,
        NKScriptSet scriptSet,
        SemanticCheckResult result)
    {
        // A negative duration is rejected, and zero passes.
        if (fcall.getIntParameter(1) < 0) {
            result.addError(new NKSFunctionParamOutOfRange(fcall, 1, 0, Integer.MAX_VALUE));
        }
    }
}
