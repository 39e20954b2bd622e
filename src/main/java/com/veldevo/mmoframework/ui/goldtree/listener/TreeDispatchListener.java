/*
 * Routes touches from a parent component to its children. A touch down hit-tests the children in
 * order and records in uIPointers, per pointer id, which child owns that pointer. Later drag, up,
 * double-tap drag and fling events for that pointer go straight to the recorded owner, and an up
 * or fling frees the slot. touchOveringLstSubUI lets the owner get onExit at most once per down,
 * and tmpComponent is only a scratch slot reused by each handler.
 */
package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class TreeDispatchListener implements TouchListener, Serializable {
    

    /** Maximum Pointers in the system */
    private static final int MAX_POINTERS = 32;
    /**
     * Vertical travel of the first pointer from the down position, in pixels, beyond which the
     * owner is sent onExit even while the finger is still inside it.
     */
    private static final int exitTouchActionY = 60;
    private int reserveTouchY;
    /**
     * Indexed directly by pointer id, so ids must be below MAX_POINTERS or the access throws.
     */
    UIComponent[] uIPointers = new UIComponent[MAX_POINTERS];
    private boolean touchOveringLstSubUI = false;
    /** using pid */
    private int usingPid = -1;
    /** Save object*/
    private UIComponent tmpComponent = null;
    /** Parent component */
    @Weak
    protected final UIComponent parentComponent;

    /**
     * Constructor
     */
    public TreeDispatchListener() {
        super();
        parentComponent = null;
    }

    /**
     * Constructor
     *
     * @param parentComponent The parent component
     */
    public TreeDispatchListener(UIComponent parentComponent) {
        super();
        this.parentComponent = parentComponent;
    }

    /**
     * Copy Constructor
     *
     * @param src
     */
    public TreeDispatchListener(TreeDispatchListener src) {
        super();
        if (src != null) {
            parentComponent = src.parentComponent;
            // The copy gets its own array holding the same owner references.
            System.arraycopy(src.uIPointers, 0, uIPointers, 0, src.uIPointers.length);
            touchOveringLstSubUI = src.touchOveringLstSubUI;
            usingPid = src.usingPid;
        } else {
            parentComponent = null;
        }
    }

    @Override
    public int onTouchDown(BsMotionEventWrap touchEvent) {
        int result = -1;
        for (UIComponent subui : parentComponent.getChilds()) {
            // The hit-test uses the coordinates of the pointer that caused this event; hidden or
            // inactive children are skipped.
            if (subui.containsXY(touchEvent.getMultiX(touchEvent.getPointerId()), touchEvent.getMultiY(touchEvent.getPointerId())) && subui.isVisible() && subui.isActive()) {
                // Y of the first pointer in the event, the reference for the 60-pixel exit rule in
                // onTouchDrag.
                reserveTouchY = touchEvent.getMultiY(0);
                if (LogUtil.isEnable()) {
                    LogUtil.logi("TreeDispatcher", "SubUI touched!!! " + subui.name + ", " + parentComponent.name + reserveTouchY);
                }
                if (subui.getTouchListener() == null) {
                    // Yet no touch listener
                    if (LogUtil.isEnable()) {
                        LogUtil.logv("TreeDispatcher", "... no touch listener for this component");
                    }
                    continue;
                }
                // A child without multiTouch receives the down only when exactly one pointer is on
                // screen; otherwise the whole search stops and nothing is dispatched.
                boolean notificationFlg = subui.multiTouch;
                if (!notificationFlg) {
                    // Should not consider multi-touch
                    if (touchEvent.getPointerCount() == 1) {
                        // This is single touch
                        notificationFlg = true;
                    }
                }
                if (!notificationFlg) {
                    // Ignore this call
                    break;
                }
                // The child is recorded as owner even when it returns -1; the search then goes on
                // and a later child under the same point may overwrite the entry, so only a
                // consuming child ends the loop with a non -1 result.
                int eventConsumed = subui.getTouchListener().onTouchDown(touchEvent);
                if (LogUtil.isEnable()) {
                    LogUtil.logi("WTF", "WTF " + subui + " ," + this);
                }
                synchronized (uIPointers) {
                    uIPointers[touchEvent.getPointerId()] = subui;
                }
                touchOveringLstSubUI = true;

                if (eventConsumed != -1) {
                    usingPid = touchEvent.getPointerId();
                    result = touchEvent.getPointerId();

                    break;
                }

            }
        }
        return result;
    }

    @Override
    public int onTouchUp(BsMotionEventWrap touchEvent) {
        final int pid = touchEvent.getPointerId();
        TouchListener listener = null;
        int res = -1;
        synchronized (uIPointers) {
            // Looks up the owner recorded on touch down; with no owner the up is refused with -1.
            tmpComponent = uIPointers[pid];
        }
        if (tmpComponent != null) {
            listener = tmpComponent.getTouchListener();
        }
        // The slot is freed only when the owner has a listener, and the child's own result is
        // returned.
        if (listener != null) {
            usingPid = -1;
            res = listener.onTouchUp(touchEvent);
            synchronized (uIPointers) {
                uIPointers[pid] = null;
            }
            tmpComponent = null;
            touchOveringLstSubUI = false;
        } else {
            tmpComponent = null;
        }
        return res;
    }

    @Override
    public int onTouchDrag(BsMotionEventWrap touchEvent) {
        int i = 0;
        int subConsume = -1;

        for (i = 0; i < touchEvent.getPointerCount(); i++) {
            TouchListener subTouchListener;
            // The whole event goes to the owner of each pointer in it, so a child owning two
            // pointers receives it twice; the returned result is the last owner's.
            final int pid = touchEvent.getMultiPointerId(i);
            if (LogUtil.isEnable()) {
                LogUtil.logi("UIDispatch", "drag for ui " + parentComponent.name);
            }

            synchronized (uIPointers) {
                tmpComponent = uIPointers[pid];
            }
            if (tmpComponent != null && tmpComponent.getTouchListener() != null) {
                subTouchListener = tmpComponent.getTouchListener();
                subConsume = subTouchListener.onTouchDrag(touchEvent);
                // Example: a touch that went down at y=300 and is dragged to y=365 moved 65
                // pixels, over 60, so the owner gets onExit even if the point is still inside it.
                if (!tmpComponent.containsXY(touchEvent.getMultiX(pid), touchEvent.getMultiY(pid))
                        || Math.abs(touchEvent.getMultiY(0) - reserveTouchY) > exitTouchActionY) {
                    if (touchOveringLstSubUI) {
                        touchOveringLstSubUI = false;
                        tmpComponent.getTouchListener().onExit(touchEvent);
                    }
                }
            }
            if (LogUtil.isEnable()) {
                LogUtil.logi("UIDispatch", "drag for ui " + parentComponent.name);
            }
        }
        tmpComponent = null;
        return subConsume;
    }

    @Override
    public int onDoubleTap(BsMotionEventWrap touchEvent) {
        if (LogUtil.isEnable()) {
            LogUtil.logv("TreeDispatcher", "onDoubleTap");
        }
        int pointerId;
        for (UIComponent subui : parentComponent.getChilds()) {
            // The first visible, active child under the point with a listener gets the double tap
            // and owns the pointer, whatever its listener returns.
            if (subui.containsXY(touchEvent.getX(), touchEvent.getY()) && subui.getTouchListener() != null && subui.isVisible() && subui.isActive()) {
                subui.getTouchListener().onDoubleTap(touchEvent);
                if (LogUtil.isEnable()) {
                    LogUtil.logi("WTF", "WTF " + subui + " ," + this);
                }
                synchronized (uIPointers) {
                    uIPointers[touchEvent.getPointerId()] = subui;
                }
                touchOveringLstSubUI = true;
                pointerId = touchEvent.getPointerId();
                return pointerId;
            }
        }
        pointerId = -1;
        return pointerId;
    }

    @Override
    public int onDoubleTapDrag(BsMotionEventWrap touchEvent) {
        int i = 0;
        int subConsume = -1;

        for (i = 0; i < touchEvent.getPointerCount(); i++) {
            TouchListener subTouchListener;
            final int pid = touchEvent.getMultiPointerId(i);
            synchronized (uIPointers) {
                tmpComponent = uIPointers[pid];
            }
            // Same as onTouchDrag but without the vertical exit rule: onExit follows only from
            // leaving the owner's bounds.
            if (tmpComponent == null || tmpComponent.getTouchListener() == null) {
                continue;
            }
            subTouchListener = tmpComponent.getTouchListener();
            subConsume = subTouchListener.onDoubleTapDrag(touchEvent);
            if (!tmpComponent.containsXY(touchEvent.getMultiX(pid), touchEvent.getMultiY(pid))) {
                if (touchOveringLstSubUI) {
                    touchOveringLstSubUI = false;
                    tmpComponent.getTouchListener().onExit(touchEvent);
                }
            }
        }
        tmpComponent = null;
        return subConsume;
    }

    @Override
    public int onEnter(BsMotionEventWrap touchEvent) {
        // Enter and exit events for the parent itself are not dispatched to children.
        return -1;
    }

    @Override
    public int onExit(BsMotionEventWrap touchEvent) {
        return -1;
    }

    @Override
    public int onFling(BsMotionEventWrap touchEvent) {
        int res = -1;
        synchronized (uIPointers) {
            // Like onTouchUp, but the owner receives onFling, and the slot is freed afterwards.
            tmpComponent = uIPointers[touchEvent.getPointerId()];
        }
        if (tmpComponent != null && tmpComponent.getTouchListener() != null) {
            if (LogUtil.isEnable()) {
                LogUtil.logi("TreeDispatcher", "onFling for ui : " + tmpComponent.name);
            }

            usingPid = -1;
            res = tmpComponent.getTouchListener().onFling(touchEvent);
            synchronized (uIPointers) {
                uIPointers[touchEvent.getPointerId()] = null;
            }
            tmpComponent = null;
            touchOveringLstSubUI = false;
        } else {
            tmpComponent = null;
        }
        return res;
    }

}
