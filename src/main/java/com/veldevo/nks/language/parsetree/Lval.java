/*
 * Names an assignment target as an identifier plus arrayId, and can turn itself into an
 * array-reference expression.
 */
package com.veldevo.nks.language.parsetree;

import com.veldevo.nks.language.parsetree.nko.Expression;
import com.veldevo.nks.language.visitor.NKVisitor;
import com.veldevo.utils.goldmodified.LinedNode;

public class Lval extends LinedNode implements NKNode {

	private static final long serialVersionUID = 2846528298954028206L;
	
	String id;
	/**
	 * Stays 0 when the two-argument constructor is used.
	 */
	int arrayId = 0;
	
	public Lval(int ln, String id) {
		super(ln);
		this.id = id;
	}
	
	public Lval(int ln, String id, int arrayId) {
		super(ln);
		this.id = id;
		this.arrayId = arrayId;
	}

	@Override
	public void accept(NKVisitor v) {
		v.visit(this);
	}

	public String getId() {
		return id;
	}
	
	public int getArrayId() {
		return arrayId;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setArrayId(int arrayId) {
		this.arrayId = arrayId;
	}

	/**
	 * Builds new ArrayRef and ArrayRefExp nodes on every call from id, arrayId and this node's
	 * line number, so repeated calls return distinct objects.
	 */
	public Expression toExpression(){
		return new ArrayRefExp(getLineNumber(), new ArrayRef(getLineNumber(), id, arrayId));
	}
}
