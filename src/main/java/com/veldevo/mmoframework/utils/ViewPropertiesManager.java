/*
 * Declares what a platform reports about its view: screen and display sizes as ints and floats,
 * half sizes, ratios, display inches and the renderer name.
 */
package com.veldevo.mmoframework.utils;

public interface ViewPropertiesManager {
	public float getDisplay2ScreenWidth();
	public float getDisplay2ScreenHeight();
	public float getScreen2DisplayWidth();
	public float getScreen2DisplayHeight();
	public float getScreenWidthHalf();
	public float getScreenHeightHalf();
	public float getDisplayInch();
	public int getScreenWidth();
	public int getScreenHeight();
	public int getDisplayWidth();
	public int getDisplayHeight();
	public String getRenderer();
	
	public double getDisplayLargeToSmallRatio();
	
}
