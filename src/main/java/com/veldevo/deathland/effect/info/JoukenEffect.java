/*
 * Shows the condition-cleared text on the shared SynthesizerFontEffect. When that effect finishes,
 * it marks itself done, resets the font effect, and shows a toast if one was given.
 */
package com.veldevo.deathland.effect.info;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.effect.SynthesizerFontEffect;

import java.io.Serializable;

public class JoukenEffect implements InfoEffect, Serializable{
	private String showToastText = null;
	private boolean finished = false;

	/**
	 * Initialize directly w/o display toast.
	 */
	@Override
	public void init() {
		// Passing null means no toast is shown at the end.
		initWithToast(null);
	}

	/**
	 * Initialize with toast display.
	 */
	public void initWithToast(String showToastText){
		this.showToastText = showToastText;
		SynthesizerFontEffect.get().setText(
				"REQUEST CLEAR",
				0, -56,
				"条件解除",
				0, 80);
		finished = false;
	}

	/**
	 * Update.
	 */
	@Override
	public void update() {
		// Unlike the other effects, update() here runs the font effect without first checking
		// whether it has finished.
		SynthesizerFontEffect.get().update();
		if(SynthesizerFontEffect.get().isFinished()){
			finished = true;
			SynthesizerFontEffect.get().reset();
			// Empty and null texts both skip the toast, and the toast comes after the font effect
			// has been reset.
			if(showToastText!=null&&!showToastText.equals("")){
				DeathLand.showToast(showToastText);
			}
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
	 * Check finished
	 * @return finished
	 */
	@Override
	public boolean isFinished() {
		return finished;
	}

}
