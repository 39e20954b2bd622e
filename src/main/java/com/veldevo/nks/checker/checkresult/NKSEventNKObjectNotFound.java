/*
 * Reports a .nke function argument naming an object that the .nko script does not define, placed
 * at that argument.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.goldmodified.LinedNode;

public class NKSEventNKObjectNotFound implements SemanticError {

	private FunctionCall fcall;
	private int paramIdx;
	
	public NKSEventNKObjectNotFound(FunctionCall fcall, int paramIdx) {
		super();
		this.fcall = fcall;
		this.paramIdx = paramIdx;
	}
	
	@Override
	public String getDescription() {
		// The name comes from getIdParameter, while getPlace casts the raw parameter. Both use the
		// zero-based paramIdx, which the message shows plus one.
		return "関数： " + fcall.getId() + " : " + (paramIdx+1) + "番目の引数:'" + fcall.getIdParameter(paramIdx) + "' は.nkoで見つかりません。　.nkoでそれが定義されていることを確認して～!";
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
