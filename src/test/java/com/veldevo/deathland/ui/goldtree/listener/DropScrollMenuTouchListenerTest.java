package com.veldevo.deathland.ui.goldtree.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.veldevo.deathland.ui.goldtree.component.UIDropScrollMenu;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import org.junit.Test;

/**
 * A touch on the drop scroll menu becomes a drag only after it moves more than 5 from where it
 * started.
 */
public class DropScrollMenuTouchListenerTest {
	private float scrolled = 0;

	private static BsMotionEventWrap touch(final int y) {
		return new BsMotionEventWrap() {
			public int getX() { return 0; }
			public int getY() { return y; }
			public int getAction() { return 0; }
			public int getPointerId() { return 0; }
			public int getMultiX(int i) { return 0; }
			public int getMultiY(int i) { return y; }
			public int getMultiPointerId(int i) { return 0; }
			public void setAction(int action) { }
			public int getPointerCount() { return 1; }
		};
	}

	@Test
	public void tapLeavesNoStartForTheNextTouch() {
		UIDropScrollMenu menu = new UIDropScrollMenu() {
			@Override
			public void incrScrollPointer(float f) {
				scrolled += f;
			}
		};
		DropScrollMenuTouchListener listener = (DropScrollMenuTouchListener) menu.getTouchListener();
		// A tap at 100 that moves 2.
		listener.onTouchDown(touch(100));
		listener.onTouchDrag(touch(100));
		listener.onTouchDrag(touch(102));
		listener.onTouchUp(touch(102));
		// A touch at 400 that moves 2 is a tap as well.
		listener.onTouchDown(touch(400));
		listener.onTouchDrag(touch(400));
		listener.onTouchDrag(touch(402));

		assertFalse(listener.isDragEvent(touch(402)));
		assertEquals(0f, scrolled, 0f);
	}
}
