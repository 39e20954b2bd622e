/*
 * Script command that attaches a named 2D marker to a UI component. buildFrom stores the marker
 * name, component name and marker type. runEffect finds the component by name in the GoldTree,
 * builds the marker class chosen by the type and registers it with ArrowDisplayer under the marker
 * name.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.deathland.ui.marker.CircumdatorMarker2D;
import com.veldevo.deathland.ui.marker.LittleTrainMarker2D;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * 明示するコマンド。
 */
public class SHOW_MARKER extends RunningCommandInstant {

	/**
	 * Second script argument; runEffect resolves it with a name search on the GoldTree.
	 */
	String				componentName;
	String				markerName;
	/**
	 * Selects the marker class: 0 gives a CircumdatorMarker2D, 1 a LittleTrainMarker2D, and any
	 * other value registers nothing.
	 */
	int					type;

	@Override
	protected void runEffect() {

		UIComponent component = GoldTree.get().searchComponentByName(componentName);
		// A name with no match is only logged; no marker is registered.
		if (component == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("SHOW_MARKER", "Cannot find component named: " + componentName);
			}
		} else {
			switch (type) {
			case 0:
				ArrowDisplayer.get().setMarker2D(markerName, new CircumdatorMarker2D(component));
				break;
			case 1:
				ArrowDisplayer.get().setMarker2D(markerName, new LittleTrainMarker2D(component));
				break;
			}
		}
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet scriptSet) {

		// The argument order is marker name, component name, type, which differs from the order
		// the fields are declared in.
		markerName = functionCall.getStringParameter(0);
		componentName = functionCall.getStringParameter(1);
		type = functionCall.getIntParameter(2);
	}

	@Override
	public ArgType[] getSignature() {

		return new ArgType[] {
				ArgType.STRING/*marker_name*/,
				ArgType.STRING/*path*/,
				ArgType.INT/*type*/
		};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult checkResult) {
	}
}
