/*
 * Lets one finger rotate a 3D mesh panel around its Y axis, tells a short tap from a drag, and
 * runs a long-tap action when the finger is held still. A down claims the single pointer, stamps
 * the time and arms the long-tap timer. Drags rotate the panel and, once they move at least one
 * degree, disarm both tap and long tap. An up in time fires the panel's action. The timer advances
 * only in onUpdate, so the long tap relies on regular calls to it.
 */
package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.goldtree.component.UI3DMeshPanel;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.HotTimer;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class Touch3DMeshPanelListener implements TouchListener, Serializable {
    
    /** long tap time */
    private static final int LONG_TAP_TIME = 500;
    /**
     * A release counts as a tap only when it comes less than 499 ms after the down.
     */
    private static final int TOUCH_DOWN_TIME = LONG_TAP_TIME - 1;
    /** old touch x point */
    private int oldTouchX = -1;
    /** touch pointer id */
    private int touchPointerIdx = -1;
    
    private long touchDownTime = 0;
    
    /** touch rotate or not */
    private boolean touchRotate = true;
    private HotTimer longTapTimer = new HotTimer();
    private Runnable longTapAction = null;
    
    /** parent 3D mesh panel */
    final @Weak
    private UI3DMeshPanel parent3DMeshPanel;
    
    /**
     * the constructor
     * @param parent3DMeshPanel
     */
    public Touch3DMeshPanelListener(UI3DMeshPanel parent3DMeshPanel, boolean touchRotate, Runnable longTapAction) {
        super();
        this.parent3DMeshPanel = parent3DMeshPanel;
        this.touchRotate = touchRotate;
        this.longTapAction = longTapAction;
    }
    
    /**
     * check for touched
     * @return true if touched
     */
    public boolean isDragging() {
        return touchPointerIdx >= 0;
    }
    
    @Override
    public int onTouchDown(BsMotionEventWrap touchEvent) {
        // Only one pointer is tracked; a second finger is refused with -1 while the first is down.
        if (touchPointerIdx >= 0) {
            return -1;
        }
        touchPointerIdx = touchEvent.getPointerId();
        oldTouchX = touchEvent.getX();
        touchDownTime = System.currentTimeMillis();
        longTapTimer.set(LONG_TAP_TIME);
        return touchEvent.getPointerId();
    }
    
    @Override
    public int onTouchUp(BsMotionEventWrap touchEvent) {
        if (touchPointerIdx != touchEvent.getPointerId()) {
            return -1;
        }
        // A drag of at least one degree zeroes touchDownTime, which makes the elapsed time huge
        // and suppresses the tap action.
        if ((System.currentTimeMillis() - touchDownTime < TOUCH_DOWN_TIME) && parent3DMeshPanel.action != null) {
            parent3DMeshPanel.getTopUI().performAction(parent3DMeshPanel);
        }
        touchPointerIdx = -1;
        oldTouchX = -1;
        longTapTimer.reinit();
        return touchEvent.getPointerId();
    }
    
    @Override
    public int onTouchDrag(BsMotionEventWrap touchEvent) {
        for (int idx = 0; idx < touchEvent.getPointerCount(); idx++) {
            if (touchPointerIdx == touchEvent.getMultiPointerId(idx)) {
                // Horizontal travel since the anchor mapped to degrees, a full screen width being
                // 360. Example: on a 1080-pixel screen a 30-pixel drag gives 10; a 2-pixel drag
                // gives 0.66, truncated to 0, so the anchor stays and small moves add up.
                int move = (int) ((360.0F * (touchEvent.getX() - oldTouchX)) / VirtualManager.get().getScreenWidth());
                if (touchRotate) {
                    parent3DMeshPanel.setRotateByY(move);
                }
                if (Math.abs(move) >= 1) {
                    touchDownTime = 0;
                    longTapTimer.reinit();
                    oldTouchX = touchEvent.getX();
                }
            }
        }
        return touchPointerIdx;
    }
    
    @Override
    public int onDoubleTap(BsMotionEventWrap touchEvent) {
        if (touchRotate) {
            // A double tap resets the rotation to zero when rotation is enabled.
            parent3DMeshPanel.setRotateY(0);
        }
        return -1;
    }
    
    @Override
    public int onDoubleTapDrag(BsMotionEventWrap touchEvent) {
        return -1;
    }
    
    @Override
    public int onEnter(BsMotionEventWrap touchEvent) {
        return onTouchDown(touchEvent);
    }
    
    @Override
    public int onExit(BsMotionEventWrap touchEvent) {
        return -1;
    }

    @Override
    public int onFling(BsMotionEventWrap touchEvent) {
        return onTouchUp(touchEvent);
    }
    
    public void onUpdate() {
        // When the armed timer finishes, the touch is dropped as if released, so the following up
        // returns -1, and then the long-tap action runs.
        if (!longTapTimer.isUnset()) {
            longTapTimer.run();
            if (longTapTimer.isFinished()) {
                touchPointerIdx = -1;
                oldTouchX = -1;
                longTapTimer.reinit();
                if (longTapAction != null) {
                    longTapAction.run();
                }
            }
        }
    }
    
}
