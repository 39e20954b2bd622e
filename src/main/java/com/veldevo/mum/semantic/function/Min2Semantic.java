/*
 * Implements "min" for a two-component vector, returning the smaller component as a double. The
 * other "min" classes here share the same id and differ only in signature.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Min2Semantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new DoubleType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(2) };
	}

	public String getId() {
		return "min";
	}

	/**
	 * Math.min returns NaN if either component is NaN and ranks -0.0 below 0.0, so (0.0, -0.0)
	 * yields -0.0.
	 */
	public Value performOperation(Value[] values) {
		VecValue v = (VecValue)values[0];
		return new DoubleValue(Math.min(v.getValue(0).getDouble(), v.getValue(1).getDouble()));
	}
	
}
