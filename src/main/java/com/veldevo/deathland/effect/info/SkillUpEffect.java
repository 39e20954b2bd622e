/*
 * Plays the SKILL UP caption on the shared SynthesizerFontEffect and reports finished once that
 * caption ends.
 */
package com.veldevo.deathland.effect.info;

import com.veldevo.deathland.effect.SynthesizerFontEffect;

public class SkillUpEffect implements InfoEffect {
    private boolean finished = false;

    @Override
    public void init() {
        SynthesizerFontEffect.get().setText("SKILL UP", 0, -56, "技術向上", 0, 80);
        finished = false;
    }

    @Override
    public void update() {
        // Once the caption has finished, later updates do nothing; the reset on the finishing
        // frame readies the singleton for the next caption, while finished stays true until init.
        if(!SynthesizerFontEffect.get().isFinished()) {
            SynthesizerFontEffect.get().update();
            if(SynthesizerFontEffect.get().isFinished()){
                finished = true;
                SynthesizerFontEffect.get().reset();
            }
        }
    }

    @Override
    public void draw() {
        if(!SynthesizerFontEffect.get().isFinished())
            SynthesizerFontEffect.get().draw();
    }

    @Override
    public boolean isFinished() {
        return finished;
    }
}
