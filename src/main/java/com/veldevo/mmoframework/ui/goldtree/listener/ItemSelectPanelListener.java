/*
 * Lets items be dragged out of and dropped into an item select panel. A single-pointer touch-down
 * remembers the item under the finger. The first drag that follows hands it to the drag-and-drop
 * manager and empties its cell. Drops on the panel are passed to the top UI to decide, and
 * touch-up and fling just forget the remembered item.
 */
package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.draganddrop.DragAndDropListener;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.ItemIcon;
import com.veldevo.mmoframework.ui.goldtree.component.ItemIconDnD;
import com.veldevo.mmoframework.ui.goldtree.component.UIItemSelectPanel;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class ItemSelectPanelListener implements TouchListener, DragAndDropListener, Serializable {

	@Weak	
	private final UIItemSelectPanel itemSelectPanel;
	private ItemIcon draggingItem;

	public ItemSelectPanelListener(UIItemSelectPanel uiItemSelectPanel) {
		this.itemSelectPanel = uiItemSelectPanel;
	}

	@Override
	public int onTouchDown(BsMotionEventWrap touchEvent) {
		// With more than one pointer down, the touch is refused with -1 and any earlier remembered
		// item is kept.
		if( touchEvent.getPointerCount() == 1 ) {
			draggingItem = itemSelectPanel.getItemAt( touchEvent.getX(), touchEvent.getY());
			if( draggingItem != null ) {
			}
			return touchEvent.getPointerId();
		} else {
			return -1;
		}
	}

	@Override
	public int onTouchUp(BsMotionEventWrap touchEvent) {
		draggingItem = null;
		return touchEvent.getPointerId();
	}

	@Override
	public int onTouchDrag(BsMotionEventWrap touchEvent) {
		if( draggingItem != null ) {
			final int itx = itemSelectPanel.getItemX(draggingItem);
			final int ity = itemSelectPanel.getItemY(draggingItem);
			// The drag object is built from the item's cell coordinates before the cell is
			// cleared, so it still knows where the item came from.
			GoldTree.get().getDnDManager().requestDragAndDrop(new ItemIconDnD(draggingItem, itemSelectPanel, itx, ity));
			itemSelectPanel.setItem(itx, ity, null);
			// Clearing the item makes the hand-off happen once per touch; later drags only return
			// 0.
			draggingItem = null;
		}
		return 0;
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
		if(LogUtil.isEnable()) LogUtil.logi("ItemSelectPanelLstn", "dropped " + droppedObject);
		// The top UI's answer is returned as the consumed flag, so a parent dispatcher stops at
		// this panel only when the top UI accepts the drop.
		return itemSelectPanel.getTopUI().onDrop(droppedObject, itemSelectPanel, dropX, dropY); 
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public int onFling(BsMotionEventWrap touchEvent) {
		return onTouchUp(touchEvent);
	}
}
