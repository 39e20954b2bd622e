/*
 * Asynchronous script command that blends the camera perspective linearly from its current value
 * to a target over a number of frames. onStart arms a timer and records the starting perspective.
 * Each onUpdate advances the timer and applies the blended value, and isFinished ends the command
 * when the timer does.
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

public class CHANGE_PERS extends RunningCommandAsynch {

    /**
     * Captured in onStart, not buildFrom, so the blend starts from whatever the camera holds when
     * the command begins.
     */
    float startPers;
    float endPers;
    int frameLength;
    HotTimer timer = new HotTimer();

    @Override
    public void onStart() {

        // The engine converts frames to milliseconds, and the result is truncated to int before
        // arming the timer.
        timer.set((int)getScriptEngine().framesToMillis(frameLength));

        final NKCamera camera = getScriptEngine().getNk3dWorld().getCamera();
        startPers = camera.getPerspective();
    }

    @Override
    public void onUpdate() {
        timer.run();

        // Linear blend by elapsed ratio. Going from 40 toward 60, a ratio of 0.25 gives 40 + 20 *
        // 0.25 = 45.
        final float new_pers = startPers + (endPers - startPers) * timer.getElapsedTimeRatio();

        final NKCamera camera = getScriptEngine().getNk3dWorld().getCamera();
        camera.persTo(new_pers);
    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onTouchDown() {

    }

    @Override
    public boolean isFinished() {
        // Completion depends only on the timer, and touches do nothing.
        return timer.isFinished();
    }

    @Override
    public void buildFrom(FunctionCall functionCall,
                          NKScriptSet nkScriptSet) {

        endPers = functionCall.getFloatParameter(0);
        // Argument order is target value first, then frame count.
        frameLength = functionCall.getIntParameter(1);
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
        // The frame count is argument 1, so the range error points at index 1. Zero is allowed.
        if (fcall.getIntParameter(1) < 0) {
            result.addError(new NKSFunctionParamOutOfRange(fcall, 1, 0, Integer.MAX_VALUE));
        }
    }
}
