/*
 * Reports a function-call argument that names no object defined in the nko file, and points at
 * that argument's own node.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.goldmodified.LinedNode;

/**
 * オブジェクトが見つからない場合に出力されるエラー。
 */
public class NKSObjectNotFound implements SemanticError {

	private FunctionCall fcall;
	/**
	 * A zero-based index into the call's parameters; the message shows it plus one, so index 0
	 * reads as argument 1.
	 */
	private int paramIdx;

	/**
	 * コンストラクタ。
	 * @param fcall 該当する関数。
	 * @param paramIdx エラーのある引数。
	 */
	public NKSObjectNotFound(FunctionCall fcall, int paramIdx) {
		this.fcall = fcall;
		this.paramIdx = paramIdx;
	}
	
	@Override
	public String getDescription() {
		return "関数： " + fcall.getId() + " : " + (paramIdx + 1) + "番目の引数:'" + fcall.getIdParameter(paramIdx) + "' は.nkoで見つかりません。　.nkoでそれが定義されていることを確認して～!";
	}

	@Override
	public LinedNode getPlace() {
		// The parameter at paramIdx must be a LinedNode, or this cast throws ClassCastException.
		return (LinedNode) fcall.getParams().get(paramIdx);
	}

	@Override
	public String getFileType() {
		return "nko";
	}

}
