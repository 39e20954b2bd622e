/*
 * Lets code go through a list of touch targets by index and size.
 */
package com.veldevo.deathland.ui.touchtarget;

public interface TouchTargetListBrowser {
	public int getListSize();
	public TouchTarget getTarget(int i);
}
