/*
 * Handles touches on a horizontally scrolling item panel. A single-pointer press picks the item
 * under the finger, a mostly vertical drag lifts part of its stack out as a drag-and-drop copy,
 * and a mostly horizontal drag scrolls the panel. On release, scrollState becomes adjusting with a
 * fixed-speed step and a target. updateInhertia must then be called repeatedly to move the scroll
 * pointer until it sticks on the target. When selectable, hit tests use an enlarged area, and an
 * item is pressed only if the finger is still over it on release.
 */
package com.veldevo.deathland.ui.goldtree.listener;

import com.veldevo.deathland.ui.goldtree.component.NameItemIcon;
import com.veldevo.deathland.ui.goldtree.component.NameItemIconDnD;
import com.veldevo.deathland.ui.goldtree.component.UINameItemSelectPanel;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDropListener;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.listener.TouchListener;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class NameItemSelectPanelListener implements TouchListener, DragAndDropListener, Serializable {


	/**
	 * Per-update step of the settle animation, before device scaling by getScaleFloat.
	 */
	static final float SCROLL_SPEED = 80.0f;
	/**
	 * Extra hit margin used when selectable, both for picking an item and for confirming the press
	 * on release.
	 */
	private static final int TOUCH_ADD_AREA = 20;

	@Weak
	private final UINameItemSelectPanel itemSelectPanel;
	private NameItemIcon draggingItem;
	/**
	 * -1 means no pointer is owned. For beforeX and beforeY, -1 means the reference point is not
	 * yet captured for this gesture.
	 */
	int usingPid = -1;
	int beforeX = -1, beforeY = -1;

	/**
	 * Last horizontal drag delta. On release it decides between settling back to the grid and
	 * continuing one item in the drag direction.
	 */
	private float inhertia = 0.0f;
	private float adjustInhertia = 0.0f;
	private boolean selectable = false;
	public NameItemSelectPanelListener(UINameItemSelectPanel itemSelectPanel, boolean selectable) {
		this.itemSelectPanel = itemSelectPanel;
		this.selectable = selectable;
	}

	@Override
	public int onTouchDown(BsMotionEventWrap touchEvent) {
		usingPid = touchEvent.getPointerId();
		inhertia = 0.0f;
		// Only a single-pointer press selects an item. Extra pointers keep the current owner.
		if(touchEvent.getPointerCount() == 1) {
			if(selectable) {
				draggingItem = itemSelectPanel.getItemAt(touchEvent.getX(), touchEvent.getY(), TOUCH_ADD_AREA);

			} else {
				draggingItem = itemSelectPanel.getItemAt(touchEvent.getX(), touchEvent.getY());
			}
			if(draggingItem != null) {
				// An inactive item makes the touch unclaimed: ownership is dropped and -1
				// returned.
				if(!draggingItem.isActive()) {
					usingPid = -1;
					return usingPid;
				}
				draggingItem.onButtonSelected();
			}
			return touchEvent.getPointerId();
		}
		return usingPid;
	}

	@Override
	public int onTouchUp(BsMotionEventWrap touchEvent) {
		// Resetting the reference makes the next gesture's first drag capture a fresh start point.
		beforeX = beforeY = -1;
		if(touchEvent.getPointerId() == usingPid) {
			if(draggingItem != null && selectable) {
				if(draggingItem.containsXY(touchEvent.getX(), touchEvent.getY(), TOUCH_ADD_AREA)) {
					draggingItem.onButtonPressed();

				} else {
					draggingItem.onButtonUnselected();
				}
			}
			if(scrollState == SCROLL_STATE.SCRST_DRAGGING) {
				// A slow release settles to the gridded position in whichever direction reaches
				// it.
				if(Math.abs(inhertia) < 5.0f) {
					scrollTarget = itemSelectPanel.getScrollPointerGridded(); 
					scrollState = SCROLL_STATE.SCRST_ADJUSTING;
					if(itemSelectPanel.getScrollPointer() < scrollTarget) {
						adjustInhertia = VirtualManager.get().getScaleFloat(SCROLL_SPEED);
					} else {
						adjustInhertia = - VirtualManager.get().getScaleFloat(SCROLL_SPEED);
					}
				} else {
					if(inhertia > 0) {
						adjustInhertia = VirtualManager.get().getScaleFloat(SCROLL_SPEED); 
						scrollTarget = itemSelectPanel.getScrollPointerGridded();
						// With inhertia 8, pointer 130, gridded 100 and item width 60, the target
						// becomes 160, so the scroll keeps going forward instead of snapping back.
						if(itemSelectPanel.getScrollPointer() > scrollTarget) {
							scrollTarget += itemSelectPanel.getOneItemWidth();
						}
						scrollState = SCROLL_STATE.SCRST_ADJUSTING;

					} else if(inhertia < 0) {
						adjustInhertia = - VirtualManager.get().getScaleFloat(SCROLL_SPEED);
						scrollTarget = itemSelectPanel.getScrollPointerGridded();
						if(itemSelectPanel.getScrollPointer() < scrollTarget) {
							scrollTarget -= itemSelectPanel.getOneItemWidth();
						}
						scrollState = SCROLL_STATE.SCRST_ADJUSTING;
					}
				}
			}
			usingPid = -1;
		}
		// Cleared even when a non-owning pointer lifts.
		draggingItem = null;
		return touchEvent.getPointerId();
	}

	@Override
	public int onTouchDrag(BsMotionEventWrap touchEvent) {
		if(usingPid != -1) {
			// The first drag after a press records the start point of the owned pointer.
			if(beforeX == -1) {
				beforeX = touchEvent.getMultiX(usingPid);
			}
			if(beforeY == -1) {
				beforeY = touchEvent.getMultiY(usingPid);
			}
		}
		if(draggingItem != null) {
			if(selectable) {
				// Leaving the item (margin 10) only deselects it; draggingItem is kept until
				// release or a scroll starts.
				if(!draggingItem.containsXY(touchEvent.getX(), touchEvent.getY(), 10)) {
					draggingItem.onButtonUnselected();
				}
			} else if(Math.abs(touchEvent.getMultiY(usingPid) - beforeY) > 12 && 
					(touchEvent.getMultiX(usingPid) == beforeX || Math.abs((touchEvent.getMultiX(usingPid) - beforeX) / 
							(touchEvent.getMultiY(usingPid) - beforeY)) < 2)){
				// mostly vertical drag: pull the item out of the panel for drag and drop
				int saveNumber = draggingItem.getStackNum();
				// The lifted count is min(dropNumber, stack). With a stack of 5 and dropNumber 3,
				// the copy gets 3 and the slot keeps 2. With dropNumber 8, the copy gets 5 and the
				// slot is emptied. saveNumber carries the pre-split count into the drag object.
				int num = itemSelectPanel.getDropNumber();
				if(num > draggingItem.getStackNum()) {
					num = draggingItem.getStackNum();
				}
				NameItemIcon icon = (NameItemIcon) draggingItem.clone();
				icon.setStackNum(num);
				int itx = itemSelectPanel.getItemX(draggingItem);
				int ity = itemSelectPanel.getItemY(draggingItem);
				if(draggingItem.getStackNum() - num != 0) {
					draggingItem.setStackNum(draggingItem.getStackNum() - num);
				} else {
					itemSelectPanel.setItem(itx, ity, null);
				}
				GoldTree.get().getDnDManager().requestDragAndDrop(new NameItemIconDnD(icon, itemSelectPanel, itx, ity, saveNumber));
				// Ownership is released after handing off, so later drag events neither lift nor
				// scroll.
				draggingItem = null;
				usingPid = -1;
			}
		}
		if(usingPid != -1) {
			if(scrollState != SCROLL_STATE.SCRST_DRAGGING) {
				// Integer division makes this test mean |dx| > 15 and |dx| >= 2|dy|. The dy == 0
				// check avoids dividing by zero. The vertical test above likewise means |dy| > 12
				// and |dx| < 2|dy|.
				if(Math.abs(touchEvent.getMultiX(usingPid) - beforeX) > 15 && 
						(touchEvent.getMultiY(usingPid) == beforeY || Math.abs((touchEvent.getMultiX(usingPid) - beforeX) / 
								(touchEvent.getMultiY(usingPid) - beforeY)) >= 2)) {
					scrollState = SCROLL_STATE.SCRST_DRAGGING;
					if(draggingItem != null && selectable) {
						draggingItem.onButtonUnselected();
					}
					draggingItem = null;
				}
			} else {
				if(LogUtil.isEnable())LogUtil.logi("hey", "incrScrPt " + touchEvent.getMultiX(usingPid) + ", " + (beforeX));
				// Each event scrolls by the delta since the previous one. Only beforeX advances,
				// so beforeY stays at the gesture start.
				itemSelectPanel.incrScrollPointer(touchEvent.getMultiX(usingPid) - beforeX);
				inhertia = touchEvent.getMultiX(usingPid) - beforeX;
				beforeX = touchEvent.getMultiX(usingPid);
			}
		}
		return usingPid;
	}

	@Override
	public int onDoubleTap(BsMotionEventWrap touchEvent) {
		return 0;
	}

	@Override
	public int onDoubleTapDrag(BsMotionEventWrap touchEvent) {
		return 0;
	}

	@Override
	public int onEnter(BsMotionEventWrap touchEvent) {
		return 0;
	}

	@Override
	public int onExit(BsMotionEventWrap touchEvent) {
		return 0;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public boolean onDrop(int dropX, int dropY, DragAndDroppable droppedObject) {
		if(LogUtil.isEnable())LogUtil.logi("NameItemSelectPanelLstn", "dropped " + droppedObject);
		// Drops are decided by the panel's top UI, and its result is returned unchanged.
		return itemSelectPanel.getTopUI().onDrop(droppedObject, itemSelectPanel, dropX, dropY);
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
	}

	enum SCROLL_STATE {
		SCRST_DRAGGING,
		SCRST_ADJUSTING,
		SCRST_STICKED,
		;
	}
	/**
	 * Only the adjusting state does work in updateInhertia. Dragging ends only through onTouchUp.
	 */
	private SCROLL_STATE scrollState = SCROLL_STATE.SCRST_STICKED;
	private int scrollTarget = -1;
	public void updateInhertia() {
		switch(scrollState) {
		case SCRST_ADJUSTING:
			itemSelectPanel.incrScrollPointer(adjustInhertia);
			// The pointer stops once it reaches or passes the target in its direction of travel,
			// then snaps exactly onto it.
			if((adjustInhertia < 0 && itemSelectPanel.getScrollPointer() <= scrollTarget) ||
					(adjustInhertia > 0 && itemSelectPanel.getScrollPointer() >= scrollTarget)) {
				itemSelectPanel.setScrollPointer(scrollTarget);
				adjustInhertia = 0;
				scrollState = SCROLL_STATE.SCRST_STICKED;
			}
			break;
		default:
			break;
		}
	}

	public void scrollToNextPage() {
		adjustInhertia = - VirtualManager.get().getScaleFloat(SCROLL_SPEED);
		// Moves one item width below the gridded position, matching the negative step so
		// updateInhertia's stop test is reached.
		scrollTarget = itemSelectPanel.getScrollPointerGridded() - itemSelectPanel.getOneItemWidth(); 
		scrollState = SCROLL_STATE.SCRST_ADJUSTING;

	}

	public void scrollToPrevPage() {
		adjustInhertia = VirtualManager.get().getScaleFloat(SCROLL_SPEED);
		scrollTarget = itemSelectPanel.getScrollPointerGridded() + itemSelectPanel.getOneItemWidth();
		scrollState = SCROLL_STATE.SCRST_ADJUSTING;
	}

	@Override
	public int onFling(BsMotionEventWrap touchEvent) {
		// A fling is handled as a release, so it settles the scroll the same way.
		return onTouchUp(touchEvent);
	}

}
