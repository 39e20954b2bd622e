/*
 * Turns touches on a table view into item taps and vertical scrolling. A down highlights the item
 * under the finger and remembers it and its pressed sub-component. Drags either cancel that tap
 * once the finger travels too far or, on a scrollable table, drive scrolling. The up selects the
 * remembered item only if the finger is still over it. All handlers share the pointer id claimed
 * on down and refuse other pointers; every table item must be a SelectableComponent, as items are
 * cast unchecked.
 */
package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.goldtree.component.SelectableComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UITableView;
import com.veldevo.mmoframework.utils.bstouch.BsGstFling;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class TableTouchListener implements TouchListener, Serializable {
    

    /**
     * WAIT until a drag moves more than 12 pixels from its first drag position, then DRAGGING,
     * where every drag scrolls the table.
     */
    public enum SCROLL_STATE {
        SCRST_DRAGGING, SCRST_WAIT
    }

    /** selected item */
    protected SelectableComponent currentSelection = null;

    /** touched item */
    protected UIComponent downComponent = null;

    /** key for touch */
    protected int usingPid = -1;

    /** for check choncho! */
    protected int downPointY = 0;

    /** downed child in touch or not */
    protected UIComponent downChildComponent = null;

    /** scroll state */
    protected SCROLL_STATE scrollState = SCROLL_STATE.SCRST_WAIT;

    /** before touch point */
    protected int beforeY = -1;

    /** parent table view object */
    @Weak
    protected final UITableView parentTableView;

    /**
     * constructor
     */
    public TableTouchListener() {
        super();
        parentTableView = null;
    }

    /**
     * constructor
     *
     * @param component UITableView type parent component
     */
    public TableTouchListener(UIComponent component) {
        super();
        // The component must be a UITableView or the cast throws.
        parentTableView = (UITableView) component;
    }

    /**
     * copy contructor
     *
     * @param src TableTouchListener type object
     */
    public TableTouchListener(TableTouchListener src) {
        super();
        if (src != null) {
            parentTableView = src.parentTableView;
            currentSelection = src.currentSelection;
            downComponent = src.downComponent;
            usingPid = src.usingPid;
            downPointY = src.downPointY;
            downChildComponent = src.downChildComponent;
            scrollState = src.scrollState;
            beforeY = src.beforeY;
        } else {
            parentTableView = null;
        }
    }

    @Override
    public int onTouchDown(BsMotionEventWrap touchEvent) {
        // Stops at the first visible item under the point; inside it, the first visible
        // sub-component whose listener accepts the down (does not return -1) is kept so the later
        // up and drags reach it too.
        for (UIComponent child : parentTableView.getItems()) {
            if (child.containsXY(touchEvent.getX(), touchEvent.getY()) && child.isVisible()) {
                ((SelectableComponent) child).setHighlighted(true);
                for (UIComponent ch : child.getChilds()) {
                    if (ch.isVisible() && ch.getTouchListener() != null && ch.containsXY(touchEvent.getX(), touchEvent.getY())) {
                        if (ch.getTouchListener().onTouchDown(touchEvent) != -1) {
                            downChildComponent = ch;
                            break;
                        }
                    }
                }
                downComponent = child;
                downPointY = touchEvent.getY();
                break;
            }
        }
        if (parentTableView != null && parentTableView.isFling()) {
            parentTableView.stopFling();
        }
        // The pointer id is claimed even when no item was hit, so later drag and up events for
        // this pointer are still handled. A new touch drops the reference Y of a release that made
        // no drag.
        beforeY = -1;
        usingPid = touchEvent.getPointerId();
        return usingPid;
    }

    @Override
    public int onTouchUp(BsMotionEventWrap touchEvent) {
        int index = 0;
        int result = -1;
        if (touchEvent.getPointerId() != usingPid) {
            return result;
        }
        // Only a scrollable table ends its drag and releases the pointer here; otherwise usingPid
        // stays until the next down replaces it.
        if (parentTableView.isScrollable()) {
            if (scrollState == SCROLL_STATE.SCRST_DRAGGING) {
                beforeY = -1;
                scrollState = SCROLL_STATE.SCRST_WAIT;
            }
            usingPid = -1;
        }
        // index counts the items before the match and is the position passed to onSelectedItem.
        // Items not under the finger, or inactive, lose their highlight unless they are the
        // current selection.
        for (UIComponent child : parentTableView.getItems()) {
            if (!child.containsXY(touchEvent.getX(), touchEvent.getY()) || !child.isActive()) {
                if (currentSelection != child) {
                    ((SelectableComponent) child).setHighlighted(false);
                }
            } else {
                // A tap selects only when the up lands on the item the down hit and onTouchDrag
                // has not dropped downComponent after a move of more than 30 pixels.
                if (downComponent != null && downComponent.equals(child)) {
                    beforeY = -1;
                    if (downChildComponent != null) {
                        downChildComponent.getTouchListener().onTouchUp(touchEvent);
                    }
                    downChildComponent = null;
                    // All items are deselected and unhighlighted first, so this path leaves only
                    // the tapped item selected.
                    allItemsTouchesCancel();
                    currentSelection = (SelectableComponent) child;
                    currentSelection.setSelected(true);
                    parentTableView.onSelectedItem(index, child);
                    break; // found
                }
            }
            index++;
        }
        if (downChildComponent != null) {
            downChildComponent.getTouchListener().onTouchUp(touchEvent);
        }
        downComponent = null;
        downChildComponent = null;
        return touchEvent.getPointerId();
    }

    @Override
    public int onTouchDrag(BsMotionEventWrap touchEvent) {
        int result = -1;

        if (touchEvent.getPointerId() != usingPid) {
            return result;
        }

        // Check for UIButtonEx subchild case
        if (downChildComponent != null && !downChildComponent.containsXY(touchEvent.getX(), touchEvent.getY()) && downChildComponent != currentSelection) {
            downChildComponent.getTouchListener().onTouchUp(touchEvent);
            downChildComponent = null;
        }

        // Check choncho
        if (downComponent != null) {
            // Example: a down at y=200 and a drag to y=235 give 35, over 30, so every unselected
            // item's button state is cleared and the pending tap is dropped.
            int subY = downPointY - touchEvent.getY();
            if (subY < 0) {
                subY = -subY;
            }
            if (subY > 30) {
                for (UIComponent child : parentTableView.getItems()) {
                    if (currentSelection != child) {
                        ((SelectableComponent) child).clearButtonStatus();
                    }
                }
                downComponent = null;
                if (downChildComponent != null && downChildComponent != currentSelection) {
                    // A UIButtonEx gets onButtonUnselected only if it is a check box button; any
                    // other sub-component is released through its listener.
                    if (downChildComponent instanceof UIButtonEx) {
                        if (((UIButtonEx) downChildComponent).isCheckBoxButton()) {
                            ((UIButtonEx) downChildComponent).onButtonUnselected();
                        }
                    } else {
                        downChildComponent.getTouchListener().onTouchUp(touchEvent);
                    }
                }
                downChildComponent = null;
            }
        }

        if (parentTableView.isScrollable()) {
            if (usingPid == -1) {
                return result;
            }

            // Scrolls by the move since the last drag times 1.4. Example: anchor y=100, a drag to
            // y=114 exceeds 12 and only switches state; a next drag to y=120 scrolls by
            // (120-100)*1.4 = 28 and moves the anchor to 120.
            if (scrollState == SCROLL_STATE.SCRST_DRAGGING) {
                parentTableView.incrScrollPointer((touchEvent.getMultiY(usingPid) - beforeY) * 1.4f);
                beforeY = touchEvent.getMultiY(usingPid);
            } else {
                // beforeY is -1 after a down, an ended drag or a fling, so this drag only records
                // the anchor.
                if (beforeY == -1) {
                    beforeY = touchEvent.getMultiY(usingPid);
                } else {
                    if (Math.abs(touchEvent.getMultiY(usingPid) - beforeY) > 12) {
                        scrollState = SCROLL_STATE.SCRST_DRAGGING;
                    }
                }
            }
            return usingPid;
        } else {
            return touchEvent.getPointerId();
        }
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

    /**
     * Set current selection
     * @param currentSelection SelectableComponent type object
     */
    public void setCurrentSelection(SelectableComponent currentSelection) {
        // The previous selection is cleared first; the argument must not be null, as it is
        // dereferenced.
        if (this.currentSelection != null) {
            this.currentSelection.setSelected(false);
        }
        this.currentSelection = currentSelection;
        this.currentSelection.setSelected(true);
    }

    @Override
    public int onFling(BsMotionEventWrap touchEvent) {
        if (touchEvent.getPointerId() != usingPid) {
            return -1;
        }
        if (parentTableView.isScrollable()) {
            // A pressed sub-component is released and the drag state reset, so the fling takes
            // over from any manual scrolling.
            if (downChildComponent != null && downChildComponent != currentSelection) {
                downChildComponent.getTouchListener().onTouchUp(touchEvent);
                downChildComponent = null;
            }
            beforeY = -1;
            scrollState = SCROLL_STATE.SCRST_WAIT;
            if (parentTableView != null) {
                // The event must be a BsGstFling, cast here to read the vertical velocity, which
                // is truncated to int.
                parentTableView.flingScroll((int) ((BsGstFling) touchEvent).getVelocityY());
            }
        }
        // The fling also ends the touch; onTouchUp can still select an item if the finger never
        // moved more than 30 pixels from the down point.
        return onTouchUp(touchEvent);
    }

    /**
     * clear all items'touches
     */
    public void allItemsTouchesCancel() {
        for (UIComponent child : parentTableView.getItems()) {
            ((SelectableComponent) child).setSelected(false);
            ((SelectableComponent) child).setHighlighted(false);
        }
    }

}
