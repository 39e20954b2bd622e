/*
 * Pauses the calling thread for 67 ms after a load; any exception, including interruption, is
 * printed and ignored.
 */
package com.veldevo.mmoframework.gl3d.dualthread;

public class LoadSmoother {
	private static final long LOAD_SLOWLY_DELAY_MS = 67L;

	static public void waitAfterLoad() {
		try {
			Thread.sleep(LOAD_SLOWLY_DELAY_MS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
