/*
 * Script command that drives the world's fader value from 1 down to 0 over a number of frames.
 * onStart converts the frame count to milliseconds and arms the timer. Each onUpdate advances the
 * timer and sets the fade value, and isFinished ends the command when the timer runs out.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.HotTimer;

public class FADEIN extends RunningCommand {

    int lengthFrames;
    HotTimer timer = new HotTimer();

    @Override
    public void onStart() {

        // The frame count becomes milliseconds here, truncated to int.
        timer.set((int)getScriptEngine().framesToMillis(lengthFrames));
    }

    @Override
    public void onUpdate() {
        timer.run();

        // The value is 1 minus the elapsed ratio, so at a quarter of the time it is 0.75. The
        // fader's color is not set here, so whatever color it already holds is used.
        getScriptEngine().getNk3dWorld().getFader().setFadeValue(1.0f - timer.getElapsedTimeRatio());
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
                          NKScriptSet nksScriptSet) {

        lengthFrames = functionCall.getIntParameter(0);
    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[] {ArgType.INT};
    }

    @Override
    public void checkFunctionInDetail(
        FunctionCall fcall,
        NKScriptSet scriptSet,
        SemanticCheckResult result) 
    {
        // A negative frame count is reported, and zero passes.
        if (fcall.getIntParameter(0) < 0) {
            result.addError(new NKSFunctionParamOutOfRange(fcall, 0, 0, Integer.MAX_VALUE));
        }
    }
}
