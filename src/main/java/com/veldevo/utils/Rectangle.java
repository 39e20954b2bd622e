package com.veldevo.utils;

import java.io.Serializable;

/**
 * Integer rectangle (x, y, width, height), used as the clip region of a texture.
 */
public class Rectangle implements Serializable {

	private static final long serialVersionUID = 1L;

	private int x;
	private int y;
	private int w;
	private int h;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int w, int h) {
		set(x, y, w, h);
	}

	public void set(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int width() {
		return w;
	}

	public int height() {
		return h;
	}
}
