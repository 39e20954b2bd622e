/*
 * Scrolls a UIDropScrollMenu by finger drag, then lets it coast and snap to a row. The touch
 * handlers follow one pointer: movement past 5 pixels turns it into a drag, and release switches a
 * drag to inertia. updateInhertia must be called on every frame to decay the inertia, then step
 * the scroll pointer to a gridded target and stop.
 */
package com.veldevo.deathland.ui.goldtree.listener;

import com.veldevo.deathland.ui.goldtree.component.UIDropScrollMenu;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

public class DropScrollMenuTouchListener extends TreeDispatchListener {
    enum SCROLL_STATE {
        SCRST_DRAGGING, SCRST_INERTHIA, SCRST_ADJUSTING, SCRST_STICKED
    }
    /**
     * -1 means no pointer is tracked; beforeY also uses -1 for no baseline.
     */
    int usingPid = -1;
    int beforeY = -1;
    private float inhertia = 0;
    private float adjustInhertia = 0;
    private SCROLL_STATE scrollState = SCROLL_STATE.SCRST_STICKED;
    private int scrollTarget = -1;

    /**
     * The j2objc Weak annotation makes this a weak reference in translated code, so the listener
     * does not keep its menu alive.
     */
    @Weak
    final UIDropScrollMenu mainMenu;

    public DropScrollMenuTouchListener(UIComponent parent) {
        super(parent);
        // The parent must be a UIDropScrollMenu, or this cast throws.
        this.mainMenu = (UIDropScrollMenu)parent;
    }

    @Override
    public int onTouchDown(BsMotionEventWrap ev) {
        super.onTouchDown(ev);
        usingPid = ev.getPointerId();
        // Clearing inertia on press stops momentum from an earlier fling from carrying into this
        // touch.
        inhertia = 0;
        return usingPid;
    }

    @Override
    public int onTouchDrag(BsMotionEventWrap ev) {
        int UTid = -1;
        super.onTouchDrag(ev);
        if (LogUtil.isEnable()) {
            LogUtil.logi("hey", "THE HELL " + usingPid);
        }
        if ( usingPid != -1 ) {
            if (scrollState == SCROLL_STATE.SCRST_DRAGGING) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi("hey", "incrScrPt " + ev.getMultiY(usingPid) + ", " + beforeY);
                }
                // The menu scrolls 1.4 times the finger movement, while inertia keeps the raw
                // delta: from y 100 to 110 it scrolls 14 and stores 10.
                mainMenu.incrScrollPointer((ev.getMultiY(usingPid) - beforeY) * 1.4f);
                inhertia = ev.getMultiY(usingPid) - beforeY;
                beforeY = ev.getMultiY(usingPid);
            } else {
                // ドラッグかどうかを判定する
                if (beforeY == -1) {
                    beforeY = ev.getMultiY(usingPid);
                } else if (Math.abs(ev.getMultiY(usingPid) - beforeY) > 5) {
                    scrollState = SCROLL_STATE.SCRST_DRAGGING;
                }
            }
            UTid = usingPid;
        }
        return UTid;
    }

    @Override
    public int onTouchUp(BsMotionEventWrap ev) {
        int UTid = -1;
        super.onTouchUp(ev);
        if (ev.getPointerId() == usingPid) {
            beforeY = -1;
            // A release without a drag leaves the scroll state unchanged.
            if (scrollState == SCROLL_STATE.SCRST_DRAGGING) {
                scrollState = SCROLL_STATE.SCRST_INERTHIA;
            }
            usingPid = -1;
            UTid = ev.getPointerId();
        }
        return  UTid;
    }

    /**
     * The result depends only on the scroll state, not on the event.
     */
    public boolean isDragEvent(BsMotionEventWrap event) {
        return scrollState == SCROLL_STATE.SCRST_DRAGGING;
    }

    /**
     * Inertia 10 decays 8, 6.4, 5.12, 4.10, 3.28, 2.62, so adjusting starts on the sixth call; in
     * the drag and sticked states nothing happens.
     */
    public void updateInhertia() {
        switch (scrollState) {
            case SCRST_INERTHIA:
                inhertia *= 0.8f;
                mainMenu.incrScrollPointer(inhertia);
                if (Math.abs(inhertia) <= 3) {
                    // Zero inertia counts as negative here, giving a step of -3.
                    if (inhertia > 0) {
                        adjustInhertia = 3;
                    } else {
                        adjustInhertia = -3;
                    }
                    inhertia = 0;
                    scrollTarget = mainMenu.getScrollPointerGridded();
                    // Moving upward aims one row below the gridded pointer.
                    if (adjustInhertia < 0) {
                        scrollTarget -= mainMenu.getOneItemHeight();
                    }
                    scrollState = SCROLL_STATE.SCRST_ADJUSTING;
                }
                break;
            case SCRST_ADJUSTING:
                mainMenu.incrScrollPointer(adjustInhertia);
                // The loop stops once the pointer reaches or passes the target, so it can end up
                // to 3 beyond it.
                if (adjustInhertia < 0 && mainMenu.getScrollPointer() <= scrollTarget ||
                    adjustInhertia > 0 && mainMenu.getScrollPointer() >= scrollTarget) {
                    adjustInhertia = 0;
                    scrollState = SCROLL_STATE.SCRST_STICKED;
                }
                break;
        }
    }
}
