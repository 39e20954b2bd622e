package com.veldevo.mum.semantic;

import com.veldevo.mum.language.parsetree.MuMModifier;
import com.veldevo.mum.semantic.value.Value;

/**
 * Represents a 'run time variable/symbol' in a MuM shader
 * 
 * Note: types for given value may be 'showcased' in human readable string, but actual type
 * is done by the type of the value object
 *
 *
 */
public class DynamicSymbol {

	/**
	 * This name is the key that memory lookups match.
	 */
	private String fullName;
	private MuMModifier modifier;
	/**
	 * Stays 0 until the package-private setter assigns it.
	 */
	private int scopeIdx;
	private Value value;
	
	public DynamicSymbol(String fullName, MuMModifier modifier,  Value value) {
		this.fullName = fullName;
		this.modifier = modifier;
		this.value = value;
	}

	@Override
	public String toString() {
		return fullName + " : " + value + " : " + value.getType();
	}

	public String getFullName() {
		return fullName;
	}

	/**
	 * A null modifier makes both isPreserve and isFinal return false.
	 */
	public boolean isPreserve() {
		return modifier == MuMModifier.PRESERVE;
	}
	
	public boolean isFinal() {
		return modifier == MuMModifier.FINAL;
	}

	public Value getValue() {
		return value;
	}

	int getScopeIdx() {
		return scopeIdx;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setValue(Value value) {
		this.value = value;
	}

	void setScopeIdx(int scopeIdx) {
		this.scopeIdx = scopeIdx;
	}
	
	
}
