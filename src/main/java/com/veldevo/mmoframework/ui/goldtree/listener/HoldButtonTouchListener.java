/*
 * Turns touches on a hold button into press and release signals: touch-down and double-tap press
 * it, and touch-up and fling release it. Each signal reaches the top UI as a state-changed event
 * before the button's own handler runs. usingPid records the pointer that pressed, so drag and
 * release can report it.
 */
package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.goldtree.component.UIHoldButton;
import com.veldevo.mmoframework.ui.goldtree.top.STD_STATE_CHANGED_EVENT;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class HoldButtonTouchListener implements TouchListener, Serializable {

	@Weak
	final UIHoldButton parentButton;
	
	// pointer id of the touch holding this button (set on onTouchDown), -1 when released
	int usingPid = -1;

	public HoldButtonTouchListener(UIHoldButton parentButton) {
		this.parentButton = parentButton;
	}


	@Override
	public int onTouchDown(BsMotionEventWrap touchEvent) {
		onButtonPressed(); // BUTTON PRESS EVENT !!!
	    usingPid = touchEvent.getPointerId();
		return touchEvent.getPointerId();
	}

	@Override
	public int onTouchUp(BsMotionEventWrap touchEvent) {
		// Release does not compare pointer ids, so any touch-up sent here releases the button.
		onButtonReleased();	// BUTTON RELEASE EVENT !!!
		final int pid = usingPid;
		usingPid = -1;
		// Returns the pressing pointer's id, or -1 when no press was recorded.
		return pid;
	}

	@Override
	public int onTouchDrag(BsMotionEventWrap touchEvent) {
		return usingPid;
	}

	@Override
	public int onDoubleTap(BsMotionEventWrap touchEvent) {
		return onTouchDown(touchEvent);
	}

	@Override
	public int onDoubleTapDrag(BsMotionEventWrap touchEvent) {
		return onTouchDrag(touchEvent);
	}

	@Override
	public int onEnter(BsMotionEventWrap touchEvent) {
		// Entering or leaving the button by dragging neither presses nor releases it.
		return -1;
	}

	@Override
	public int onExit(BsMotionEventWrap touchEvent) {
		return -1;
	}

	/**
	 * When the button is pressed
	 */
	public void onButtonPressed() {
		parentButton.getTopUI().onStateChanged(parentButton, STD_STATE_CHANGED_EVENT.HOLD_BUTTON_PRESSED);
		parentButton.onButtonPressed();
	}


	/**
	 * When the button is released
	 */
	public void onButtonReleased() {
		parentButton.getTopUI().onStateChanged(parentButton, STD_STATE_CHANGED_EVENT.HOLD_BUTTON_RELEASED);
		parentButton.onButtonReleased();
	}


	@Override
	public int onFling(BsMotionEventWrap touchEvent) {
		return onTouchUp(touchEvent);
	}
}
