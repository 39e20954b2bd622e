/*
 * Returns the distance between two 2D points as the function "distance". It shares that id with
 * the 3D variant, which takes three-component vectors instead.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Distance2Semantic implements FunctionSemantic{

	@Override
	public StaticType getReturnType(){
		return new DoubleType();
	}
	
	@Override
	public StaticType[] getSignature(){
		return new StaticType[]{new VecType(2), new VecType(2)};
	}

	@Override
	public String getId() {
		return "distance";
	}

	@Override
	public Value performOperation(Value[] parameters){
		// Both arguments must be two-component VecValues, as getSignature declares, or the casts
		// and getValue reads fail.
		VecValue op1 = (VecValue)parameters[0];
		VecValue op2 = (VecValue)parameters[1];
		
		// The two components of the first point are passed, then the two of the second, and
		// MuMMath.distance's double result is wrapped in a new DoubleValue.
		return new DoubleValue(MuMMath.distance(
				op1.getValue(0).getDouble(),
				op1.getValue(1).getDouble(),
				op2.getValue(0).getDouble(),
				op2.getValue(1).getDouble()));
	}
}
