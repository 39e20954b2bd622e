/*
 * Error for a name that resolves to no symbol. The description prefixes the full name with
 * ".Unkown identifier: ", and the node supplies the line.
 */
package com.veldevo.mum.semantic.error;

import com.veldevo.mum.language.parsetree.BinaryNode;

public class UnknownIdentifier implements SemanticError {
	BinaryNode place;
	String fullName;

	public UnknownIdentifier(BinaryNode place, String fullName) {
		this.place = place;
		this.fullName = fullName;
	}

	@Override
	public ErrorType getErrorType() {
		return ErrorType.ERROR;
	}

	@Override
	public String getDescription() {
		return ".Unkown identifier: " + fullName;
	}

	@Override
	public BinaryNode getPlace() {
		return place;
	}
}
