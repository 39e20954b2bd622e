/*
 * Shows the level-up text through the shared SynthesizerFontEffect and, partway through, opens the
 * develop level-up UI with the stored levels and type. The overload init(int, int, int) sets those
 * values and both timers. Plain init() sets only the text, alpha and flags.
 */
package com.veldevo.deathland.effect.info;

import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.guild.DevelopLevelUpUI;
import com.veldevo.utils.HotTimer;

import java.io.Serializable;

public class GuildDevelopLevelUpEffect implements InfoEffect, Serializable{
	private boolean finished = false;
	private int currentLvl = 0;
	private int nextLvl = 0;
	private int developType = 0;
	private HotTimer showUITimer = new HotTimer();
	private boolean showingUI = false;
	

	/**
	 * Initialize.
	 */
	@Override
	public void init() {
		SynthesizerFontEffect.get().setAlpha(0.8f);
		SynthesizerFontEffect.get().setText(
				"LEVEL UP",
				0, -120,
				"階級上昇",
				0, 120);
		finished = false;
		showingUI = false;
	}
	
	public void init(int currentLvl, int nextLvl, int developType){
		init();
		this.currentLvl = currentLvl;
		this.nextLvl = nextLvl;
		this.developType = developType;
		// This value is shorter than the 4500 font finish timer, so the UI comes in while the text
		// is still running.
		showUITimer.set(2500L);
		SynthesizerFontEffect.get().setFinishTimer(4500);
	}

	/**
	 * Update.
	 */
	@Override
	public void update() {
		// Nothing advances once the font effect has finished, including the UI timer.
		if(!SynthesizerFontEffect.get().isFinished()){
			SynthesizerFontEffect.get().update();
			showUITimer.run();
			// Resets the shared font effect as soon as it reports finished, so the next effect
			// starts from a clean state.
			if(SynthesizerFontEffect.get().isFinished()){
				finished = true;
				SynthesizerFontEffect.get().reset();
			}
			// showingUI guards this so the UI is set up and brought in only once per run, even if
			// the lookup fails.
			if(showUITimer.isFinished()&&!showingUI){
				showingUI = true;
				DevelopLevelUpUI ui = (DevelopLevelUpUI) OnTheSpotLoadUIManager.get().getUI("developLevelUpUI");
				if(ui!=null){
					ui.setUp(currentLvl, nextLvl, developType);
					ui.comeIn();
				}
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
	 * Check finished.
	 * @return finished
	 */
	@Override
	public boolean isFinished() {
		return finished;
	}

}
