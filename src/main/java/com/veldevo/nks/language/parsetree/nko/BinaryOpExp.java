/*
 * Expression node holding one BOperator and its left and right operand expressions. accept
 * dispatches only this node, so a visitor has to descend into the operands itself.
 */
package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.visitor.NKVisitor;

public class BinaryOpExp extends Expression {

	private static final long serialVersionUID = -1773184385128499050L;

	/**
	 * Takes the operator first and then the left and right operands, in that order.
	 */
	public BinaryOpExp(int lineNumber, BOperator bop, Expression le, Expression re) {
		super(lineNumber);
		leftExp = le;
		rightExp = re;
		operator = bop;
	}

	public Expression getLeftExp() {
		return leftExp;
	}

	public Expression getRightExp() {
		return rightExp;
	}

	public BOperator getOperator() {
		return operator;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}

	private Expression leftExp;
	private Expression rightExp;
	private BOperator operator;
}
