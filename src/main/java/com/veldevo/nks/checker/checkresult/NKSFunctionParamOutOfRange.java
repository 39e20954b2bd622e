/*
 * Reports a .nko function argument whose value lies outside the range min to max, placed at the
 * argument itself.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.goldmodified.LinedNode;

public class NKSFunctionParamOutOfRange implements SemanticError {

	private int max;
	private int min;
	private FunctionCall fcall;
	private int paramIdx;

	public NKSFunctionParamOutOfRange(FunctionCall fcall, int paramIdx, int min, int max) {
		super();
		this.fcall = fcall;
		this.paramIdx = paramIdx;
		this.min = min;
		this.max = max;
	}

	@Override
	public String getDescription() {
		// The bounds are printed as given. For example, paramIdx 1 with min 0 and max 10 asks for
		// argument 2 to lie between 0 and 10.
		return "関数: '" + fcall.getId() + "' の" + (paramIdx + 1) + "番目引数、 '" + fcall.getParams().get(paramIdx)
				+ "' には　" + min + "　から　" + max + " までの値を入れてください！";
	}

	@Override
	public LinedNode getPlace() {
		return (LinedNode) fcall.getParams().get(paramIdx);
	}

	@Override
	public String getFileType() {
		return "nko";
	}

}
