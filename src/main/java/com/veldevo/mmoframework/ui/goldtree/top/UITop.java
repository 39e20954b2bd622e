/*
 * Contract for top-level UI screens: functionality lifecycle flags, action handling, drag-and-drop
 * callbacks in screen coordinates, window button and close notifications, state-change events and
 * refresh hooks. HideNShowUI implements part of it, and WindowListener calls onWindowClosed
 * through getTopUI when a window's close button is released.
 */
package com.veldevo.mmoframework.ui.goldtree.top;

import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;

public interface UITop {

    void setFunctionalityActive(boolean active);

    boolean hasEndedItsFunctionality();

    boolean performAction(UIComponent actionComponent);

    void onDrag(int screenX, int screenY, DragAndDroppable dadComponent);

    boolean onDrop(DragAndDroppable dragged, UIComponent draggedFrom, int screenX, int screenY);

    void onEnterDragOver(int screenX, int screenY, DragAndDroppable dadComponent);

    void onExitDragOver(int screenX, int screenY, DragAndDroppable dadComponent);


    void onWindowClosed(UIDynamicWindow window);

    void onWindowButtonNoPressed(UIDynamicWindow window);

    void onWindowButtonYesPressed(UIDynamicWindow window);

    void onWindowButtonOkPressed(UIDynamicWindow window);

    void onStateChanged(UIComponent component, StateChangedEvent event);

    void updateWithCurrentEntities();

    void reconnectUpdate();
}
