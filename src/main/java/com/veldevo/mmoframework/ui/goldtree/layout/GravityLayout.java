/*
 * Places each child against one of nine anchor points of its parent's content box, or of the
 * screen when there is no parent, with the X and Y coordinates worked out separately. On each axis
 * the gravity picks the anchor (near edge, middle or far edge), and the child's align, or a
 * default taken from the gravity, turns that anchor into a top-left coordinate through Align.
 * Filling a parent gives the parent's full content size. Wrapping gives the largest child size
 * plus the absolute offset on that axis.
 */
package com.veldevo.mmoframework.ui.goldtree.layout;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.utils.VirtualManager;

public class GravityLayout extends Layout {

	public GravityLayout() {
		super();
	}
	public GravityLayout(final GravityLayout src) {
		super(src);
	}


	//--------------------------------------------------------------------------------------
	// Layout's operations
	//--------------------------------------------------------------------------------------
	@Override
	public int inferXPosition(final UIComponent parent, final UIComponent child) {
		// A null parent means the screen, with its origin at 0 and its size read from
		// VirtualManager.
		int parentX = parent != null ? parent.getContentXPosition() : 0;
		int parentW = parent != null ? parent.getContentWidth() : VirtualManager.get().getScreenWidth();
		int topLeftX;
		// Copied to a local so that the default chosen below is never written back to the child.
		Align align = child.align;
		switch (child.gravity) {
		case NORTHWEST:
		case WEST:
		case SOUTHWEST:
			if (align == null) {
				if (child.gravity == Gravity.NORTHWEST) {
					align = Align.TOPLEFT;
				} else if (child.gravity == Gravity.WEST) {
					align = Align.LEFT;
				} else {
					align = Align.BOTTOMLEFT;
				}
			}
			// The anchor is the left content edge. For example, with parentX=10 and parentW=200
			// the three columns anchor at 10, 110 and 210.
			topLeftX = align.getTopLeftX(parentX, child.getWidth());
			break;

		case NORTH:
		case CENTER:
		case SOUTH:
			if (align == null) {
				if (child.gravity == Gravity.NORTH) {
					align = Align.TOP;
				} else if (child.gravity == Gravity.CENTER) {
					align = Align.CENTER;
				} else {
					align = Align.BOTTOM;
				}
			}
			// The anchor is the horizontal middle. The integer division drops a half pixel, so
			// parentW=201 gives a middle offset of 100.
			topLeftX = align.getTopLeftX(parentW / 2 + parentX, child.getWidth());
			break;

		case NORTHEAST:
		case EAST:
		case SOUTHEAST:
			if (align == null) {
				if (child.gravity == Gravity.NORTHEAST) {
					align = Align.TOPRIGHT;
				} else if (child.gravity == Gravity.EAST) {
					align = Align.RIGHT;
				} else {
					align = Align.BOTTOMRIGHT;
				}
			}
			topLeftX = align.getTopLeftX(parentX + parentW, child.getWidth());
			break;

		default:
			// Reached for any gravity value not listed in the three groups above.
			throw new UnsupportedOperationException("could not process gravity: " + child.gravity);
		}
		return topLeftX;
	}

	@Override
	public int inferYPosition(final UIComponent parent, final UIComponent child) {
		int parentY = parent != null ? parent.getContentYPosition() : 0;
		int parentH = parent != null ? parent.getContentHeight() : VirtualManager.get().getScreenHeight();
		int topLeftY;
		// The default aligns match those of inferXPosition, so a given gravity resolves to the
		// same Align on both axes.
		Align align = child.align;
		switch (child.gravity) {
		case NORTHWEST:
		case NORTH:
		case NORTHEAST:
			if (align == null) {
				if (child.gravity == Gravity.NORTHWEST) {
					align = Align.TOPLEFT;
				} else if (child.gravity == Gravity.NORTH) {
					align = Align.TOP;
				} else {
					align = Align.TOPRIGHT;
				}
			}
			topLeftY = align.getTopLeftY(parentY, child.getHeight());
			break;

		case WEST:
		case CENTER:
		case EAST:
			if (align == null) {
				if (child.gravity == Gravity.WEST) {
					align = Align.LEFT;
				} else if (child.gravity == Gravity.CENTER) {
					align = Align.CENTER;
				} else {
					align = Align.RIGHT;
				}
			}
			// The anchor is the vertical middle, parentY plus half the content height, rounded
			// down.
			topLeftY = align.getTopLeftY(parentH / 2 + parentY, child.getHeight());
			break;

		case SOUTHWEST:
		case SOUTH:
		case SOUTHEAST:
			if (align == null) {
				if (child.gravity == Gravity.SOUTHWEST) {
					align = Align.BOTTOMLEFT;
				} else if (child.gravity == Gravity.SOUTH) {
					align = Align.BOTTOM;
				} else {
					align = Align.BOTTOMRIGHT;
				}
			}
			topLeftY = align.getTopLeftY(parentY + parentH, child.getHeight());
			break;

		default:
			throw new UnsupportedOperationException("could not process gravity: " + child.gravity);
		}
		return topLeftY;
	}

	@Override
	public int inferWidthFilling(final UIComponent parent) {
		// Unlike the position methods, this dereferences parent, so it must not be null.
		return parent.getContentWidth();
	}

	@Override
	public int inferHeightFilling(final UIComponent parent) {
		return parent.getContentHeight();
	}

	//--------------------------------------------------------------------------------------
	// Inner methods
	//--------------------------------------------------------------------------------------
	@Override
	protected int calculateWidthWrappingCore(final UIComponent parent) {
		// An empty child list yields 0. Callers go through Layout.calculateWidthWrapping, which
		// caches this result while the parent's size is locked.
		int maxWidth = 0;
		for (final UIComponent child : parent.getChilds()) {
			// Calculate the width until the child's border starting from the child's top
			// left corner.
			final int childWidth = child.getWidth() + Math.abs(child.getOffsetX());
			if (childWidth > maxWidth) {
				maxWidth = childWidth;
			}
		}
		return maxWidth;
	}

	@Override
	protected int calculateHeightWrappingCore(final UIComponent parent) {
		int maxHeight = 0;
		for (final UIComponent child : parent.getChilds()) {
			// Calculate the height until the child's border starting from the child's top
			// left corner.
			final int childHeight = child.getHeight() + Math.abs(child.getOffsetY());
			// The height is measured in the same way as the width: a child 30 high with offsetY 12
			// needs 42.
			if (childHeight > maxHeight) {
				maxHeight = childHeight;
			}
		}
		return maxHeight;
	}

}
