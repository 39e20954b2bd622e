/*
 * Three-component overload of length: passes the three components of a VecType(3) argument to
 * MuMMath.length and wraps the double it returns in a DoubleValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Length3Semantic implements FunctionSemantic{
	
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
		return "length";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		// Components 0 to 2 are read in order; the cast throws ClassCastException if the argument
		// is not a VecValue.
		VecValue op1 = (VecValue) parameters[0];
		return new DoubleValue(MuMMath.length(
				op1.getValue(0).getDouble(),
				op1.getValue(1).getDouble(),
				op1.getValue(2).getDouble()
				));
	}

}
