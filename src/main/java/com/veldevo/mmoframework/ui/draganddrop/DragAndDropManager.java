/*
 * A touch listener that carries one dragged object from requestDragAndDrop until a touch up or
 * fling. Touch down and drag record the position where draw renders the object. Drag events pass
 * the object to GoldTree.notifyDrag, and the touch up passes it to notifyDrop and clears it.
 * Handlers return -1 when nothing is being dragged.
 */
package com.veldevo.mmoframework.ui.draganddrop;

import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.listener.TouchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.mmoframework.utils.bstouch.BsTouchSynchronizer;

public class DragAndDropManager implements TouchListener {
	/**
	 * Null whenever no drag is in progress.
	 */
	DragAndDroppable dragging = null;

	public DragAndDropManager() {
	}

	public void requestDragAndDrop(DragAndDroppable object) {
		// A second request replaces the earlier object; it is only logged.
		if (dragging != null) {
			if (LogUtil.isEnable())
				LogUtil.logv("DragAndDropManager",
						"requesting dragAndDrop while dragAndDropping... but oh well, who cares");
		}
		dragging = object;
	}

	public void updateTouchListener(BsTouchSynchronizer touchSync) {
		touchSync.updateTouchListener(this);
	}

	/**
	 * Last recorded touch position, read by draw.
	 */
	int drawingAtX;
	int drawingAtY;

	/**
	 * Draws the dragged object at the last touch position
	 */
	public void draw() {
		if (dragging != null) {
			dragging.drawWhileDrag(drawingAtX, drawingAtY, -1.0F,
					Align.CENTER);
		}
	}

	@Override
	public int onTouchDown(BsMotionEventWrap touchEvent) {
		// remember the touch position for drawing
		drawingAtX = touchEvent.getX();
		drawingAtY = touchEvent.getY();
		return -1;
	}

	@Override
	public int onTouchUp(BsMotionEventWrap touchEvent) {
		if (dragging == null) {
			return -1;
		} else {
			GoldTree.get().notifyDrop(touchEvent.getX(), touchEvent.getY(),
					dragging);
			dragging = null;
			// After a drop the pointer id is returned; with no drag the handler returns -1.
			return touchEvent.getPointerId();
		}
	}

	@Override
	public int onTouchDrag(BsMotionEventWrap touchEvent) {
		if (dragging == null) {
			return -1;
		} else {
			// Drawing follows pointer 0's coordinates, while GoldTree receives getX and getY.
			drawingAtX = touchEvent.getMultiX(0);
			drawingAtY = touchEvent.getMultiY(0);
			GoldTree.get().notifyDrag(touchEvent.getX(), touchEvent.getY(),
					dragging);
			return 0;
		}
	}

	@Override
	public int onEnter(BsMotionEventWrap touchEvent) {
		return -1;
	}

	@Override
	public int onExit(BsMotionEventWrap touchEvent) {
		return -1;
	}

	@Override
	public int onFling(BsMotionEventWrap touchEvent) {
		// A fling ends the drag exactly as lifting the finger does.
		return onTouchUp(touchEvent);
	}

	@Override
	public int onDoubleTap(BsMotionEventWrap touchEvent) {
		return -1;
	}

	@Override
	public int onDoubleTapDrag(BsMotionEventWrap touchEvent) {
		if (dragging == null) {
			return -1;
		} else {
			// A double-tap drag draws with draw rather than drawWhileDrag, and it neither updates
			// the stored position nor notifies GoldTree.
			dragging.draw(touchEvent.getMultiX(0), touchEvent.getMultiY(0),
					-1.0F, Align.CENTER);
			return 0;
		}

	}
}
