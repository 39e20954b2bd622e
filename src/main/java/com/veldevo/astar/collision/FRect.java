package com.veldevo.astar.collision;

import java.io.Serializable;

/**
 * Float rectangle on the ground plane, y up: bottom is the smaller y (world z), top the larger.
 */
public class FRect implements Serializable {
	private static final long serialVersionUID = 1L;

	private final float left;
	private final float bottom;
	private final float right;
	private final float top;

	public FRect(float left, float bottom, float right, float top) {
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.top = top;
	}

	public float getLeft() {
		return left;
	}

	public float getRight() {
		return right;
	}

	public float getTop() {
		return top;
	}

	public float getBottom() {
		return bottom;
	}

	public float getCenterX() {
		return (left + right) / 2f;
	}

	public float getCenterY() {
		return (bottom + top) / 2f;
	}
}
