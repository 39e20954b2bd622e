package com.veldevo.mmoframework.ui.draganddrop;

/**
 * Implemented by views that can take a dropped object. Enter and exit bracket the onDrag calls
 * made while the touch is over the view. When no view accepts the drop through onDrop, the
 * object's onDroppedOnNothing handles it.
 */
public interface DragAndDropListener {
	/**
	 * Fired when the dragged object is dropped
	 * 
	 * @param x
	 *            the global x coordinate of the host view which the interface
	 *            instance belongs to
	 * @param y
	 *            the global y coordinate of the host view which the interface
	 *            instance belongs to
	 * @param object
	 *            the dragged object this dock belongs to
	 * @return true when the object was valid to drop
	 */
	public boolean onDrop(int x, int y, DragAndDroppable object);

	/**
	 * Draw (dragging) touch event, fired a bunch of times between enter and
	 * drop
	 * 
	 * @param x
	 *            the global x coordinate of the host view which the interface
	 *            instance belongs to
	 * @param y
	 *            the global y coordinate of the host view which the interface
	 *            instance belongs to
	 * @param object
	 *            the dragged object this dock belongs to
	 */
	public void onDrag(int x, int y, DragAndDroppable object);

	/**
	 * Fired when the touch position enters the range of the object
	 * 
	 * @param x
	 *            the global x coordinate of the host view which the interface
	 *            instance belongs to
	 * @param y
	 *            the global y coordinate of the host view which the interface
	 *            instance belongs to
	 * @param object
	 *            the dragged object this dock belongs to
	 */
	public void onEnterDragOver(int x, int y, DragAndDroppable object);

	/**
	 * Fired when the touch position exits the range of the object
	 * 
	 * @param x
	 *            the global x coordinate of the host view which the interface
	 *            instance belongs to
	 * @param y
	 *            the global y coordinate of the host view which the interface
	 *            instance belongs to
	 * @param object
	 *            the dragged object this dock belongs to
	 */
	public void onExitDragOver(int x, int y, DragAndDroppable object);

}
