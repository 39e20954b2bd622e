/*
 * Read-only access to the X and Y distances of a scroll gesture.
 */
package com.veldevo.mmoframework.utils.bstouch;

public interface BsGstScroll {

	float getDistanceX();
	float getDistanceY();
}
