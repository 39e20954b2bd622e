/*
 * Callback run once when a wipe fully ends.
 */
package com.veldevo.deathland.scenario;

public interface WipeFinishListener {
	public void onWipeFinish();
}
