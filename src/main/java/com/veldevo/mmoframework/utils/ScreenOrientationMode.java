/*
 * The two orientations ScreenOrientationManager switches between; it starts in Landscape.
 */
package com.veldevo.mmoframework.utils;

public enum ScreenOrientationMode {
	Landscape,
	Portrait
}
