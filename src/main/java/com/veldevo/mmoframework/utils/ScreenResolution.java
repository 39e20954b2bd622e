package com.veldevo.mmoframework.utils;

/**
 * Named screen sizes, given as width by height in pixels.
 */
public enum ScreenResolution {
	///JA: 800x480
	///EN: 800x480
	WVGA800(800, 480),

	///JA: 1280x720
	///EN: 1280x720
	HD(1280, 720);
	
	private ScreenResolution(int x, int y) {
	}
}
