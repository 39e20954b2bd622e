/*
 * Read-only access to a fling gesture's horizontal and vertical velocity.
 */
package com.veldevo.mmoframework.utils.bstouch;

public interface BsGstFling {
	float getVelocityX();
	float getVelocityY();
}
