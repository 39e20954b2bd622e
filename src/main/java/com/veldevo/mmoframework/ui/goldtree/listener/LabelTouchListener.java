/*
 * Fires a label's action on the top UI as soon as a touch goes down on it and reports that pointer
 * id. Every other touch event is ignored and returns 0, including touch-up and fling.
 */
package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class LabelTouchListener implements TouchListener, Serializable {

	@Weak
	final UILabel parentLabel;

	/**
	 * constructor for LabelTouchListener
	 * @param parentLabel the UILabel that this listener is running with
	 */
	public LabelTouchListener(UILabel parentLabel) {
		this.parentLabel = parentLabel;
	}

	@Override
	public int onTouchDown(BsMotionEventWrap touchEvent) {
		// The action runs on touch-down with no release check, so a finger that lands on the label
		// and slides off still triggers it.
		parentLabel.getTopUI().performAction(parentLabel);
		return touchEvent.getPointerId();
	}

	@Override
	public int onTouchUp(BsMotionEventWrap touchEvent) {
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
		return onTouchUp(touchEvent);
	}
}
