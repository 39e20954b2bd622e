/*
 * Implements "mini" for a two-component vector. It returns the integer index, 0 or 1, of the
 * smaller component.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.IntegerType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Mini2Semantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new IntegerType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(2) };
	}

	public String getId() {
		return "mini";
	}

	/**
	 * The components are copied into a local double array so the comparison can index them
	 * directly.
	 */
	public Value performOperation(Value[] parameters) {
		VecValue v = (VecValue) parameters[0];
		double[] d = new double[] {
			v.getValue(0).getDouble(),
			v.getValue(1).getDouble()
		};
		
		// Ties go to index 0 because of <=, so (3, 3) gives 0 and (5, 2) gives 1. If d[0] is NaN
		// the comparison is false, so the result is 1.
		return new IntegerValue(d[0] <= d[1] ? 0 : 1);
	}

}
