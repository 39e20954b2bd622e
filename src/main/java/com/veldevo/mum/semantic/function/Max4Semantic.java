/*
 * Overload of max for one VecType(4) argument that returns its largest component as a DoubleValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Max4Semantic implements FunctionSemantic{

	@Override
	public StaticType getReturnType() {
		return new DoubleType();
	}

	@Override
	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(4) };
	}

	@Override
	public String getId() {
		return "max";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		VecValue v = (VecValue) parameters[0];
		// Compares each half separately and then the two winners: for (2, 9, 4, 6), max(2, 9)=9
		// and max(4, 6)=6, so the result is 9; any NaN component gives NaN.
		return new DoubleValue(Math.max(Math.max(
				v.getValue(0).getDouble(),
				v.getValue(1).getDouble()
				),
				Math.max(
				v.getValue(2).getDouble(),
				v.getValue(3).getDouble()
						)
				));
	}

}
