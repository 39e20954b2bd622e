/*
 * Rounds each component of a two-component vector down under the id "floor". It shares that id
 * with the 3D variant and differs only in signature.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Floor2Semantic implements FunctionSemantic{
	/**
	 * This static scratch array is shared by all instances of this class. MuMMath.floor writes
	 * into it and its entries are read right after, so they are valid only until the next call.
	 */
	private static double[] outValues = new double[2];
	
	@Override
	public StaticType getReturnType(){
		return new VecType(2);
	}
	
	@Override
	public StaticType[] getSignature(){
		return new StaticType[]{new VecType(2)};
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
				outValues);
		// Copying into new DoubleValues keeps the returned vector independent of the reused array.
		return new VecValue(new DoubleValue[]{
				new DoubleValue(outValues[0]),
				new DoubleValue(outValues[1])});
	}
}
