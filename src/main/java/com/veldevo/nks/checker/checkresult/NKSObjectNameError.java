/*
 * Reports an nko object whose id breaks the naming rule stated in the message, and uses the object
 * node itself as the error's location.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.nks.language.parsetree.nko.NKObject;
import com.veldevo.utils.goldmodified.LinedNode;

/**
 * オブジェクト名エラー。
 * nko内でオブジェクトが定義されているが、その名前が適切ではない場合に出力されるエラー。
 */
public class NKSObjectNameError implements SemanticError {
	
	/**
	 * This node is both named in the message and returned as the place.
	 */
	NKObject object;
	
	public NKSObjectNameError(NKObject object) {
		this.object = object;
	}

	@Override
	public String getDescription() {
		return "ｵﾌﾞｼﾞｪｸﾄ: '" + object.getId() + "' の名前は 'npc_'又は 'obj_' で始まらなければなりません";
	}

	@Override
	public LinedNode getPlace() {
		return object;
	}

	@Override
	public String getFileType() {
		return "nko";
	}

}
