/*
 * Script command that makes a UI or UI component invisible, named by two string arguments. When
 * the second is non-empty, it names a child looked up under the loaded UI named by the first; when
 * it is empty, the first is searched for as a component across the GoldTree and, failing that, as
 * a loaded UI. onStart and isFinished repeat this same lookup: onStart hides the found target or
 * logs what it could not find, and isFinished reports done once that target is no longer visible
 * or when nothing is found. onEnd locks the screen touch listener.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.listener.EventScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class INVISIBLE_UI extends RunningCommand {

	FunctionCall functionCall;

	String param1;
	String param2;

	@Override
	public boolean isFinished() {

		HideNShowUI ui = null;
		UIComponent component = null;

		// Example: arguments ("a", "b") look up child b under loaded UI a, while ("a", "") search
		// the component tree for a, then the loaded UIs.
		if (!param2.equals("")) {
			HideNShowUI parent = OnTheSpotLoadUIManager.get().getUI(param1);
			if (parent != null)
				ui = (HideNShowUI) parent.getChildByName(param2);

		} else {
			component = GoldTree.get().searchComponentByName(param1);
			if (component == null) {

				if (LogUtil.isEnable()) {
					LogUtil.loge("INVISIBLE_UI", "Cannot find component named: "
							+ param1);
				}
				ui = OnTheSpotLoadUIManager.get().getUI(param1);

			}
		}

		// Starts true, so a target that cannot be found counts as already invisible.
		boolean result = true;
		if (component != null) {
			result = !component.isVisible();
		} else if (ui != null) {
			result = !ui.isVisible();
		}

		return result;
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
		param1 = functionCall.getStringParameter(0);
		// The signature requires both arguments; an empty second one selects a top-level component
		// or UI.
		param2 = functionCall.getStringParameter(1);
	}

	@Override
	public void onStart() {

		HideNShowUI ui = null;
		UIComponent component = null;

		if (!param2.equals("")) {
			HideNShowUI parent = OnTheSpotLoadUIManager.get().getUI(param1);
			// A missing parent leaves ui null, which the check below reports as not found.
			if (parent != null)
				ui = (HideNShowUI) parent.getChildByName(param2);

		} else {
			component = GoldTree.get().searchComponentByName(param1);
			if (component == null) {

				if (LogUtil.isEnable()) {
					LogUtil.loge("INVISIBLE_UI", "Cannot find component named: "
							+ param1);
				}
				ui = OnTheSpotLoadUIManager.get().getUI(param1);

			}
		}

		if (component == null && ui == null) {
			if (LogUtil.isEnable())
				LogUtil.loge("NKE",
						"Command INVISIBLE_UI: couldn't find ui with specified name: "
								+ param1
								+ ".  Forgot to load it with GoldTree.get."
								+ "showUIWGetOutBeforeICanEvenNotice()?");
			// The child name is logged as well only when one was given.
			if (!param2.equals("")) {
				if (LogUtil.isEnable())
					LogUtil.loge("NKE",
							"Command INVISIBLE_UI: couldn't find ui with specified name: "
									+ param2
									+ ".  Forgot to load it with GoldTree.get."
									+ "showUIWGetOutBeforeICanEvenNotice()?");

			}
		} else {
			// A component found in the tree wins over a UI of the same name, since the UI is
			// looked up only when the tree search fails.
			if (component != null) {
				component.setVisible(false);
			} else {
				ui.setVisible(false);
			}
		}
	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void onEnd() {

		EventScreenTouchListener listener = (EventScreenTouchListener) GoldTree
				.get().getScreenTouchListener();
		listener.setLock(true);
	}

	@Override
	public void onTouchDown() {

	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[] { ArgType.STRING, ArgType.STRING };
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
		
	}


}
