/*
 * Declares how GoldTree UI resources are obtained: a top-level UI by id, either fetched or loaded
 * on demand, and components, layouts, numbers definitions and window definitions by file name.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.layout.Layout;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.WindowDefinition;

public interface LoadUI {

	HideNShowUI getUI(String id);

	HideNShowUI getAndLoadUI(String uiId);

	UIComponent loadComponent(String componentFileName);

	Layout loadLayout(String layoutName);

	NumbersDefinition loadNumbersDefinition(String numbers);

	WindowDefinition loadWindowDefinition(String numbers);
}
