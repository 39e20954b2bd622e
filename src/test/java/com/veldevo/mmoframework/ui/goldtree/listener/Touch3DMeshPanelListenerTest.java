package com.veldevo.mmoframework.ui.goldtree.listener;

import static org.junit.Assert.assertEquals;

import com.veldevo.mmoframework.ui.goldtree.component.UI3DMeshPanel;
import com.veldevo.mmoframework.utils.ViewPropertiesManager;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import org.junit.Test;

import java.lang.reflect.Proxy;

/**
 * A finger dragged over a 3D mesh panel turns it about Y, a full screen width to a full turn.
 */
public class Touch3DMeshPanelListenerTest {

	/** A slow drag, each move under a degree, turns the panel by the whole way the finger went. */
	@Test(timeout = 20000)
	public void slowDragTurnsThePanel() {
		// a 1920-wide screen: a degree is 5.33 pixels
		VirtualManager.get().setViewProperties((ViewPropertiesManager) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {ViewPropertiesManager.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getScreenWidth": return 1920;
					case "getScreenHeight": return 1080;
					case "getRenderer": return null;
					case "getDisplayLargeToSmallRatio": return 1d;
					default: return method.getReturnType() == int.class ? (Object) 0 : (Object) 0f;
					}
				}));
		UI3DMeshPanel panel = new UI3DMeshPanel();
		TouchListener listener = panel.getTouchListener();

		listener.onTouchDown(new Finger(100));
		for (int x = 102; x <= 120; x += 2) {
			listener.onTouchDrag(new Finger(x));
		}

		// 20 pixels, 3.75 degrees: three whole degrees, each at the first move that completes one
		assertEquals(3f, panel.getRotate()[1], 0f);
	}

	/** One finger at a point. */
	private static class Finger implements BsMotionEventWrap {
		private final int x;

		Finger(int x) {
			this.x = x;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return 500;
		}

		public int getAction() {
			return 0;
		}

		public int getPointerId() {
			return 0;
		}

		public int getMultiX(int i) {
			return x;
		}

		public int getMultiY(int i) {
			return 500;
		}

		public int getMultiPointerId(int i) {
			return 0;
		}

		public void setAction(int action) {
		}

		public int getPointerCount() {
			return 1;
		}
	}
}
