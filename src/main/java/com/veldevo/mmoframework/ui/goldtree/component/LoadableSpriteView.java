/*
 * Lifecycle for a view that owns sprite resources: load and unload, per-frame update and draw,
 * visibility, and orientation changes.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public interface LoadableSpriteView {
	public abstract void load();
	public abstract void unload();
	public abstract void update();
	public abstract void draw();
	public abstract void setVisible(boolean visible);
	public abstract void screenOrientationChanged(ScreenOrientationMode orientation);
}
