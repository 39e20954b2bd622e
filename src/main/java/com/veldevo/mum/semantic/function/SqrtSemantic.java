/*
 * Implements "sqrt" on one double using Math.sqrt.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class SqrtSemantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new DoubleType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new DoubleType() };
	}

	public String getId() {
		return "sqrt";
	}

	/**
	 * Math.sqrt returns NaN for negative input, so sqrt(-4) gives NaN rather than an error.
	 * sqrt(9) gives 3.0.
	 */
	public Value performOperation(Value[] values) {
		return new DoubleValue(Math.sqrt(((DoubleValue)values[0]).getDouble()));
	}

}
