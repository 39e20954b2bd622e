/*
 * Handles screen touches during scripted events. A touch down goes to the script engine's running
 * command, or interrupts the queued commands when none is running. Every other touch event is
 * ignored and returns -1. hasTheLock reports a flag that starts true and can be changed with
 * setLock.
 */
package com.veldevo.deathland.ui.goldtree.listener;

import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.goldtree.listener.ScreenTouchListener;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class EventScreenTouchListener implements ScreenTouchListener {
    private boolean lock = true;

    @Override
    public int onTouchDown(BsMotionEventWrap ev) {
        // The chain expects a current world, area and script engine to exist.
        if (WorldManager.get().getCurrentWorld().getCurrentArea().getScriptEngine().getNowRunningCommand() != null ) {
            WorldManager.get().getCurrentWorld().getCurrentArea().getScriptEngine().getNowRunningCommand().onTouchDown();
        } else {
            WorldManager.get().getCurrentWorld().getCurrentArea().getScriptEngine().interruptCommands();
        }
        // Returning the pointer id claims this touch; the other handlers return -1.
        return ev.getPointerId();
    }

    @Override
    public int onTouchUp(BsMotionEventWrap ev) {
        return -1;
    }

    @Override
    public int onTouchDrag(BsMotionEventWrap ev) {
        return -1;
    }

    @Override
    public int onDoubleTap(BsMotionEventWrap ev) {
        return -1;
    }

    @Override
    public int onDoubleTapDrag(BsMotionEventWrap ev) {
        return -1;
    }

    @Override
    public int onEnter(BsMotionEventWrap ev) {
        return -1;
    }

    @Override
    public int onExit(BsMotionEventWrap ev) {
        return -1;
    }

    @Override
    public int onFling(BsMotionEventWrap ev) {
        // A fling is handled like a release, so it also returns -1.
        return onTouchUp(ev);
    }

    @Override
    public boolean hasTheLock(int pointerId) {
        // The answer does not depend on which pointer asks.
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
