/*
 * Error for a call with the wrong number of arguments. For example, got 1 and expected 2 for
 * function f gives "Function f :wrong parameters number. expected 2, got 1".
 */
package com.veldevo.mum.semantic.error;

import com.veldevo.mum.language.parsetree.BinaryNode;

public class ParameterNumberMismatch implements SemanticError {
	BinaryNode place;
	int gotParamNum;
	int expectedParamNum;
	String functionId;

	/**
	 * The argument order is got before expected, the reverse of the order in which the description
	 * prints them.
	 */
	public ParameterNumberMismatch(BinaryNode place, int gotParamNum, int expectedParamNum, String functionId) {
		this.place = place;
		this.gotParamNum = gotParamNum;
		this.expectedParamNum = expectedParamNum;
		this.functionId = functionId;
	}

	@Override
	public ErrorType getErrorType() {
		return ErrorType.ERROR;
	}

	@Override
	public String getDescription() {
		return "Function " + functionId + " :wrong parameters number. expected " + expectedParamNum + ", got " + gotParamNum;
	}

	@Override
	public BinaryNode getPlace() {
		return place;
	}
}
