package com.veldevo.nks.language.parsetree;

import com.veldevo.nks.language.visitor.NKPrinterVisitor;
import com.veldevo.nks.language.visitor.NKVisitor;

import java.util.ArrayList;

/**
 * Llamada a funcion de la gramatica.
 */
public class FunctionCall extends Command implements NKNode {

	private static final long serialVersionUID = -3217271748798996514L;

	/** Identificador de la llamada. */
	private String id;

	private ArrayList<FunctionParameter> params;

	/**
	 * Instantiates a new function call.
	 * 
	 * @param ln
	 *            the ln
	 * @param id
	 *            the id
	 * @param params
	 *            the params
	 */
	public FunctionCall(int ln, String id, ArrayList<FunctionParameter> params) {
		super(ln);
		this.id = id;
		// The list is stored, not copied, so later changes made by the caller show up in this
		// call.
		this.params = params;
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Gets the params.
	 * 
	 * @return the params
	 */
	public ArrayList<FunctionParameter> getParams() {
		return params;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the new id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Sets the params.
	 * 
	 * @param params
	 *            the new params
	 */
	public void setParams(ArrayList<FunctionParameter> params) {
		this.params = params;
	}

	@Override
	public void accept(NKVisitor v) {
		v.visit(this);
	}

	/**
	 * The typed getters cast the parameter at the given position. A parameter of another kind or
	 * value type throws ClassCastException, and a position outside 0 to getParametersNumber()-1
	 * throws IndexOutOfBoundsException.
	 */
	public String getStringParameter(int position) {
		return (String) ((FunctionParameterVal) params.get(position)).getValue();
	}

	public int getIntParameter(int position) {
		return (Integer) ((FunctionParameterVal) params.get(position)).getValue();
	}

	public long getLongParameter(int position) {
		// Accepts either an Integer or a Long value. An Integer such as 7 is widened to 7L, and
		// any other value must be a Long.
		Object value = ((FunctionParameterVal) params.get(position)).getValue();
		if (value instanceof Integer){
			return ((Integer) value).intValue();
		}
		return (Long) value;
	}
	
	public float getFloatParameter(int position){
		return (Float) ((FunctionParameterVal) params.get(position)).getValue();
	}

	public String getIdParameter(int position) {
		return ((FunctionParameterId) params.get(position)).getValueId();
	}

	public FunctionCallAssignmentParameter getAssignmentParameter(int pos) {
		return (FunctionCallAssignmentParameter) params.get(pos);
	}

	public int getParametersNumber() {
		return params.size();
	}

	@Override
	public String toString() {
		// A fresh visitor prints the node on each call, so the text reflects the current id and
		// params.
		NKPrinterVisitor visitor = new NKPrinterVisitor();
		this.accept(visitor);
		return visitor.getResult();
	}
	
}
