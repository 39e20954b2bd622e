/*
 * Plays the success text on the shared SynthesizerFontEffect with a 4500 finish timer and finishes
 * when that effect does.
 */
package com.veldevo.deathland.effect.info;

import com.veldevo.deathland.effect.SynthesizerFontEffect;

import java.io.Serializable;

public class GuildDevelopSuccessEffect implements InfoEffect, Serializable{
	private boolean finished = false;

	/**
	 * Initialize.
	 */
	@Override
	public void init() {
		SynthesizerFontEffect.get().setAlpha(0.8f);
		SynthesizerFontEffect.get().setText(
				"SUCCESS!",
				0, -56,
				"成功",
				0, 80, true);
		finished = false;
		SynthesizerFontEffect.get().setFinishTimer(4500);
	}

	/**
	 * Update.
	 */
	@Override
	public void update() {
		if(!SynthesizerFontEffect.get().isFinished()){
			SynthesizerFontEffect.get().update();
		} else {
			// finished is set on the first update after the font effect ends, so it trails that
			// effect by one call.
			finished = true;
			SynthesizerFontEffect.get().reset();
		}
	}

	/**
	 * Draw.
	 */
	@Override
	public void draw() {
		if(!SynthesizerFontEffect.get().isFinished()){
			SynthesizerFontEffect.get().draw();
		}
	}

	/**
	 * Check finished.
	 * @return finished
	 */
	@Override
	public boolean isFinished() {
		return finished;
	}

}
