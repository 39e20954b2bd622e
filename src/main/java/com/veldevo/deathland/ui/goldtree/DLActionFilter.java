/*
 * Sends a UI action to an area script when the current area has a matching ONUIACTION handle, and
 * otherwise to the panel's own handler. It first records the panel and component in
 * UIActionManager. It then builds the key "panel.action" and compares it, ignoring case, with the
 * first parameter of each handle.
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

public class DLActionFilter implements ActionFilter {

	@Override
	public boolean filterAction(HideNShowUI panel, UIComponent UIActionComponent) {
		// Handleを持っているか探してみる。
		// UIのアクション
		UIActionManager.get().setCurUI(panel);
		UIActionManager.get().setCurActionComp(UIActionComponent);
		// For example, panel "skillmenu" with action "open" gives "skillmenu.open", which also
		// matches a handle parameter "SkillMenu.Open".
		String uiActionName = panel.name + "." + UIActionComponent.action;

		Area curArea = WorldManager.get().getCurrentWorld().getCurrentArea();
		if (curArea != null) {
			ArrayList<Handle> handles = curArea.getAreaHandles();
			for (Handle handle : handles) {
				if (handle.getType() == HandleType.ONUIACTION) {
					String handleActionName = (String) handle.getParams().get(0).getValue();
					if (handleActionName.equalsIgnoreCase(uiActionName)) {
						// 可能ならやる。
						if (panel.canPerformAction(UIActionComponent)) {
							curArea.getScriptEngine().runOrQueueCommands(handle, curArea.getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());
						}
						// Returns true even when canPerformAction refused, so a matched action
						// never falls through to onActionPerformed.
						return true;
					}
				}
			}
		}

		// Reached only when there is no current area or no handle matches.
		return panel.onActionPerformed(UIActionComponent);
	}

}
