/*
 * Implements scalar "sin", applying Math.sin to one double, which is taken as radians.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class SinSemantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new DoubleType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new DoubleType() };
	}

	public String getId() {
		return "sin";
	}

	/**
	 * Math.sin(Math.PI / 2) gives 1.0. NaN or an infinite input gives NaN.
	 */
	public Value performOperation(Value[] values) {
		return new DoubleValue(Math.sin(((DoubleValue) values[0]).getDouble()));
	}

}
