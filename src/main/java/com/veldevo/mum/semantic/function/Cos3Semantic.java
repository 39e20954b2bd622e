/*
 * Applies cosine to each component of a three-component vector under the id "cos". It shares that
 * id with the scalar, 2D and 4D variants, which differ only in signature.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Cos3Semantic implements FunctionSemantic{
	
	/**
	 * This static scratch array is shared across instances. MuMMath.cos writes into it and its
	 * three entries are read straight after, so they are valid only until the next call.
	 */
	private static double[] outValues = new double[3];
	
	@Override
	public StaticType getReturnType(){
		return new VecType(3);
	}
	
	@Override
	public StaticType[] getSignature(){
		return new StaticType[]{new VecType(3)};
	}

	@Override
	public String getId() {
		return "cos";
	}

	@Override
	public Value performOperation(Value[] parameters){
		VecValue vec = (VecValue)parameters[0];
		MuMMath.cos(
				vec.getValue(0).getDouble(),
				vec.getValue(1).getDouble(),
				vec.getValue(2).getDouble(),
				outValues);
		// Fresh DoubleValues are built from the array so the caller's vector is unaffected when a
		// later call refills it.
		return new VecValue(new DoubleValue[]{
				new DoubleValue(outValues[0]),
				new DoubleValue(outValues[1]),
				new DoubleValue(outValues[2])});
	}
}
