package com.veldevo.astar.collision;

import java.io.Serializable;

/**
 * One square of a SquareBoard, at column ordX and row ordZ of the grid. A border square is only
 * partly inside the collision; an extra border is one closed off later by SquareNodeConfigurator.
 */
public class SquareNode implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int ordX;
	private final int ordZ;
	private final FRect bounds;
	private boolean border;
	private boolean extraBorder;

	public SquareNode(int ordX, int ordZ, float squareSize) {
		this.ordX = ordX;
		this.ordZ = ordZ;
		float left = ordX * squareSize;
		float bottom = ordZ * squareSize;
		bounds = new FRect(left, bottom, left + squareSize, bottom + squareSize);
	}

	public int getOrdX() {
		return ordX;
	}

	public int getOrdZ() {
		return ordZ;
	}

	public FRect getBounds() {
		return bounds;
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	public void setExtraBorder(boolean extraBorder) {
		this.extraBorder = extraBorder;
	}

	/**
	 * @param includeExtra whether an extra border counts too
	 */
	public boolean isBorder(boolean includeExtra) {
		return border || (includeExtra && extraBorder);
	}
}
