/*
 * Singleton holder for the current action component and the current HideNShowUI. The setters
 * overwrite without checks, and the getters return null until something is set.
 */
package com.veldevo.deathland.nks;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;

public class UIActionManager {
	private static UIActionManager self = new UIActionManager();
	UIComponent curActionComp;
	HideNShowUI curUI;
	
	public static UIActionManager get() {
		return self;
	}
	public HideNShowUI getCurUI() {
		return curUI;
	}
	
	
	public UIComponent getCurActionComp() {
		return curActionComp;
	}
	public void setCurUI(HideNShowUI curUI) {
		this.curUI = curUI;
	}
	public void setCurActionComp(UIComponent curActionComp) {
		this.curActionComp = curActionComp;
	}
	
}
