/*
 * Base class for the game's waiting commands that blocks screen touch while a command runs.
 * onCommandStart disables touch and discards queued touch events, and onCommandEnded restores
 * touch and discards events again. Both steps are skipped when screenTouchDisable is false.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.mmoframework.online.WaitingAPCommand;

public abstract class DeathlandWaitingAPCommand extends WaitingAPCommand {

	/**
	 * Defaults to true, so a caller must call setScreenTouchDisable(false) before the command
	 * starts to keep the screen touchable.
	 */
	protected boolean screenTouchDisable = true;

	@Override
	public void onTimeout() {
		super.onTimeout();
	}

	/**
	 * The retry decision is delegated entirely to the platform object from PlatformFactory.
	 */
	protected void retryCheck() {
        PlatformFactory.get().waitingAPCommandRetryCheck();
	}


	@Override
	public void onCommandStart() {
		if(screenTouchDisable){
			DeathLand.getContext().setScreenTouchable(false);
			OpenGLView.getUpdateTask().getTouchSynchronizer().clearTouchEvent();

		}
	}

	//後処理
	@Override
	public void onCommandEnded() {
		if (screenTouchDisable) {

			// While a wipe is animating, touch stays disabled after the command ends, but queued
			// touch events are still cleared.
			if(!WipeManager.get().isAnimating()){	//WIPE中は外さない
				DeathLand.getContext().setScreenTouchable(true);
			}
			OpenGLView.getUpdateTask().getTouchSynchronizer().clearTouchEvent();
		}
	}

	public void setScreenTouchDisable(boolean b) {
		screenTouchDisable = b;
	}
}
