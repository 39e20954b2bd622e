package com.veldevo.mmoframework.ui.goldtree;

import java.io.Serializable;

/**
 * Position and size a component takes in one screen orientation. -1 for width or height keeps
 * the component's own value.
 */
public class UIResizeData implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int x;
	private final int y;
	private final int width;
	private final int height;

	public UIResizeData(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
