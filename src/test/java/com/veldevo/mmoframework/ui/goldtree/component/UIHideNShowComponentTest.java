package com.veldevo.mmoframework.ui.goldtree.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldevo.mmoframework.ui.goldtree.xml.HidePreference;
import com.veldevo.mmoframework.utils.ViewPropertiesManager;
import com.veldevo.mmoframework.utils.VirtualManager;

import org.junit.Test;

import java.lang.reflect.Proxy;

/**
 * A component in the standard mode slides out of the screen when it gets out.
 */
public class UIHideNShowComponentTest {

	/** One set to hide toward the right leaves past the right edge, not over the top. */
	@Test(timeout = 20000)
	public void getsOutTowardItsHidePreference() {
		// a 1920 by 1080 screen
		VirtualManager.get().setViewProperties((ViewPropertiesManager) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {ViewPropertiesManager.class},
				(proxy, method, args) -> method.getName().equals("getScreenWidth") ? 1920 : 1080));
		UIRect component = new UIRect();
		component.setHidePreference(HidePreference.RIGHT);

		component.getOutBeforeICanEvenNotice();

		assertTrue(String.valueOf(component.getXPosition()), component.getXPosition() > 1920);
		assertEquals(0, component.getYPosition());
	}
}
