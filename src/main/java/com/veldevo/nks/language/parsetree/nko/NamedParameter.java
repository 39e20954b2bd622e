/*
 * Node binding a key, stored as lval, to a value of any type; both can be replaced after
 * construction.
 */
package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.nks.language.visitor.NKVisitor;
import com.veldevo.utils.goldmodified.LinedNode;

public class NamedParameter extends LinedNode implements NKNode {

	private static final long serialVersionUID = 4672622621403936419L;

	public NamedParameter(int lineNumber, String lval, Object value) {
		super(lineNumber);
		this.lval = lval;
		this.value = value;
	}
	
	public String getKey() {
		return lval;
	}

	public Object getValue() {
		return value;
	}
	
	public void setKey(String lval) {
		this.lval = lval;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Returns the runtime class of the current value, so the result changes after setValue; a null
	 * value makes it throw NullPointerException.
	 */
	public Class<?> getType() {
		return value.getClass();
	}
	
	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}
	
	private String lval;
	
	private Object value;
}
