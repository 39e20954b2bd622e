/*
 * Implements the "maxi" function for one three-component vector, returning an integer.
 * performOperation reads each component as a double, passes all three to MuMMath.maxi and wraps
 * the result in an IntegerValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.IntegerType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Maxi3Semantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new IntegerType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(3) };
	}

	public String getId() {
		return "maxi";
	}

	/**
	 * Casts parameters[0] to VecValue and reads indices 0 to 2, so the argument must already match
	 * the VecType(3) signature or the cast or read fails.
	 */
	public Value performOperation(Value[] parameters) {
		VecValue v = (VecValue) parameters[0];
		return new IntegerValue(
			MuMMath.maxi(
				v.getValue(0).getDouble(),
				v.getValue(1).getDouble(),
				v.getValue(2).getDouble()
			)
		);
	}

}
