/*
 * Callback run when the wipe starts leaving the screen.
 */
package com.veldevo.deathland.scenario;

public interface WipeOutListener {
	public void onWipeOut();
}
