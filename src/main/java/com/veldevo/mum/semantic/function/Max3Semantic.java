/*
 * Overload of max for one VecType(3) argument that reduces its three components to the largest,
 * returned as a DoubleValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Max3Semantic implements FunctionSemantic{

	@Override
	public StaticType getReturnType() {
		return new DoubleType();
	}

	@Override
	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(3) };
	}

	@Override
	public String getId() {
		return "max";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		VecValue v = (VecValue) parameters[0];
		// Folds pairwise: for (3, 7, 5), max(3, 7) is 7, then max(7, 5) is 7; a NaN in any
		// component yields NaN.
		return new DoubleValue(Math.max(Math.max(
				v.getValue(0).getDouble(),
				v.getValue(1).getDouble()
				),
				v.getValue(2).getDouble()
				));
	}

}
