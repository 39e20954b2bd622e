/*
 * Script command that shakes the camera for a number of frames by writing random offsets to it at
 * fixed time slices. onStart arms a timer from the frame count. Each onUpdate advances the timer,
 * and on entering a new 100 ms slice it draws offsets for the active shake mode, negates them on
 * odd slices and fires camera move events. onEnd zeroes both offsets and fires the events again,
 * and isFinished follows the timer.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.engine.nks3d.NKCamera;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

import java.util.Random;

public class EARTHQUAKE extends RunningCommand {

    /**
     * Three arguments are read in order: duration in frames, magnitude, and mode index.
     */
    int frames;
    int magnitude;
    ShakeMode mode;

    /**
     * Length of one shake step in milliseconds, so new offsets are drawn at most once per slice.
     */
    static final int SHAKE_TIME_SLICE = 100;
    /**
     * Index of the last slice that drew offsets. It starts at 0, so slice 0 draws nothing and the
     * first draw comes once 100 ms have elapsed.
     */
    int shake_curSlice;
    HotTimer shake_timer = new HotTimer();
    Random random = new Random();

    @Override
    public void onStart() {

        // The duration is given in frames and converted to milliseconds for the timer.
        shake_timer.set((int)getScriptEngine().framesToMillis(frames));
    }

    @Override
    public void onUpdate() {

        shake_timer.run();
        final NKCamera cam = getScriptEngine().getNk3dWorld().getCamera();

        // For example, 250 ms elapsed gives slice 2, which exceeds a previous slice of 1, so
        // offsets are redrawn. A long frame that skips several slices jumps straight to the newest
        // one.
        int newSlice = (int)shake_timer.getElapsedMillis() / SHAKE_TIME_SLICE;
        if (newSlice > shake_curSlice) {

            shake_curSlice = newSlice;
            int rndAngle = 0;
            float rndX = 0.0f;
            float rndY = 0.0f;
            float rndZ = 0.0f;
            // Axes that the mode does not touch keep their zero defaults.
            switch(mode) {
                case Both:
                    // nextInt needs a positive bound, so a magnitude of 0 gives an angle of 0
                    // instead of throwing.
                    rndAngle = magnitude > 0 ? random.nextInt(magnitude) : 0;
                    // Each axis offset lies in [0, magnitude/100), so with the checked maximum of
                    // 9 it stays below 0.09.
                    rndX = (random.nextFloat()*magnitude) / 100.0f;
                    rndY = (random.nextFloat()*magnitude) / 100.0f;
                    rndZ = (random.nextFloat()*magnitude) / 100.0f;
                    break;
                case Vertical:
                    rndY = (random.nextFloat()*magnitude) / 100.0f;
                    break;
                case Horizontal:
                    rndX = (random.nextFloat()*magnitude) / 100.0f;
                    rndZ = (random.nextFloat()*magnitude) / 100.0f;
                    break;
            };
            if (mode == ShakeMode.Vertical) {
                rndY = (random.nextFloat()*magnitude) / 100.0f;
            }
            // Even slices use the drawn values and odd slices their negatives, so successive steps
            // swing to opposite sides. Slice 3 with rndX 0.05 sets x to -0.05.
            cam.setShakeZOffset(newSlice % 2 == 0 ? rndAngle : -rndAngle);
            final Vector3F shakeOffset = cam.getShakeOffset();
            shakeOffset.set(newSlice % 2 == 0 ? rndX : -rndX,
                            newSlice % 2 == 0 ? rndY : -rndY,
                            newSlice % 2 == 0 ? rndZ : -rndZ);
            // Zero deltas leave the position unchanged but notify listeners after the shake
            // offsets were rewritten.
            cam.fireMoveEvents(0,0,0);
        }
    }

    @Override
    public void onEnd() {

        // Clears the angle and position offsets and notifies listeners, so no shake remains after
        // the last slice.
        getScriptEngine().getNk3dWorld().getCamera().setShakeZOffset(0);
        getScriptEngine().getNk3dWorld().getCamera().getShakeOffset().set(0.0f,0.0f,0.0f);
        getScriptEngine().getNk3dWorld().getCamera().fireMoveEvents(0,0,0);
    }

    @Override
    public void onTouchDown() {

    }

    @Override
    public boolean isFinished() {
        return shake_timer.isFinished();
    }

    @Override
    public void buildFrom(FunctionCall functionCall,
                          NKScriptSet nkScriptSet) {

        frames = functionCall.getIntParameter(0);
        magnitude = functionCall.getIntParameter(1);

        try {
            // Index 0, 1 or 2 selects Both, Vertical or Horizontal. Any other index, including a
            // negative one, lands in the catch and falls back to Both.
            mode = ShakeMode.values()[functionCall.getIntParameter(2)];
        }
        catch (IndexOutOfBoundsException e) {
            mode = ShakeMode.Both;
        }
    }

    @Override
    public ArgType[] getSignature() {

        return new ArgType[] {ArgType.INT, ArgType.INT, ArgType.INT};
    }

    @Override
    public void checkFunctionInDetail(
        FunctionCall fcall,
        NKScriptSet scriptSet,
        SemanticCheckResult result)
    {
        final int magnitude = fcall.getIntParameter(1);
        // Only the magnitude is range checked, and it must be 0 to 9. An unknown mode index is
        // handled only by the fallback in buildFrom.
        if (magnitude < 0 || magnitude > 9) {
            result.addError(new NKSFunctionParamOutOfRange(fcall, 1, 0, 9));
        }
    }

    /**
     * Declaration order is significant, because buildFrom maps the third argument onto values() by
     * position.
     */
    enum ShakeMode {

        Both,
        Vertical,
        Horizontal
    }
}
