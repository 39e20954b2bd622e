/*
 * Exposes scalar cosine as the one-argument function "cos", which takes an angle in radians and
 * returns a double.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class CosSemantic implements FunctionSemantic {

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
		return "cos";
	}

	@Override
	public Value performOperation(Value[] parameters){
		
		// Math.cos works in radians, so 0 gives 1.0 and pi gives -1.0. Degree values can be
		// converted with deg2Rad first.
		DoubleValue op1 = (DoubleValue) parameters[0];
		return new DoubleValue(Math.cos(op1.getDouble()));
	}
    
}
