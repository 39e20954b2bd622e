/*
 * Runs a script, then exposes its output as index pairs and float values.
 */
package com.veldevo.mum.engine;

public interface MuMRunnable {
	public void run();
	
	public int[] getPassUniformIndices();
	
	public float[] getValues();
}
