/*
 * Reports a unary expression in an nko file whose operand type differs from what the operator
 * needs; the expression node is the location and both types fill the message.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.language.parsetree.nko.UnaryOpExp;
import com.veldevo.utils.goldmodified.LinedNode;

/**
 * NKOファイルの中で単項演算子の使用型が間違っている時に発せられるエラー
 */
public class NKSUnaryOperatorTypeError implements SemanticError {

	UnaryOpExp uop;
	ArgType foundType;
	/**
	 * foundType can be null when the operand was an unresolved identifier, because the checker
	 * passes whatever type it computed, and the message then prints null.
	 */
	ArgType expectedType;

	/**
	 * コンストラクター。
	 * @param uop エラーのある単項演算式。
	 * @param foundType 見つかった型。
	 * @param expectedType 期待されている型。
	 */
	public NKSUnaryOperatorTypeError(UnaryOpExp uop, ArgType foundType, ArgType expectedType) {
		this.uop = uop;
		this.foundType = foundType;
		this.expectedType = expectedType;
	}

	@Override
	public String getDescription() {
		return "ﾀｲﾌﾟｴﾗｰ： 演算子 '" + uop.getOperator() + "' の式に関して、 " + expectedType + " が期待されていたが、 " + foundType + " が見つかりました";
	}

	@Override
	public LinedNode getPlace() {
		return uop;
	}

	@Override
	public String getFileType() {
		return "nko";
	}

}
