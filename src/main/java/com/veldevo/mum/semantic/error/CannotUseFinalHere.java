/*
 * Error for a final symbol used where it cannot be. The description names the symbol by its full
 * name, and the node gives the line.
 */
package com.veldevo.mum.semantic.error;

import com.veldevo.mum.language.parsetree.BinaryNode;

public class CannotUseFinalHere implements SemanticError {
	BinaryNode place;
	String fullName;

	public CannotUseFinalHere(BinaryNode place, String fullName) {
		this.place = place;
		this.fullName = fullName;
	}

	@Override
	public ErrorType getErrorType() {
		return ErrorType.ERROR;
	}

	@Override
	public String getDescription() {
		return fullName + " is final, and cannot be used here.";
	}

	@Override
	public BinaryNode getPlace() {
		return place;
	}
}
