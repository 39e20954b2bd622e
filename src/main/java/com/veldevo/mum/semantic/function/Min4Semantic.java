/*
 * Implements "min" for a four-component vector, returning the smallest component as a double. It
 * takes the minimum of each pair and then the minimum of the two results.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Min4Semantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new DoubleType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(4) };
	}

	public String getId() {
		return "min";
	}

	/**
	 * Pairs components 0 with 1 and 2 with 3. For (5, 2, 7, 0) that gives 2 and 0, then 0.
	 * Math.min propagates NaN from any component.
	 */
	public Value performOperation(Value[] values) {
		VecValue v = (VecValue)values[0];
		return new DoubleValue(Math.min(
				Math.min(v.getValue(0).getDouble(), v.getValue(1).getDouble()),
				Math.min(v.getValue(2).getDouble(), v.getValue(3).getDouble()))
				);
	}
	
}
