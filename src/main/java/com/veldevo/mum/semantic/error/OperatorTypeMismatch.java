/*
 * Error for an operator applied to operand types it does not accept. For example, operator X with
 * left type A and right type B reads "Operator X does not support arguments of type: (A,B)".
 */
package com.veldevo.mum.semantic.error;

import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.semantic.type.StaticType;

public class OperatorTypeMismatch implements SemanticError {
	BinaryNode place;
	StaticType leftType;
	StaticType rightType;
	MuMOperator operator;

	/**
	 * The two operand types are kept separately, so the description shows them in left, right
	 * order exactly as passed here.
	 */
	public OperatorTypeMismatch(BinaryNode place, StaticType leftType, StaticType rightType, MuMOperator operator) {
		this.place = place;
		this.leftType = leftType;
		this.rightType = rightType;
		this.operator = operator;
	}

	@Override
	public ErrorType getErrorType() {
		return ErrorType.ERROR;
	}

	@Override
	public String getDescription() {
		return "Operator "+operator+" does not support arguments of type: (" + leftType + "," + rightType + ")";
	}

	@Override
	public BinaryNode getPlace() {
		return place;
	}
}
