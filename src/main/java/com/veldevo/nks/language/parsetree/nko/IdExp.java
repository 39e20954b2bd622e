package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.visitor.NKVisitor;

/**
 * A flag named in an expression; it reads index 0 of the flag.
 */
public class IdExp extends Expression {

	private static final long serialVersionUID = 7390118720934561187L;

	private String id;

	public IdExp(int lineNumber, String id) {
		super(lineNumber);
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}

}
