package com.veldevo.mmoframework.ui.draganddrop;

import com.veldevo.mmoframework.ui.goldtree.xml.Align;

/**
 * Something that can be dragged. While a drag lasts, the manager draws it centred at the last
 * touch point, with zoom -1.
 */
public interface DragAndDroppable {

	/**
	 * Draw what the dragging thing looks like (when it is being dragged)
	 */
	public abstract void drawWhileDrag(int x, int y, float zoom, Align drawAt);

	/**
	 * Draw what the dragging thing looks like (when it is draggable. in other
	 * words; what it looks like on the normal menu)
	 */
	public abstract void draw(int x, int y, float zoom, Align drawAt);

	/**
	 * User has dropped the object, but it was not dropped on a relevant view
	 * (was it relevant? decided upon receiving true for
	 * onDrop(int, int, DragAndDroppable))
	 * 
	 * This method provides a function which will be called when the drop has
	 * occurred by user touch event, but it has failed to find a relevant place
	 * to drop the item on
	 */
	public abstract void onDroppedOnNothing();

}
