/*
 * Implements the "maxi" function for one four-component vector, returning an integer.
 * performOperation reads the four components as doubles, in index order, hands them to
 * MuMMath.maxi and wraps the result in an IntegerValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.IntegerType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Maxi4Semantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new IntegerType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(4) };
	}

	public String getId() {
		return "maxi";
	}

	/**
	 * Relies on the caller having matched the VecType(4) signature, since the cast and the reads
	 * of indices 0 to 3 are not checked.
	 */
	public Value performOperation(Value[] parameters) {
		VecValue v = (VecValue) parameters[0];
		return new IntegerValue(
			MuMMath.maxi(
				v.getValue(0).getDouble(),
				v.getValue(1).getDouble(),
				v.getValue(2).getDouble(),
				v.getValue(3).getDouble()
			)
		);
	}

}
