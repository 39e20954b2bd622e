/*
 * Contract shared by every reported problem: a message, a severity, and a tree node whose line
 * number locates the problem.
 */
package com.veldevo.mum.semantic.error;

import com.veldevo.mum.language.parsetree.BinaryNode;

public interface SemanticError {
	public enum ErrorType {
		ERROR, WARNING
	}
	public String getDescription();
	public ErrorType getErrorType();
	public BinaryNode getPlace();
}
