/*
 * Wraps an ArrayRef so that it can appear wherever an Expression is expected, and sends visitors
 * to the overload for this type.
 */
package com.veldevo.nks.language.parsetree;

import com.veldevo.nks.language.parsetree.nko.Expression;
import com.veldevo.nks.language.visitor.NKVisitor;

public class ArrayRefExp extends Expression {

	private static final long serialVersionUID = 5301856107124558242L;

	ArrayRef arrayRef;
	
	public ArrayRefExp(int ln, ArrayRef arrayRef){
		super(ln);	
		this.arrayRef = arrayRef;
	}

	@Override
	public void accept(NKVisitor v) {
		// Passes this wrapper, not the wrapped ArrayRef, so the visitor decides whether to descend
		// into it.
		v.visit(this);
	}

	public ArrayRef getArrayRef() {
		return arrayRef;
	}
	
	public void setArrayRef(ArrayRef arrayRef) {
		this.arrayRef = arrayRef;
	}

}
