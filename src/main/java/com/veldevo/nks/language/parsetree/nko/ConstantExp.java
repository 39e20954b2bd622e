/*
 * Expression node for a literal value of any non-boolean kind, held as a plain Object.
 */
package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.visitor.NKVisitor;

/**
 * Constant Expression used for -except constant bool values-
 * the constant values.
 */
public class ConstantExp extends Expression {

	private static final long serialVersionUID = -208614523948516504L;

	public ConstantExp(int lineNumber, Object value) {
		super(lineNumber);
		this.value = value;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}

	public Object getValue() {
		return value;
	}
	
	/**
	 * Reports the runtime class of the value, for example Integer.class for a boxed 5; a null
	 * value makes this throw NullPointerException.
	 */
	public Class<?> getType() {
		return value.getClass();
	}
	
	Object value;
	
}
