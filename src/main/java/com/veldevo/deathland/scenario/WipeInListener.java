/*
 * Callback run once the screen is fully covered.
 */
package com.veldevo.deathland.scenario;

public interface WipeInListener {
	public void onWipeIn();
}
