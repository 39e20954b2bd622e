/*
 * Adds a scroll distance pair to the touch snapshot; setDistance fills it and the BsGstScroll
 * getters read it back.
 */
package com.veldevo.deathland.util.bstouch;

import com.veldevo.mmoframework.utils.bstouch.BsGstScroll;

public class DLBsGstScroll extends DLBsMotionEventWrap implements BsGstScroll{
	DLBsGstScroll() {
	}
	float distanceX, distanceY;

	@Override
	public float getDistanceX() {
		return distanceX;
	}

	@Override
	public float getDistanceY() {
		return distanceY;
	}

	void setDistance(float x, float y) {
		distanceX = x;
		distanceY = y;
	}
}
