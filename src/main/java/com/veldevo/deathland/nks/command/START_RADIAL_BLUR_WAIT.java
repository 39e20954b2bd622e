/*
 * Runs the same radial blur effect as START_RADIAL_BLUR but returns true from isBlocking.
 */
package com.veldevo.deathland.nks.command;

public class START_RADIAL_BLUR_WAIT extends START_RADIAL_BLUR {

	@Override
	public boolean isBlocking() {
		return true;
	}

}
