/*
 * Forwards every drag-and-drop callback for one UI component to that component's top-level UI, so
 * drop handling is decided there rather than in each component. The listener holds only the parent
 * reference, which the top UI also receives on a drop so it knows the target. A listener built
 * with the no-argument constructor has no parent, and any callback on it then dereferences null.
 */
package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.draganddrop.DragAndDropListener;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class StandardDropListener implements DragAndDropListener, Serializable {
    

    /** Parent component */
    @Weak
    private UIComponent parentComponent = null;

    /**
     * Constructor
     */
    public StandardDropListener() {
        super();
    }

    /**
     * Copy Constructor
     *
     * @param src
     */
    public StandardDropListener(StandardDropListener src) {
        super();
        if (src != null) {
            parentComponent = src.parentComponent;
        }
    }

    public StandardDropListener(UIComponent parent) {
        super();
        parentComponent = parent;
    }

    @Override
    public boolean onDrop(int x, int y, DragAndDroppable droppedObject) {
        // The top UI gets the target component along with the position, and its boolean answer is
        // returned unchanged.
        return parentComponent.getTopUI().onDrop(droppedObject, parentComponent, x, y);

    }

    @Override
    public void onDrag(int x, int y, DragAndDroppable draggingObject) {
        parentComponent.getTopUI().onDrag(x, y, draggingObject);
    }

    @Override
    public void onEnterDragOver(int x, int y, DragAndDroppable draggingObject) {
        parentComponent.getTopUI().onEnterDragOver(x, y, draggingObject);

    }

    @Override
    public void onExitDragOver(int x, int y, DragAndDroppable draggingObject) {
        parentComponent.getTopUI().onExitDragOver(x, y, draggingObject);

    }

}
