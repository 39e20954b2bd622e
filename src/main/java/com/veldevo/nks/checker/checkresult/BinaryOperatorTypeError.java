/*
 * Reports a binary operator expression whose operand types differ from what the operator expects.
 * It keeps the found and expected types of both sides and points at the expression in the .nko
 * file.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.language.parsetree.nko.BinaryOpExp;
import com.veldevo.utils.goldmodified.LinedNode;

public class BinaryOperatorTypeError implements SemanticError {

	BinaryOpExp bopExp;
	ArgType leftType;
	ArgType rightType;
	ArgType expectedLeftType;
	ArgType expectedRightType;

	public BinaryOperatorTypeError(BinaryOpExp exp, ArgType leftType, ArgType rightType, ArgType expectedLeftType,
			ArgType expectedRightType) {
		super();
		this.bopExp = exp;
		this.leftType = leftType;
		this.rightType = rightType;
		this.expectedLeftType = expectedLeftType;
		this.expectedRightType = expectedRightType;
	}

	@Override
	public String getDescription() {
		// Shows the expected pair before the found pair, both as (left,right), together with the
		// operator taken from the expression.
		return "ﾀｲﾌﾟｴﾗｰ："
				+ " 演算子 '" + bopExp.getOperator() + "' の式に関して、 (" + this.expectedLeftType + "," + this.expectedRightType + ") が期待されていたが、 ("
				+ this.leftType + "," + this.rightType + ") が見つかりました";
	}

	@Override
	public LinedNode getPlace() {
		return bopExp;
	}

	@Override
	public String getFileType() {
		return "nko";
	}

}
