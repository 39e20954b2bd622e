/*
 * Lets only area-script handlers respond to UI actions, and never calls the panel's own
 * onActionPerformed. It records the current panel and component in UIActionManager, builds the key
 * "panel.action", and searches the current area's ONUIACTION handles for a match, ignoring case.
 */
package com.veldevo.deathland.ui.goldtree;

import com.veldevo.deathland.nks.UIActionManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.goldtree.ActionFilter;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;

import java.util.ArrayList;

public class DLUnactiveActionFilter implements ActionFilter {

	@Override
	public boolean filterAction(HideNShowUI panel, UIComponent UIActionComponent) {
		// Handleを持っているか探してみる。
		// UIのアクション
		UIActionManager.get().setCurUI(panel);
		UIActionManager.get().setCurActionComp(UIActionComponent);
		String uiActionName = panel.name + "." + UIActionComponent.action;

		Area curArea = WorldManager.get().getCurrentWorld().getCurrentArea();
		if (curArea != null) {
			ArrayList<Handle> handles = curArea.getAreaHandles();
			for (Handle handle : handles) {
				if (handle.getType() == HandleType.ONUIACTION) {
					// The handle's first parameter must hold the action name as a String for this
					// cast.
					String handleActionName = (String) handle.getParams().get(0).getValue();
					if (handleActionName.equalsIgnoreCase(uiActionName)) {
						// 可能ならやる。
						if (panel.canPerformAction(UIActionComponent)) {
							curArea.getScriptEngine().runOrQueueCommands(handle, curArea.getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());
						}
						// Returns true for a matched handle even when canPerformAction blocked the
						// run.
						return true;
					}
				}
			}
		}

		// Unmatched actions, or any action when there is no current area, do nothing and are
		// reported as unhandled.
		return false;
	}

}
