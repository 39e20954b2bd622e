/*
 * Implements "min" for a three-component vector, returning the smallest component as a double by
 * chaining two Math.min calls.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Min3Semantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new DoubleType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(3) };
	}

	public String getId() {
		return "min";
	}

	/**
	 * Compares the first two components, then the winner against the third. For (4, 1, 3) that
	 * gives min(4, 1) = 1, then min(1, 3) = 1. A NaN in any slot makes the result NaN.
	 */
	public Value performOperation(Value[] values) {
		VecValue v = (VecValue)values[0];
		return new DoubleValue(Math.min(
				Math.min(v.getValue(0).getDouble(), v.getValue(1).getDouble()),
				v.getValue(2).getDouble())
				);
	}
	
}
