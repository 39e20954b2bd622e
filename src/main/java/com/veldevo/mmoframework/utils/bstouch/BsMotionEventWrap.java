/*
 * Wraps a touch event: primary position, action and pointer id, indexed per-pointer data, and a
 * writable action.
 */
package com.veldevo.mmoframework.utils.bstouch;

public interface BsMotionEventWrap {
	int getX();
	int getY();
	int getAction();
	int getPointerId();
	int getMultiX(int i);
	int getMultiY(int i);
	int getMultiPointerId(int i);
	void setAction(int action);
	int getPointerCount();
}
