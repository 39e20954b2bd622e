/*
 * Holds a constant parameter of a function call together with its source line. getValue returns
 * the stored object, accept dispatches to the visitor's overload for this type, and toString
 * prints the value, or "null" when none was given.
 */
package com.veldevo.nks.language.parsetree;

import com.veldevo.nks.language.visitor.NKVisitor;
import com.veldevo.utils.goldmodified.LinedNode;

/**
 * Parametro constante: an Integer, Long, Float or String (without its quotes).
 */
public class FunctionParameterVal extends LinedNode implements NKNode, FunctionParameter {

	private static final long serialVersionUID = -5467297931083540516L;

	private Object value;

	public FunctionParameterVal(int ln, Object value) {
		super(ln);
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void accept(NKVisitor v) {
		v.visit(this);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

}
