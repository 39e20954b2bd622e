package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.visitor.NKVisitor;

/**
 * An expression written in parentheses, kept so the printer shows the grouping.
 */
public class ParenthesisExp extends Expression {

	private static final long serialVersionUID = -1187020574403362015L;

	private Expression expression;

	public ParenthesisExp(int lineNumber, Expression expression) {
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
