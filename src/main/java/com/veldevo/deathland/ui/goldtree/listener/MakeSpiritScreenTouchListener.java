/*
 * Forwards touch releases, and flings handled as releases, to the MakeSpiritStagingUI that is the
 * top UI of the given UIMakeSpiritScreen. Every other event is ignored and returns 0.
 */
package com.veldevo.deathland.ui.goldtree.listener;

import com.veldevo.deathland.ui.goldtree.component.UIMakeSpiritScreen;
import com.veldevo.deathland.ui.goldtree.top.spirit.MakeSpiritStagingUI;
import com.veldevo.mmoframework.ui.goldtree.listener.TouchListener;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class MakeSpiritScreenTouchListener implements TouchListener, Serializable {
	/**
	 * Marked weak for j2objc, so the listener does not own the screen.
	 */
	@Weak
	private final UIMakeSpiritScreen makeSpiritStaging;

	public MakeSpiritScreenTouchListener(UIMakeSpiritScreen makeSpiritStaging) {
		this.makeSpiritStaging = makeSpiritStaging;
	}

	@Override
	public int onTouchDown(BsMotionEventWrap touchEvent) {
		return 0;
	}

	@Override
	public int onTouchUp(BsMotionEventWrap touchEvent) {
		((MakeSpiritStagingUI)makeSpiritStaging.getTopUI()).onTouchUp();
		return 0;
	}

	@Override
	public int onTouchDrag(BsMotionEventWrap touchEvent) {
		return 0;
	}

	@Override
	public int onDoubleTap(BsMotionEventWrap touchEvent) {
		return 0;
	}

	@Override
	public int onDoubleTapDrag(BsMotionEventWrap touchEvent) {
		return 0;
	}

	@Override
	public int onEnter(BsMotionEventWrap touchEvent) {
		return 0;
	}

	@Override
	public int onExit(BsMotionEventWrap touchEvent) {
		return 0;
	}

	@Override
	public int onFling(BsMotionEventWrap touchEvent) {
		return this.onTouchUp(touchEvent);
	}
}
