/*
 * Three-component overload of fract: reads the components of a VecType(3) argument as doubles,
 * hands them to MuMMath.fract with an output buffer and returns the buffer's values as a new
 * VecValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Fract3Semantic implements FunctionSemantic{

	/**
	 * Static buffer of length 3 shared by all instances; the results are copied out of it into
	 * fresh DoubleValues before the method returns.
	 */
	private static double[] outValues = new double[3];
	
	@Override
	public StaticType getReturnType() {
		return new VecType(3);
	}

	@Override
	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(3) };
	}

	@Override
	public String getId() {
		return "fract";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		VecValue vec = (VecValue) parameters[0];
		MuMMath.fract(vec.getValue(0).getDouble(), vec.getValue(1).getDouble(), vec.getValue(2).getDouble(), outValues);
		
		return new VecValue(
				new DoubleValue(outValues[0]),
				new DoubleValue(outValues[1]),
				new DoubleValue(outValues[2])
				);
	}

}
