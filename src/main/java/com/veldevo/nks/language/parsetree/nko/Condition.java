/*
 * Parse-tree node for a condition, with its source line and the expression it tests. The visitor
 * overload for this type is reached through accept; getExpression returns the expression given to
 * the constructor, unchanged.
 */
package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.nks.language.visitor.NKVisitor;
import com.veldevo.utils.goldmodified.LinedNode;

/**
 * CONDITION expr: the commands that follow run when the expression is true.
 */
public class Condition extends LinedNode implements NKNode {

	private static final long serialVersionUID = -3383532418920497171L;

	private Expression expression;

	public Condition(int lineNumber, Expression expression) {
		super(lineNumber);
		this.expression = expression;
	}

	public Expression getExpression() {
		return expression;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}

}
