/*
 * Applies MuMMath.floor to each of a vector's four components and returns the results as a new
 * four-component vector, registered as floor for a single VecType(4) argument.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Floor4Semantic implements FunctionSemantic{

	/**
	 * Scratch buffer shared by every instance; MuMMath.floor is handed it, and the four results
	 * are read back from it before performOperation returns.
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
		return "floor";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		VecValue vec = (VecValue) parameters[0];
		MuMMath.floor(vec.getValue(0).getDouble(), vec.getValue(1).getDouble(), vec.getValue(2).getDouble(), vec.getValue(3).getDouble(), outValues);
		
		return new VecValue(
				new DoubleValue(outValues[0]),
				new DoubleValue(outValues[1]),
				new DoubleValue(outValues[2]),
				new DoubleValue(outValues[3])
				);
	}

}
