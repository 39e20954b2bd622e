/*
 * Implements "mini" for a four-component vector, returning the index, 0 to 3, of the smallest
 * component. It runs a pairwise tournament: 0 against 1, 2 against 3, then the two winners against
 * each other.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.IntegerType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Mini4Semantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new IntegerType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(4) };
	}

	public String getId() {
		return "mini";
	}

	public Value performOperation(Value[] parameters) {
		VecValue v = (VecValue) parameters[0];
		double[] d = new double[] {
			v.getValue(0).getDouble(),
			v.getValue(1).getDouble(),
			v.getValue(2).getDouble(),
			v.getValue(3).getDouble()
		};
		
		// Each comparison uses <=, so on a tie the lower index of the pair wins.
		int r01 = d[0] <= d[1] ? 0 : 1;
		int r23 = d[2] <= d[3] ? 2 : 3;
		// For (5, 2, 7, 2), r01 is 1 and r23 is 3. Then d[1] = 2 <= d[3] = 2 picks 1, the earlier
		// of the equal minima.
		int r = d[r01] <= d[r23] ? r01 : r23;
		
		return new IntegerValue(r);
	}

}
