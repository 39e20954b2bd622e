/*
 * Turns touches on a circular area at the right edge, centred vertically, into rotation of a slot
 * wheel in SpiritChangeBattleUI. One pointer is owned from a press inside the circle until that
 * pointer lifts. Drags turn movement since a reference point into integer rotation steps scaled by
 * screen size. A release with no rotation change performs the bgImage action, like a tap. Drags
 * are ignored while 2D markers are shown, unless the spirit cylinder tutorial is running.
 */
package com.veldevo.deathland.ui.goldtree.listener;

import com.veldevo.deathland.tutorial.SpiritCylinderTutorialManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.SpiritChangeBattleUI;
import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.mmoframework.ui.goldtree.listener.TouchListener;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class SpiritChangePanelListener implements TouchListener, Serializable {

    @Weak
    private final SpiritChangeBattleUI parentUI;
    private int oldTouchX = -1;
    private int oldTouchY = -1;
    /**
     * Id of the owning pointer, or -1 when idle; isDragging reads it.
     */
    private int touchPointerIdx = -1;
    /**
     * Set once a drag actually changed the rotation. It decides between ending the rotation and
     * treating the release as a tap.
     */
    private boolean touchMove = false;

    public SpiritChangePanelListener(SpiritChangeBattleUI ui) {
        super();

        this.parentUI = ui;
    }

    @Override
    public int onTouchDown(BsMotionEventWrap touchEvent) {
        // A second press while a pointer is held is refused.
        if (touchPointerIdx >= 0) {

            return -1;
        }

        int x = touchEvent.getMultiX(touchEvent.getPointerId());
        int y = touchEvent.getMultiY(touchEvent.getPointerId());
        if (isContainsXY(x, y)) {
            touchPointerIdx = touchEvent.getPointerId();
            oldTouchX = x;
            oldTouchY = y;
            touchMove = false;
            if (parentUI != null) {
                parentUI.onTouchSlotRotateStart();
            }
        } else {

            return -1;
        }

        return touchEvent.getPointerId();
    }

    @Override
    public int onTouchUp(BsMotionEventWrap touchEvent) {
        // Releases from other pointers are not claimed and leave the state untouched.
        if (touchPointerIdx == touchEvent.getPointerId()) {
            if (parentUI != null) {
                if (touchMove) {
                    parentUI.onTouchSlotRotateEnd();
                } else {
                    parentUI.performAction(parentUI.getChildByName("bgImage"));
                }
            }
            touchPointerIdx = -1;
            oldTouchX = -1;
            oldTouchY = -1;
            touchMove = false;
        } else {
            return -1;
        }

        return touchEvent.getPointerId();
    }

    @Override
    public int onTouchDrag(BsMotionEventWrap touchEvent) {
        // The current owner is returned without moving the reference point, so the gesture stays
        // held.
        if (ArrowDisplayer.get().is2DMarkersVisible() && !SpiritCylinderTutorialManager.get().isRunningTutorial()) {
            // ポインタを反応させない
            return touchPointerIdx;
        }

        if (touchPointerIdx != -1) {
            if (parentUI != null) {
                //****************************************************
                //*** 指定した角度分、スロットを回転
                //****************************************************

                float _difX = 360.0f * (touchEvent.getMultiX(touchPointerIdx) - oldTouchX);
                // Movement becomes a fraction of the screen times 360, and the larger axis wins.
                // The vertical value is negated, so dragging up gives a positive step. On a
                // 1080-wide screen, a 2 px move gives 0.67, times 1.5 is 1.0, which truncates to
                // step 1; a 1 px move truncates to 0.
                float _difY = 360.0f * (touchEvent.getMultiY(touchPointerIdx) - oldTouchY);

                _difX /= VirtualManager.get().getScreenWidth();
                _difY /= VirtualManager.get().getScreenHeight();

                int beforeR = parentUI.getCurrentRotate();

                int step;
                if (Math.abs(_difX) < Math.abs(_difY)) {
                    step = (int) (-_difY * 1.5f);
                } else {
                    step = (int) (_difX * 1.5f);
                }
                parentUI.onTouchSlotRotate(step);

                // Rotation is compared before and after, since a step need not change it.
                int afterR = parentUI.getCurrentRotate();
                if (beforeR != afterR) {
                    touchMove = true;
                }

                if (step == 0) {
                    // Too little movement for one step: keep the reference so movement accumulates.
                    return touchPointerIdx;
                }
            }

            // The reference is updated once a step applies, so each step applies only the new movement.
            oldTouchX = touchEvent.getMultiX(touchPointerIdx);
            oldTouchY = touchEvent.getMultiY(touchPointerIdx);
        } else {
            return -1;
        }

        return touchPointerIdx;
    }

    @Override
    public int onDoubleTap(BsMotionEventWrap touchEvent) {
        // Double taps, enter and exit are not handled and return -1.
        return -1;
    }


    @Override
    public int onDoubleTapDrag(BsMotionEventWrap touchEvent) {
        return -1;
    }


    @Override
    public int onEnter(BsMotionEventWrap touchEvent) {
        return -1;
    }

    @Override
    public int onExit(BsMotionEventWrap touchEvent) {
        return -1;
    }

    @Override
    public int onFling(BsMotionEventWrap touchEvent) {
        return onTouchUp(touchEvent);
    }

    private boolean isContainsXY(int x, int y) {
        if (parentUI != null) {
            // 中心座標
            final int CENTER_X = VirtualManager.get().getScreenWidth() - VirtualManager.get().getScaleInt(8);
            final int CENTER_Y = VirtualManager.get().getScreenHeight() / 2;

            // 半径の計算
            int _difX = CENTER_X - x;
            int _difY = CENTER_Y - y;
            float r = (float) Math.sqrt((_difX * _difX) + (_difY * _difY));

            // 半径が 110 未満なら当たっているとする
            if (r < VirtualManager.get().getScaleFloat(110.0f)) {
                return true;
            }
        }

        return false;
    }

    /**
     * スロットを回転操作中かどうか。
     *
     * @return 操作中だと true、そのほかは false。
     */
    public boolean isDragging() {
        return (touchPointerIdx >= 0);
    }
}
