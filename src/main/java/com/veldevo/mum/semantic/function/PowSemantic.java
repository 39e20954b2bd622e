/*
 * Implements "pow" on two doubles, raising the first to the power of the second with Math.pow.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class PowSemantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new DoubleType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new DoubleType(), new DoubleType() };
	}

	public String getId() {
		return "pow";
	}

	/**
	 * Math.pow(2, 3) gives 8.0. Any base to the power 0 gives 1.0, and a negative base with a
	 * non-integer exponent gives NaN.
	 */
	public Value performOperation(Value[] values) {
		return new DoubleValue(Math.pow(
				((DoubleValue)values[0]).getDouble(),
				((DoubleValue)values[1]).getDouble()
				));
	}

}
