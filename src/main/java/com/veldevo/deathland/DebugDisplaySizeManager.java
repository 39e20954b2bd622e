/*
 * Holds a process-wide debug display mode and vertical touch offset in an eagerly created
 * singleton reached through get(). NONE, sized 0×0, is the default and means the override is off.
 * Any other DisplaySize makes isDebugEnable return true.
 */
package com.veldevo.deathland;

public class DebugDisplaySizeManager {

	private static final DebugDisplaySizeManager self = new DebugDisplaySizeManager();
	public static DebugDisplaySizeManager get() { return self; }

	public static enum DisplaySize {
		NONE(0, 0),
		WALKMAN(480,800),
		IPHONE4( 640, 960 ),
		IPHONE5( 640, 1136 ),
	    IPHONE6( 750, 1334 ),
	    IPHONE6Plus( 1242, 2208 ),
	    IPAD( 768, 1024 ),
		;
		private int w, h;
		DisplaySize(final int w, final int h) {
			this.w = w;
			this.h = h;
		}
		public int getWidth() { return w; }
		public int getHeight() { return h; }
	}
	private DisplaySize displayMode = DisplaySize.NONE;
	/**
	 * Only stored and returned here; this class applies it to no touch coordinate.
	 */
	private int touchOffsetY = 0;

	private DebugDisplaySizeManager() { }

	public void setDisplayMode(final DisplaySize mode) {
		this.displayMode = mode;
	}

	public DisplaySize getDisplayMode() {
		return this.displayMode;
	}

	public boolean isDebugEnable() {
		return this.displayMode != DisplaySize.NONE;
	}

	public boolean isIPadMode() {
		return this.displayMode == DisplaySize.IPAD;
	}

	public int getTouchOffsetY() {
		return this.touchOffsetY;
	}

	public void setTouchOffsetY(final int y) {
		this.touchOffsetY = y;
	}
}
