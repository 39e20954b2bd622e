/*
 * Rounds each component of a three-component vector down under the id "floor". It shares that id
 * with the 2D variant and differs only in signature.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Floor3Semantic implements FunctionSemantic {
	/**
	 * This static scratch array is reused by every call of every instance. It is passed to
	 * MuMMath.floor as the output and read immediately after, so its three values last only until
	 * the next call.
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
		return "floor";
	}

	@Override
	public Value performOperation(Value[] parameters){
		VecValue vec = (VecValue)parameters[0];
		MuMMath.floor(
				vec.getValue(0).getDouble(),
				vec.getValue(1).getDouble(),
				vec.getValue(2).getDouble(),
								outValues);
		// All three entries are copied into fresh DoubleValues, so the result does not change when
		// the array is refilled.
		return new VecValue(new DoubleValue[]{
				new DoubleValue(outValues[0]),
				new DoubleValue(outValues[1]),
				new DoubleValue(outValues[2])});
	}
}
