/*
 * Registered as max for one VecType(2) argument, it returns the larger of that vector's two
 * components as a DoubleValue rather than comparing two scalars.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Max2Semantic implements FunctionSemantic{

	@Override
	public StaticType getReturnType() {
		return new DoubleType();
	}

	@Override
	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(2) };
	}

	@Override
	public String getId() {
		return "max";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		VecValue v = (VecValue) parameters[0];
		// Math.max returns NaN if either component is NaN, and ranks 0.0 above -0.0.
		return new DoubleValue(Math.max(
				v.getValue(0).getDouble(),
				v.getValue(1).getDouble()
				));
	}

}
