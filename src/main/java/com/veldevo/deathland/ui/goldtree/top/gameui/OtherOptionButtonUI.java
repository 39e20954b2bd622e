/*
 * A shortcut button that opens the platform options menu's other settings and hides all its
 * children at once.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;

public class OtherOptionButtonUI extends ShortCutButtonBaseUI {

	public OtherOptionButtonUI(){
		setHideMode(UIHideNShowComponent.HideMode.MD_RECURSIVE_ALL_AT_ONCE);
	}
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean ret = false;
		if(actionComponent.action.equals(ACTION_OTHER_OPTION)){
			// Returning true marks the action as handled; any other action returns false.
			PlatformFactory.get().getOptionsMenu().openOtherSettings();
			ret = true;
		}
		return ret;
	}
	@Override
	protected void onLoad() {
		super.onLoad();
	}
	private static final String ACTION_OTHER_OPTION = "otherOptionAction";

}
