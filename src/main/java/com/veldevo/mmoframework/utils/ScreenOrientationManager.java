/*
 * Holds the app-wide screen orientation and derives the base layout size from it. A flag tells
 * callers the orientation has changed and stays set until they acknowledge the change.
 */
package com.veldevo.mmoframework.utils;

/**
 * JA: 画面の向きを参照するクラス
 * EN: Class for reference the screen orientation
 */
public class ScreenOrientationManager {
	public static final int DefaultLandscapeWidth = 800;
	public static final int DefaultLandscapeHeight = 480;
	public static final int DefaultPortraitWidth = 480;
	public static final int DefaultPortraitHeight = 800;
	public static final float UILandscapeScale = 1.0f;
	public static final float UIPortraitScale = 0.56f;
	public static final float UIPortraitScaleIOS = 0.80f;
	/**
	 * Eager singleton reached through get(); it starts in Landscape with no pending change.
	 */
	private static ScreenOrientationManager self = new ScreenOrientationManager();
	private ScreenOrientationMode m_mode = ScreenOrientationMode.Landscape;
	private boolean m_changeFlg = false;

	public static ScreenOrientationManager get(){
		return self;
	}
	
	public boolean isEnable(){return false;}
	/**
	 * Setting a different mode raises the change flag, while setting the same mode leaves the flag
	 * as it is, so a pending change survives repeated calls.
	 */
	public void setScreenOrientationMode( ScreenOrientationMode mode ){
		if( m_mode != mode ){
			m_changeFlg = true;
		}
		m_mode = mode;
	}
	public ScreenOrientationMode getScreenOrientationMode() { return m_mode; }
	/**
	 * Landscape gives 800x480 and Portrait gives 480x800, from the default constants.
	 */
	public int getBaseWidth(){
		return ((m_mode == ScreenOrientationMode.Landscape) ? DefaultLandscapeWidth : DefaultPortraitWidth);
	}
	public int getBaseHeight(){
		return ((m_mode == ScreenOrientationMode.Landscape) ? DefaultLandscapeHeight : DefaultPortraitHeight);
	}
	public boolean isLandscape(){ return (m_mode == ScreenOrientationMode.Landscape); }
	public boolean isPortrait(){ return (m_mode == ScreenOrientationMode.Portrait); }
	public boolean isScreenOrientationChanged(){ return m_changeFlg; }
	/**
	 * Acknowledges the change; the flag stays true until this is called.
	 */
	public void screenOrientationChangeFinish(){ m_changeFlg = false; }
}
