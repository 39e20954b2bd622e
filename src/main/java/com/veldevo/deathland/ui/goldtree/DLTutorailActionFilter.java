/*
 * Does the same script dispatch as the general action filter, but falls back to the panel's
 * handler only for allowed actions. An action is allowed if it equals an entry in enableActions or
 * starts with an entry in enableActionPrefixes. Anything else is dropped and reported as
 * unhandled.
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
import java.util.List;

public class DLTutorailActionFilter implements ActionFilter {
	
	/**
	 * Either list may be null, and null is treated as empty; the one-argument constructor leaves
	 * the prefixes null.
	 */
	private final List<String> enableActions;
	private final List<String> enableActionPrefixes;
	
	public DLTutorailActionFilter(List<String> enableActions) {
		super();
		this.enableActions = enableActions;
		enableActionPrefixes = null;
	} 
	
	public DLTutorailActionFilter(List<String> enableActions, List<String> enableActionPrefixes) {
		super();
		this.enableActions = enableActions;
		this.enableActionPrefixes = enableActionPrefixes;
	} 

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
					String handleActionName = (String) handle.getParams().get(0).getValue();
					// Actions handled by a script skip both allow lists.
					if (handleActionName.equalsIgnoreCase(uiActionName)) {
						// 可能ならやる。
						if (panel.canPerformAction(UIActionComponent)) {
							curArea.getScriptEngine().runOrQueueCommands(handle, curArea.getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());
						}
						return true;
					}
				}
			}
		}

		// Compares the bare action, case-sensitively, not the panel-qualified name used for
		// handles; for example, enableActions ["close"] allows "close" on any panel.
		if (enableActions != null) {
			for (String enableAction: enableActions) {
				if (UIActionComponent.action.equals(enableAction)) {
					return panel.onActionPerformed(UIActionComponent);
				}
			}
		}
		
		if (enableActionPrefixes != null) {
			for (String enableActionPrefix: enableActionPrefixes) {
				// For example, prefix "skill" allows both "skillslot1" and "skillmenu".
				if (UIActionComponent.action.startsWith(enableActionPrefix)) {
					return panel.onActionPerformed(UIActionComponent);
				}
			}
		}
		
		// Actions that are not allowed do nothing and return false.
		return false;
	}

}
