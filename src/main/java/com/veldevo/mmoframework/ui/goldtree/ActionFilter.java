/*
 * Callback that handles a component's action within its top-level UI and returns a boolean result.
 */
package com.veldevo.mmoframework.ui.goldtree;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;

public interface ActionFilter {
	public boolean filterAction(HideNShowUI goldTree, UIComponent component);
}
