/*
 * Reports an event name, passed as an argument of a .nko function call, that the .nke script does
 * not define.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.goldmodified.LinedNode;

public class NKObjectEventNotFound implements SemanticError {

	FunctionCall fcall;
	int paramIdx;
	
	public NKObjectEventNotFound(FunctionCall fcall, int paramIdx) {
		super();
		this.fcall = fcall;
		this.paramIdx = paramIdx;
	}

	@Override
	public String getDescription() {
		// paramIdx is zero-based and the message shows it one-based, so index 0 reads as argument
		// 1.
		return "関数： " + fcall.getId() + " の第" + (paramIdx+1) + "引数で参照されたｲﾍﾞﾝﾄ、 '" + fcall.getIdParameter(paramIdx) + "' が.nkeで定義されていません";
	}

	@Override
	public LinedNode getPlace() {
		return fcall;
	}

	@Override
	public String getFileType() {
		return "nko";
	}

}
