/*
 * Holds a fling's end position and velocity; DLBsTouchSynchronizer.onFling fills it through set
 * and setVelocity.
 */
package com.veldevo.deathland.util.bstouch;

import com.veldevo.mmoframework.utils.bstouch.BsGstFling;

public class DLBsGstFling extends DLBsMotionEventWrap implements BsGstFling{

	DLBsGstFling() {
	}
	float velocityX, velocityY;
	@Override
	public float getVelocityX() {
		return velocityX;
	}
	@Override
	public float getVelocityY() {
		return velocityY;
	}

	void setVelocity(float x, float y) {
		velocityX = x;
		velocityY = y;
	}
}
