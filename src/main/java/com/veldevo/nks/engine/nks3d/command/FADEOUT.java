/*
 * Script command that sets the fader to a given color and then raises its fade value from 0 to 1
 * over a number of frames. onStart applies the color and arms the timer. Each onUpdate advances
 * the timer and writes the elapsed ratio as the fade value, and isFinished follows the timer.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.HotTimer;

import javax.vecmath.Color3f;

public class FADEOUT extends RunningCommand {

    int lengthFrames;
    /**
     * Color components come from arguments 1 to 3 and are applied once, when the command starts.
     */
    float r;
    float g;
    float b;
    HotTimer timer = new HotTimer();

    @Override
    public void onStart() {
        // The color is set before the fade begins, so every fade value in this run uses it.
        getScriptEngine().getNk3dWorld().getFader().setColor(new Color3f(r, g, b));
        timer.set((int)getScriptEngine().framesToMillis(lengthFrames));
    }

    @Override
    public void onUpdate() {
        timer.run();

        // The fade value equals the elapsed ratio, so halfway through the duration it is 0.5.
        getScriptEngine().getNk3dWorld().getFader().setFadeValue(timer.getElapsedTimeRatio());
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

        // Argument 0 is the duration in frames, and 1 to 3 are red, green and blue.
        lengthFrames = functionCall.getIntParameter(0);
        r = functionCall.getFloatParameter(1);
        g = functionCall.getFloatParameter(2);
        b = functionCall.getFloatParameter(3);
    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[] {ArgType.INT, ArgType.FLOAT, ArgType.FLOAT, ArgType.FLOAT};
    }

    @Override
    public void checkFunctionInDetail(
        FunctionCall fcall,
        NKScriptSet scriptSet,
        SemanticCheckResult result) 
    {
        // Only the frame count is checked, and the color floats are not range checked.
        if (fcall.getIntParameter(0) < 0) {
            result.addError(new NKSFunctionParamOutOfRange(fcall, 0, 0, Integer.MAX_VALUE));
        }
    }
}
