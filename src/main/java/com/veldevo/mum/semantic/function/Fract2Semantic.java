/*
 * Two-component overload of fract: reads both components of a VecType(2) argument as doubles, runs
 * them through MuMMath.fract and packs the results into a new VecValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Fract2Semantic implements FunctionSemantic{

	/**
	 * Shared static output buffer of length 2; its contents matter only between the MuMMath.fract
	 * call and the copy into the returned vector.
	 */
	private static double[] outValues = new double[2];
	
	@Override
	public StaticType getReturnType() {
		return new VecType(2);
	}

	@Override
	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(2) };
	}

	@Override
	public String getId() {
		return "fract";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		VecValue vec = (VecValue) parameters[0];
		MuMMath.fract(vec.getValue(0).getDouble(), vec.getValue(1).getDouble(), outValues);
		
		return new VecValue(
				new DoubleValue(outValues[0]),
				new DoubleValue(outValues[1])
				);
	}

}
