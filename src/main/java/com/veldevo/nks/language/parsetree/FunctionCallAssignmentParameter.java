/*
 * Represents a function-call parameter written as an assignment, holding the target Lval and the
 * right-hand Expression. FunctionCall.getAssignmentParameter casts a parameter to this type so
 * that both parts can be read.
 */
package com.veldevo.nks.language.parsetree;

import com.veldevo.nks.language.parsetree.nko.Expression;
import com.veldevo.nks.language.visitor.NKPrinterVisitor;
import com.veldevo.nks.language.visitor.NKVisitor;
import com.veldevo.utils.goldmodified.LinedNode;

public class FunctionCallAssignmentParameter extends LinedNode implements NKNode, FunctionParameter {

	private static final long serialVersionUID = -8706988422212942352L;
	
	Lval lid;
	Expression rvalue;
	
	public FunctionCallAssignmentParameter(int ln, Lval lval, Expression rexp) {
		super(ln);
		this.lid = lval;
		this.rvalue = rexp;
	}
	
	@Override
	public void accept(NKVisitor v) {
		v.visit(this);

	}

	public Lval getLvalue() {
		return lid;
	}
	
	public Expression getRexp() {
		return rvalue;
	}

	/**
	 * Returns the right-hand Expression node itself, so callers get an unevaluated tree rather
	 * than a String or a number.
	 */
	@Override
	public Object getValue() {
		return rvalue;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		NKPrinterVisitor visitor = new NKPrinterVisitor();
		this.accept(visitor);
		return visitor.getResult();
	}

}
