/*
 * Applies cosine to each component of a four-component vector under the id "cos". It shares that
 * id with the scalar, 2D and 3D variants, which are told apart only by signature.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Cos4Semantic implements FunctionSemantic{
	/**
	 * This static scratch array is reused by every call of every instance. It is passed to
	 * MuMMath.cos as the output and read immediately after, so its values last only until the next
	 * call.
	 */
	private static double[] outValues = new double[4];
	
	@Override
	public StaticType getReturnType(){
		return new VecType(4);
	}
	
	@Override
	public StaticType[] getSignature(){
		return new StaticType[]{new VecType(4)};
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
				vec.getValue(3).getDouble(),
				outValues);
		// All four entries are copied into new DoubleValues, so the result does not change when
		// the array is reused.
		return new VecValue(new DoubleValue[]{
				new DoubleValue(outValues[0]),
				new DoubleValue(outValues[1]),
				new DoubleValue(outValues[2]),
				new DoubleValue(outValues[3])
		});
	}
}
