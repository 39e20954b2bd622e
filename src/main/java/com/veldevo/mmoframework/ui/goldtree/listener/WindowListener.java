/*
 * Touch handling for a scrollable, closable dynamic window. A touch-down remembers the pointer id
 * and stops any running fling. Later drags on that pointer start scrolling only after a threshold
 * is passed, and a fling passes its vertical velocity to the window. A release checks the close
 * button and the standard buttons, then deselects the window. usingPid, scrollState and beforeY
 * carry state between these callbacks, so they expect the order down, drags, then up or fling.
 */
package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.utils.bstouch.BsGstFling;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class WindowListener extends LeafDispatchListener
        implements TouchListener, Serializable {

    /**
     * WAIT until the tracked pointer passes the threshold, DRAGGING while its moves scroll the
     * window.
     */
    enum SCROLL_STATE {
        SCRST_DRAGGING,
        SCRST_WAIT
    }

    /**
     * Weak is the j2objc annotation that makes this back-reference weak in translated Objective-C
     * code.
     */
    @Weak
    final UIDynamicWindow winParent;
    /**
     * Id of the pointer that owns the scroll; set on touch-down and set to -1 by a matching
     * release.
     */
    private int usingPid;
    private SCROLL_STATE scrollState = SCROLL_STATE.SCRST_WAIT;
    /**
     * Last sampled Y of the tracked pointer, or -1 when no sample has been taken yet.
     */
    int beforeY = -1;

    public WindowListener() {
        super();
        winParent = null;
    }

    public WindowListener(UIComponent parentComponent) {
        super(parentComponent);
        // The parent must be a UIDynamicWindow, or this cast throws ClassCastException.
        winParent = (UIDynamicWindow) parentComponent;
    }

    public WindowListener(WindowListener src) {
        super(src);
        if (src != null) {
            this.winParent = src.winParent;
            this.usingPid = src.usingPid;
            this.scrollState = src.scrollState;
            this.beforeY = src.beforeY;
        } else {
            this.winParent = null;
        }
    }

    @Override
    public int onTouchDown(BsMotionEventWrap event) {
        int ret = super.onTouchDown(event);
        usingPid = event.getPointerId();
        if (ret == -1) {
            winParent.setSelect(true);
        }
        // Each new touch starts sampling afresh, so an old Y can't leak into the next drag.
        beforeY = -1;

        if (winParent != null && winParent.isScrollable()) {
            if (winParent.isFling()) {
                winParent.stopFling();
            }
        }

        return usingPid;
    }

    @Override
    public int onTouchDrag(BsMotionEventWrap event) {

        int nowpid = super.onTouchDrag(event);
        if (winParent.isScrollable()) {
            if (usingPid == -1) {
                nowpid = -1;
            } else {


                if (winParent != null) {

                    if (winParent.isFling()) {
                        winParent.stopFling();
                    }
                }


                if (scrollState != SCROLL_STATE.SCRST_DRAGGING) {

                    // The first drag only samples Y; nothing scrolls until a later drag crosses
                    // the threshold.
                    if (beforeY == -1) {

                        beforeY = event.getMultiY(usingPid);
                    } else {

                        // start dragging once the finger moved past a small threshold
                        if (Math.abs(event.getMultiY(usingPid) - beforeY) > 12) {
                            // beforeY still holds the first sample, so the first scroll step
                            // covers the whole movement: samples at 100, then 115 start dragging,
                            // then 118 scrolls by (118 - 100) * 1.4 = 25.2.
                            scrollState = SCROLL_STATE.SCRST_DRAGGING;
                        }
                    }
                } else {

                    // Scrolls by 1.4 times the finger's vertical movement since the last sample.
                    winParent.incrScrollPointer((event.getMultiY(usingPid) - beforeY) * 1.4f);

                    beforeY = event.getMultiY(usingPid);
                }
                nowpid = usingPid;
            }
        }

        return nowpid;
    }

    @Override
    public int onTouchUp(BsMotionEventWrap event) {

        int ret = -1;
        if (winParent.isScrollable()) {

            // A release of another finger leaves the scroll, the selection and the buttons
            // untouched and returns -1.
            if (event.getPointerId() != usingPid) {
                return ret;
            }

            if (scrollState == SCROLL_STATE.SCRST_DRAGGING) {

                beforeY = -1;
                scrollState = SCROLL_STATE.SCRST_WAIT;
            }
            ret = super.onTouchUp(event);
            usingPid = -1;
        } else {
            ret = super.onTouchUp(event);
        }

        if (winParent.isClosable()) {

            if (winParent.getCloseButton().containsXY(event.getX(), event.getY())) {

                winParent.getTopUI().onWindowClosed(winParent);
            }
        }

        winParent.getStandardButtons().checkTouchUpEvent(event);

        winParent.setSelect(false);
        // The parent's result is overwritten, so the caller gets the released pointer id.
        ret = event.getPointerId();
        return ret;
    }

    @Override
    public int onFling(BsMotionEventWrap touchEvent) {

        int result;
        if (winParent.isScrollable()) {
            beforeY = -1;
            scrollState = SCROLL_STATE.SCRST_WAIT;
            if (winParent != null) {
                // The cast needs the event to be a BsGstFling; the vertical velocity is truncated
                // to int.
                winParent.flingScroll((int) ((BsGstFling) touchEvent).getVelocityY());
            }

            // Calls the parent's onTouchUp directly, so this class's close button, standard button
            // and deselect steps don't run and usingPid is not reset.
            result = super.onTouchUp(touchEvent);
        }else{
            // Without scrolling, a fling is handled as a plain release.
            result = onTouchUp(touchEvent);
        }
        return result;
    }
}
