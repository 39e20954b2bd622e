/*
 * Four-component overload of fract: reads all four components of a VecType(4) argument as doubles,
 * passes them to MuMMath.fract together with an output buffer, and builds a new VecValue from that
 * buffer.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Fract4Semantic implements FunctionSemantic{

	/**
	 * Static buffer of length 4 shared by all instances; each call overwrites it, so only the
	 * values copied into the returned vector persist.
	 */
	private static double[] outValues = new double[4];
	
	@Override
	public StaticType getReturnType() {
		return new VecType(4);
	}

	@Override
	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(4) };
	}

	@Override
	public String getId() {
		return "fract";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		VecValue vec = (VecValue) parameters[0];
		MuMMath.fract(vec.getValue(0).getDouble(), vec.getValue(1).getDouble(), vec.getValue(2).getDouble(), vec.getValue(3).getDouble(), outValues);
		
		return new VecValue(
				new DoubleValue(outValues[0]),
				new DoubleValue(outValues[1]),
				new DoubleValue(outValues[2]),
				new DoubleValue(outValues[3])
				);
	}

}
