/*
 * Registered as maxi for one VecType(2) argument: passes both components as doubles to
 * MuMMath.maxi and wraps what it returns in an IntegerValue, matching the declared IntegerType
 * result.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.IntegerType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Maxi2Semantic implements FunctionSemantic{

	@Override
	public StaticType getReturnType() {
		return new IntegerType();
	}

	@Override
	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(2) };
	}

	@Override
	public String getId() {
		return "maxi";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		VecValue v = (VecValue) parameters[0];
		
		// Unlike max, the result is an integer value even though the components are read as
		// doubles.
		return new IntegerValue(
				MuMMath.maxi(
				v.getValue(0).getDouble(),
				v.getValue(1).getDouble()
				));
	}

}
