/*
 * Stacks children one after another along the axis set by orientation, with a padding gap between
 * them that VirtualManager scales at use. On the stacking axis, the whole run is centred in the
 * parent's content. Each child then starts after the sizes and gaps of the children before it. The
 * run length comes from calculateWidthWrapping or calculateHeightWrapping. On the cross axis, each
 * child is placed by its own gravity. Filling splits the content evenly across the children on the
 * stacking axis and gives the full content size on the cross axis.
 */
package com.veldevo.mmoframework.ui.goldtree.layout;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.List;

public class ListLayout extends Layout {
	/**
	 * Stored unscaled; each use passes it through getScaleInt.
	 */
	public int padding = 0;
	public Orientation orientation = Orientation.VERTICAL;

	public ListLayout() {
	}

	/**
	 * A null source keeps the defaults of zero padding and vertical orientation.
	 */
	public ListLayout(final ListLayout src) {
		super(src);
		if (src != null) {
			padding = src.padding;
			orientation = src.orientation;
		}
	}


	//------------------------------------------------------
	// Implement Layout's methods
	//------------------------------------------------------


	@Override
	public int inferXPosition(UIComponent parent, UIComponent child) {
		int placeX = 0;
		switch (orientation) {
			case VERTICAL:
				placeX = decideXPosition(child, parent);
				break;
			case HORIZONTAL:
				final int W = calculateWidthWrapping(parent);
				// Centres the run: with a content x of 0, a content width of 300 and W=200, the
				// run starts at 0 + 150 - 100 = 50.
				placeX = parent.getContentXPosition() + (parent.getContentWidth() / 2 - W / 2);
				final int checkPadding = VirtualManager.get().getScaleInt(padding);

				final List<UIComponent> childs = parent.getChilds();
				// Children are matched by identity. A child returns its start before its own width
				// is added. Children whose isCalculateSize is false take no space. With widths 40
				// and 60 and a scaled padding of 5, the third child starts at 50+40+5+60+5 = 160.
				for (int i = 0, len = childs.size(); i < len; i++) {
					UIComponent child_it = childs.get(i);
					if(child_it == child) {
						return placeX;
					}
					if (child_it.isCalculateSize()) {
						placeX += child_it.getWidth() + checkPadding;
					}
				}
				// Thrown when the child is not in the parent's child list.
				throw new RuntimeException("child " + child.name + " not found in its horizontal layout.");

			default:
				throw new RuntimeException("Orientation "  + orientation + " cannot be processed.");
		}
		return placeX;
	}

	@Override
	public int inferYPosition(final UIComponent parent, UIComponent child) {
		int placeY = 0;
		switch (orientation) {
			case VERTICAL:
				final int H = calculateHeightWrapping(parent);
				placeY = parent.getContentYPosition() + (parent.getContentHeight() / 2 - H / 2);
				final int checkPadding = VirtualManager.get().getScaleInt(padding);

				final List<UIComponent> childs = parent.getChilds();
				for (int i = 0, len = childs.size(); i < len; i++) {
					UIComponent child_it = childs.get(i);
					if(child_it == child) {
						return placeY;
					}
					if (child_it.isCalculateSize()) {
						placeY += child_it.getHeight() + checkPadding;
					}
				}
				throw new RuntimeException("child " + child.name + " not found in its vertical layout.");

			case HORIZONTAL:
				// The cross axis of a horizontal list goes by the child's gravity.
				placeY = decideYposition(child, parent);
				break;

			default:
				throw new RuntimeException("Orientation "  + orientation + " cannot be processed.");
		}
		return placeY;
	}

	@Override
	public int inferWidthFilling(final UIComponent parent) {
		int contentWidth = 0;
		switch (orientation) {
			case VERTICAL:
				contentWidth = parent.getContentWidth();
				break;

			case HORIZONTAL:
				// The integer division drops the remainder: a content width of 301 over 3 children
				// gives 100 each. An empty child list throws ArithmeticException.
				contentWidth = parent.getContentWidth() / parent.getChilds().size();
				break;

			default:
				throw new RuntimeException("Orientation "  + orientation + " cannot be processed.");
		}
		return contentWidth;
	}

	@Override
	public int inferHeightFilling(final UIComponent parent) {
		int contentHeight = 0;
		switch (orientation) {
			case VERTICAL:
				contentHeight = parent.getContentHeight() / parent.getChilds().size();
				break;

			case HORIZONTAL:
				contentHeight = parent.getContentHeight();
				break;

			default:
				throw new RuntimeException("Orientation "  + orientation + " cannot be processed.");
		}
		return contentHeight;
	}

	@Override
	protected int calculateWidthWrappingCore(final UIComponent parent) {
		final List<UIComponent> parentChilds = parent.getChilds();
		int totW = 0;
		switch (orientation) {
			case VERTICAL:
				totW = 0;
				// The width of a vertical list is its widest child. Here offsetX is added as it
				// is, so a negative offset reduces the extent.
				for (int i = 0, len = parentChilds.size(); i < len; i++) {
					final UIComponent child = parentChilds.get(i);

					// Calculate the width until the child's border starting from the child's top
					// left corner.
					final int childW = child.getWidth() + child.getOffsetX();
					if (childW > totW) {
						totW = childW;
					}
				}
				break;

			case HORIZONTAL:
				totW = 0;
				List<UIComponent> childs = parent.getChilds();
				for (int i = 0, len = childs.size(); i < len; i++) {
					UIComponent child = childs.get(i);
					// Only the last child gets no trailing padding, so n children add n-1 gaps.
					// Widths 40 and 60 with zero offsets and a scaled padding of 5 give 105.
					if (parent.getChilds().indexOf(child) == parent.getChilds().size() - 1) {
						totW += child.getWidth() + child.getOffsetX();
					} else {
						totW += child.getWidth() + child.getOffsetX() + VirtualManager.get().getScaleInt(padding);
					}
				}
				break;

			default:
				throw new RuntimeException("Orientation "  + orientation + " cannot be processed.");
		}
		return totW;
	}

	@Override
	protected int calculateHeightWrappingCore(final UIComponent parent) {
		final List<UIComponent> parentChilds = parent.getChilds();
		int maxH = 0;
		switch (orientation) {
			case VERTICAL:
				maxH = 0;
				for (int i = 0, len = parentChilds.size(); i < len; i++) {
					UIComponent child = parentChilds.get(i);
					// Sums the heights the same way as the horizontal width: each child adds its
					// height and offsetY, with padding between children but not after the last
					// one.
					if (parent.getChilds().indexOf(child) == parent.getChilds().size() - 1) {
						maxH += child.getHeight() + child.getOffsetY();
					} else {
						maxH += child.getHeight() + child.getOffsetY() + VirtualManager.get().getScaleInt(padding);
					}
				}
				break;

			case HORIZONTAL:
				maxH = 0;
				List<UIComponent> childs = parent.getChilds();
				for (int i = 0, len = childs.size(); i < len; i++) {
					UIComponent child = childs.get(i);

					// Calculate the height until the child's border starting from the child's top
					// left corner.
					final int childH = child.getHeight() + child.getOffsetY();
					// The height of a horizontal list is its tallest child, with offsetY included.
					if (childH > maxH) {
						maxH = childH;
					}
				}
				break;

			default:
				throw new RuntimeException("Orientation "  + orientation + " cannot be processed.");
		}
		return maxH;
	}

	// -----------------------------------------------------------------------------------------------
	// Inner methods
	// -----------------------------------------------------------------------------------------------
	private int decideXPosition(UIComponent child, UIComponent parent) {
		// Handles only CENTER, WEST, NORTHWEST and EAST. Centring a child 100 wide in content at
		// x=0 that is 300 wide gives 0 + (300-100)/2 = 100.
		int placeX = 0;
		switch (child.gravity) {
			case CENTER:
				placeX = parent.getContentXPosition() + (parent.getContentWidth() - child.getWidth()) / 2;
				break;
			case WEST:
			case NORTHWEST:
				placeX = parent.getContentXPosition();
				break;
			case EAST:
				placeX = parent.getContentXPosition() + parent.getContentWidth() - child.getWidth();
				break;
			default:
				if(LogUtil.isEnable()) LogUtil.loge("ListLayout", "Gravity not yet supported: " + child.gravity);
				// Any other gravity is logged and returned as the coordinate -1.
				placeX = -1;
		}
		return placeX;
	}

	/**
	 * The vertical counterpart for horizontal lists handles CENTER, NORTHWEST, NORTH and SOUTH.
	 * SOUTH puts the child's bottom edge on the content's bottom edge.
	 */
	private int decideYposition(UIComponent child, UIComponent parent) {
		int placeY = 0;
		switch (child.gravity) {
			case CENTER:
				placeY = parent.getContentYPosition() + (parent.getContentHeight() - child.getHeight()) / 2;
				break;
			case NORTHWEST:
			case NORTH:
				placeY = parent.getContentYPosition();
				break;
			case SOUTH:
				placeY = parent.getContentYPosition() + parent.getContentHeight() - child.getHeight();
				break;
			default:
				if(LogUtil.isEnable()) LogUtil.loge("ListLayout", "Gravity not yet supported: " + child.gravity);
				// Unsupported gravities again give -1, which the caller uses as the Y position.
				placeY = -1;
		}
		return placeY;
	}
}
