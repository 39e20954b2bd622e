/*
 * Script command that points the 3D arrow at a world position: buildFrom packs the three float
 * arguments into one Vector3F, and runEffect hands that vector to the shared ArrowDisplayer.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.Vector3F;

public class SHOW_ARROW3D extends RunningCommandInstant {

	/**
	 * Null until buildFrom runs; after that, the same vector is passed on each time runEffect
	 * fires.
	 */
	Vector3F pointToPoint;

	@Override
	protected void runEffect() {
		ArrowDisplayer.get().setArrow3D(pointToPoint);
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
		// Arguments 0, 1 and 2 map to x, y and z in the order getSignature gives; a call with 1.0,
		// 0.0, 2.5 yields the vector (1.0, 0.0, 2.5).
		pointToPoint = new Vector3F(functionCall.getFloatParameter(0), functionCall.getFloatParameter(1), functionCall.getFloatParameter(2));
	}

	@Override
	public ArgType[] getSignature() {

		return new ArgType[] {
				ArgType.FLOAT/*x*/,
				ArgType.FLOAT/*y*/,
				ArgType.FLOAT/*z*/,
		};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult checkResult) {
	}

}
