/*
 * Exposes the three-argument function "clamp". It unwraps three doubles, delegates to
 * MuMMath.clamp and wraps that method's result in a new DoubleValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class ClampSemantic implements FunctionSemantic{

	@Override
	public StaticType getReturnType(){
		return new DoubleType();
	}
	
	@Override
	public StaticType[] getSignature(){
		return new StaticType[]{new DoubleType(), new DoubleType(), new DoubleType()};
	}

	@Override
	public String getId() {
		
		return "clamp";
	}

	@Override
	public Value performOperation(Value[] parameters){
		// The three values go to MuMMath.clamp in the order they arrive, so that method decides
		// what each position means. Every argument must be a DoubleValue, as getSignature
		// declares.
		double val1 = ((DoubleValue)parameters[0]).getDouble();
		
		double val2 = ((DoubleValue)parameters[1]).getDouble();
		
		double val3 = ((DoubleValue)parameters[2]).getDouble();
		
		return new DoubleValue(MuMMath.clamp(val1, val2, val3));
	}
}
