package com.veldevo.nks.language.parsetree;

import com.veldevo.nks.language.visitor.NKVisitor;
import com.veldevo.utils.goldmodified.LinedNode;

/**
 * ID del parametro.
 */
public class FunctionParameterId extends LinedNode implements NKNode, FunctionParameter {

	private static final long serialVersionUID = 8393260579380428998L;

	/** Nombre del id. */
	private String valueId;

	/**
	 * Instantiates a new function parameter id.
	 * 
	 * @param ln
	 *            the ln
	 * @param id
	 *            the id
	 */
	public FunctionParameterId(int ln, String id) {
		super(ln);
		valueId = id;
	}

	/**
	 * Gets the value id.
	 * 
	 * @return the value id
	 */
	public String getValueId() {
		return valueId;
	}

	/**
	 * Sets the value id.
	 * 
	 * @param id
	 *            the new value id
	 */
	public void setValueId(String id) {
		valueId = id;
	}

	@Override
	public Object getValue() {
		return valueId;
	}

	@Override
	public void accept(NKVisitor v) {
		v.visit(this);
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 */
	@Override
	public String toString() {
		// Returns the bare name rather than printing through NKPrinterVisitor as FunctionCall
		// does. FunctionCall.getIdParameter reads the same value, and a null id gives null.
		return valueId;
	}

}
