/*
 * Supplies the current wrapped touch event and updates a TouchListener with an int result, and
 * defines the down, up and move action codes.
 */
package com.veldevo.mmoframework.utils.bstouch;

import com.veldevo.mmoframework.ui.goldtree.listener.TouchListener;

public interface BsTouchSynchronizer {
	public static final int ACT_DOWN = 0;
	public static final int ACT_UP = 1;
	public static final int ACT_MOVE = 2;

	abstract BsMotionEventWrap getTouchEvent();
	abstract int updateTouchListener(TouchListener t);
}
