/*
 * Error for a call whose signature matches no known function. The description prefixes the
 * signature with ".Unkown function: ".
 */
package com.veldevo.mum.semantic.error;

import com.veldevo.mum.language.parsetree.BinaryNode;

public class UnknownFunction implements SemanticError {
	BinaryNode place;
	String signature;

	public UnknownFunction(BinaryNode place, String signature) {
		this.place = place;
		this.signature = signature;
	}

	@Override
	public ErrorType getErrorType() {
		return ErrorType.ERROR;
	}

	@Override
	public String getDescription() {
		return ".Unkown function: " + signature;
	}

	@Override
	public BinaryNode getPlace() {
		return place;
	}
}
