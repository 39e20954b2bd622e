/*
 * Exposes arc sine as the one-argument function "asin", which takes a double and returns the angle
 * in radians as a double.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class AsinSemantic implements FunctionSemantic {

	@Override
	public StaticType getReturnType(){
		return new DoubleType();
	}
	
	@Override
	public StaticType[] getSignature(){
		return new StaticType[]{new DoubleType()};
	}

	@Override
	public String getId() {
		return "asin";
	}

	@Override
	public Value performOperation(Value[] parameters){
		
		// Arguments must match getSignature for this cast to succeed. Math.asin returns NaN for
		// inputs outside -1 to 1; an input of 1 gives about 1.5708.
		DoubleValue op1 = (DoubleValue) parameters[0];
		return new DoubleValue(Math.asin(op1.getDouble()));
	}
    
}
