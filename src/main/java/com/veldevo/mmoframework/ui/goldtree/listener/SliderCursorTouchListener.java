/*
 * Makes a slider's cursor button follow the finger. The base-class touch-down records the pointer,
 * and each drag from that same pointer moves the slider cursor to the touch position.
 */
package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.goldtree.component.UIButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlider;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

public class SliderCursorTouchListener extends ButtonTouchListener {
	@Weak
	private final UISlider parenSlider;

	public SliderCursorTouchListener(UISlider parenSlider, UIButton parentButton) {
		super(parentButton);
		this.parenSlider = parenSlider;		
	}

	@Override
	public int onTouchDrag(BsMotionEventWrap touchEvent) {
		if( usingPid == touchEvent.getPointerId() ) {
			if(parenSlider != null) {
				parenSlider.onCursorMove(touchEvent.getX(), touchEvent.getY());
			}
		}		
		// Returns the recorded pointer, or -1 when no touch-down is active.
		return usingPid;
	}
}
