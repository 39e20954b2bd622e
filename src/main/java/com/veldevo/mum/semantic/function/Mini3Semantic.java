/*
 * Implements "mini" for a three-component vector, returning the index, 0 to 2, of the smallest
 * component. It uses two comparisons, each keeping the lower index on a tie.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.IntegerType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Mini3Semantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new IntegerType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(3) };
	}

	public String getId() {
		return "mini";
	}

	public Value performOperation(Value[] parameters) {
		VecValue v = (VecValue) parameters[0];
		double[] d = new double[] {
			v.getValue(0).getDouble(),
			v.getValue(1).getDouble(),
			v.getValue(2).getDouble()
		};
		
		// First picks the smaller of indices 0 and 1, then compares that winner with index 2.
		int r01 = d[0] <= d[1] ? 0 : 1;
		// For (4, 1, 1), r01 is 1, and d[1] = 1 <= d[2] = 1 keeps 1. Any tie therefore favours the
		// earlier index.
		int r = d[r01] <= d[2] ? r01 : 2;
		
		return new IntegerValue(r);
	}

}
