/*
 * Reports a .nke function argument naming a text resource that the .nkt file lacks. It is placed
 * at that argument, and the message shows the zero-based index plus one.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.goldmodified.LinedNode;

public class NKSEventTextResourceNotFound implements SemanticError {

	private FunctionCall fcall;
	private int paramIdx;
	
	public NKSEventTextResourceNotFound(FunctionCall fcall, int paramIdx) {
		super();
		this.fcall = fcall;
		this.paramIdx = paramIdx;
	}
	
	@Override
	public String getDescription() {
		return "関数: '" + fcall.getId() + "' の" + (paramIdx+1) + "番目引数、 '" + fcall.getParams().get(paramIdx) 
				+ "' がnktﾌｧｲﾙの中で見つかりません！";
	}

	@Override
	public LinedNode getPlace() {
		return (LinedNode) fcall.getParams().get(paramIdx);
	}

	@Override
	public String getFileType() {
		return "nke";
	}

}
