/*
 * Error holding a caller-supplied message, which is returned unchanged as the description, along
 * with the node where it occurs.
 */
package com.veldevo.mum.semantic.error;

import com.veldevo.mum.language.parsetree.BinaryNode;

public class InvalidOperator implements SemanticError {
	BinaryNode place;
	String message;

	public InvalidOperator(BinaryNode place, String message) {
		this.place = place;
		this.message = message;
	}

	@Override
	public ErrorType getErrorType() {
		return ErrorType.ERROR;
	}

	@Override
	public String getDescription() {
		return message;
	}

	@Override
	public BinaryNode getPlace() {
		return place;
	}
}
