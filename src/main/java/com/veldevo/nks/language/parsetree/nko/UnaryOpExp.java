/*
 * Expression node applying one UOperator to a single operand expression. accept dispatches only
 * this node, so a visitor must descend into the operand itself.
 */
package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.visitor.NKVisitor;

public class UnaryOpExp extends Expression {

	private static final long serialVersionUID = 6658546051938839438L;

	public UnaryOpExp(int lineNumber, UOperator op, Expression exp) {
		super(lineNumber);
		this.expression = exp;
		operator = op;
		
	}
	
	public UOperator getOperator() {
		return operator;
	}
	
	public Expression getExpression() {
		return expression;
	}
	
	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
		
	}

	private Expression expression;
	private UOperator operator;
}
