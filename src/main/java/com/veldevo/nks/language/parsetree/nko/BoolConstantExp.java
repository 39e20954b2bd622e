/*
 * Expression node for a literal true or false, stored as the BooleanValue enum rather than as a
 * primitive.
 */
package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.visitor.NKVisitor;

import java.io.Serializable;

/**
 * Boolean Constant Expression.
 */
public class BoolConstantExp extends Expression {

	private static final long serialVersionUID = 7316679550887097039L;

	/**
	 * Boolean Value Enum.
	 */
	public enum BooleanValue implements Serializable {
		/**
		 * Each constant carries its primitive value, so TRUE.toBoolean() returns true and
		 * FALSE.toBoolean() returns false.
		 */
		TRUE(true), FALSE(false);
		
		private BooleanValue(boolean b) {
			val = b;
		}
		
		public boolean toBoolean() {
			return val;
		}
		
		private boolean val;
	}
	
	public BoolConstantExp(int lineNumber, BooleanValue value) {
		super(lineNumber);
		this.value = value;
	}

	public BooleanValue getValue() {
		return value;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);

	}

	private BooleanValue value;
}
