package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

/**
 * Callbacks for touch gestures. In the implementations here, -1 means the event was not taken;
 * other values are usually the id of the pointer that was taken.
 */
public interface TouchListener {
    

    /**
     * Execute with touch down
     *
     * @param touchEvent MotionEvent object
     */
    public int onTouchDown(BsMotionEventWrap touchEvent);

    /**
     * Execute with touch up
     *
     * @param touchEvent MotionEvent object
     */
    public int onTouchUp(BsMotionEventWrap touchEvent);

    /**
     * Execute with touch drag
     *
     * @param touchEvent MotionEvent object
     */
    public int onTouchDrag(BsMotionEventWrap touchEvent);

    /**
     * Execute in onDoubleTap
     *
     * @param touchEvent MotionEvent object
     */
    public int onDoubleTap(BsMotionEventWrap touchEvent);

    /**
     * Execute in onDoubleTapDrag
     *
     * @param touchEvent MotionEvent object
     */
    public int onDoubleTapDrag(BsMotionEventWrap touchEvent);

    /**
     * Execute with enter
     *
     * @param touchEvent MotionEvent object
     */
    public int onEnter(BsMotionEventWrap touchEvent);

    /**
     * Execute with exit
     *
     * @param touchEvent MotionEvent object
     */
    public int onExit(BsMotionEventWrap touchEvent);
    
    /**
     * Execute with fling
     *
     * @param touchEvent MotionEvent object
     */
    public int onFling(BsMotionEventWrap touchEvent);

}
