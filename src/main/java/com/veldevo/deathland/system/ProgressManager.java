/*
 * Receives relative progress steps, each with a comment used for logging.
 */
package com.veldevo.deathland.system;

public interface ProgressManager {
	public abstract void incrementProgressBy(int diff, String comment);
}
