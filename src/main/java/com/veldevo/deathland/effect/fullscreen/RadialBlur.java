/*
 * Animates the strength of a radial blur full-screen effect from JSON arguments. onSetUp records
 * the start time, loads the initial shader value lists and reads the timing and power keys. Each
 * onUpdate turns elapsed time into a fraction of LengthMillis, picks a phase (before start, fade
 * in, middle, fade out, end), scales the power by 2 over the screen height and writes both lists
 * back. isFinished uses the same delayed elapsed-time measure.
 */
package com.veldevo.deathland.effect.fullscreen;

import com.veldevo.mmoframework.effect.fullscreen.FullScreenFX;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.ArrayList;

import org.json.JSONException;

public class RadialBlur extends FullScreenFX{
    
    private float startPower, middlePower, endPower;
    private float fadeInStart, fadeInEnd, fadeOutStart, fadeOutEnd;
    private int frameMillis;
    private int lengthMillis;
    
    private ArrayList<Float> power = new ArrayList<>();
    private ArrayList<Float> focusPoint = new ArrayList<>();

    private long start;

    public RadialBlur() {
        super(2, false);
    }

    @Override
    public void onSetUp() throws JSONException {
        start = System.currentTimeMillis();
        getInitialValue(0, 0, power);
        getInitialValue(0, 1, focusPoint);
        frameMillis = getArguments().getInt("FrameMillis");
        lengthMillis = getArguments().getInt("LengthMillis");
        fadeInStart = (float)getArguments().getDouble("FadeInStart");
        fadeInEnd = (float)getArguments().getDouble("FadeInEnd");
        fadeOutStart = (float)getArguments().getDouble("FadeOutStart");
        fadeOutEnd = (float)getArguments().getDouble("FadeOutEnd");
        startPower = (float)getArguments().getDouble("StartPower");
        middlePower = (float)getArguments().getDouble("MiddlePower");
        endPower = (float)getArguments().getDouble("EndPower");
    }
    
    /**
     * Read once when the instance is built. On a 720-pixel-high screen, MiddlePower -5 becomes -5
     * * 2/720, about -0.0139.
     */
    private final float heightReciprocal = 2f / VirtualManager.get().getScreenHeight();

    @Override
    public void onUpdate() {
        long now = System.currentTimeMillis();
        float rate;
        // FrameMillis delays the start: with FrameMillis 0 and LengthMillis 3000, a point 1500 ms
        // after setup gives rate 0.5.
        rate  = (float)(now - start - frameMillis) / (float)lengthMillis;
        // During the FrameMillis delay the effect is only disabled for this frame, and the values
        // are still written below.
        if(rate < 0.0){
            setDisabled(true);
        } else {
            setDisabled(false);
            if(rate < fadeInStart){
                // start
                power.set(0, startPower * heightReciprocal);
            } else if(rate < fadeInEnd){
                // fade in
                //イージングか、直線的な動きか・・・、今は直線的
                float t = (float) Math.min(1.0, (rate - fadeInStart) / Math.max(1e-6, fadeInEnd - fadeInStart));
                // Linear blend: the max with 1e-6 keeps a zero-width fade from dividing by zero,
                // and the min caps t at 1. With bounds 0 and 0.2 and rate 0.1, t is 0.5, so power
                // lies halfway between start and middle.
                power.set(0, (startPower * (1-t) + middlePower * t) * heightReciprocal);
            } else if(rate < fadeOutStart){
                // middle
                power.set(0, middlePower * heightReciprocal);
            } else if(rate < fadeOutEnd){
                // fade out;
                float t = (float)Math.min(1.0, (rate - fadeOutStart) / Math.max(1e-6, fadeOutEnd - fadeOutStart));
                power.set(0, (middlePower * (1-t) + endPower * t) * heightReciprocal);
            } else {
                // end
                setActive(false);
            }
        }
        // Runs in every phase; in the end phase power is not set again, so it keeps its last
        // fade-out value.
        setValue(0, 0, power);
        setValue(0, 1, focusPoint);
    }

    @Override
    public boolean isFinished() {
        // True once the elapsed time after the FrameMillis delay reaches LengthMillis, which is
        // the point where rate would be 1.0.
        return System.currentTimeMillis() - start - frameMillis >= lengthMillis;
    }
}
