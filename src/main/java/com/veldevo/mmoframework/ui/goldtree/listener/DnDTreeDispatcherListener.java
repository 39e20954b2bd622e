/*
 * Routes drag-and-drop events from one parent component to its children by hit-testing each child
 * against the event coordinates. A drop goes to the children in getChilds order until one consumes
 * it. During a drag, currentComponent remembers the child last entered, so onDrag can send one
 * enter-over when the drag reaches a child and one exit-over when it leaves. The parent must be
 * set, because every dispatch method walks its children.
 */
package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.draganddrop.DragAndDropListener;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class DnDTreeDispatcherListener implements DragAndDropListener, Serializable {

	@Weak
	private final UIComponent parentComponent;
	@Weak    
	private UIComponent currentComponent = null;
	
	public DnDTreeDispatcherListener() {
		parentComponent = null;
	}

	public DnDTreeDispatcherListener(UIComponent parentComponent) {
		this.parentComponent = parentComponent;
	}

	public DnDTreeDispatcherListener(DnDTreeDispatcherListener src) {
		if( src!=null ) {
			parentComponent = src.parentComponent;
			currentComponent = src.currentComponent;
		} else {
			parentComponent = null;
		}
	}

	@Override
	public boolean onDrop(int dropX, int dropY, DragAndDroppable droppedObject) {
		// Each drop ends the drag, so the tracked child is forgotten before dispatch.
		currentComponent = null;
		for(UIComponent subui : parentComponent.getChilds()) {
			if( subui.containsXY(dropX, dropY) ) {
				if( subui.getDragAndDropListener() != null ) {
					if( subui.isVisible() && subui.isActive() ) {
						final boolean eventConsumed = subui.getDragAndDropListener().onDrop(dropX, dropY, droppedObject);
						// A child that returns false lets the search go on to later children that
						// also contain the point.
						if(eventConsumed) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
		if( currentComponent != null ) {
			// Exit fires only while the child being left is still visible and active; otherwise it
			// stays tracked.
			if( !currentComponent.containsXY(dragX, dragY) ) {
				if( currentComponent.isVisible() && currentComponent.isActive() ) {
					if( currentComponent.getDragAndDropListener() != null ) {
						currentComponent.getDragAndDropListener().onExitDragOver(dragX, dragY, draggingObject);		
					}
					currentComponent = null;
				}
			}
		}
		for( UIComponent subui : parentComponent.getChilds() ) {
			if( subui.containsXY(dragX, dragY) ) {
				if( subui.isVisible() && subui.isActive() ) {
					if( subui.getDragAndDropListener() != null ) {
						subui.getDragAndDropListener().onDrag(dragX, dragY, draggingObject);
						// For example, with no tracked child, the first matching child gets onDrag
						// and then onEnterDragOver and becomes tracked. Later matches get only
						// onDrag.
						if( currentComponent == null ) {
							subui.getDragAndDropListener().onEnterDragOver(dragX, dragY, draggingObject);
							currentComponent = subui;
						}
					}
				}
			}
		}
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
		if( currentComponent != null ) {
			if( currentComponent.getDragAndDropListener() != null ) {
				currentComponent.getDragAndDropListener().onExitDragOver(dragX, dragY, draggingObject);
				currentComponent = null;
			}
		}
	}

}
