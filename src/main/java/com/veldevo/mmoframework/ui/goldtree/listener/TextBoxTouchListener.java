/*
 * Makes a touch on a text box ask the top-level UI to perform that box's action as soon as the
 * finger goes down, and claims the pointer by returning its id. Every other callback does nothing
 * and returns 0, and a fling is handled as an up.
 */
package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class TextBoxTouchListener implements TouchListener, Serializable {
    

    @Weak
    final UITextBox parentTextBox;

    public TextBoxTouchListener(UITextBox parentTextBox) {
        super();
        this.parentTextBox = parentTextBox;
    }

    @Override
    public int onTouchDown(BsMotionEventWrap touchEvent) {
        // The action fires on down, not on release, so a touch that is then dragged away has
        // already triggered it.
        parentTextBox.getTopUI().performAction(parentTextBox);
        return touchEvent.getPointerId();
    }

    @Override
    public int onTouchUp(BsMotionEventWrap touchEvent) {
        return 0;
    }

    @Override
    public int onTouchDrag(BsMotionEventWrap touchEvent) {
        return 0;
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

    @Override
    public int onFling(BsMotionEventWrap touchEvent) {
        return onTouchUp(touchEvent);
    }

}
