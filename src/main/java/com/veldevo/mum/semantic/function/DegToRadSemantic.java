/*
 * Converts degrees to radians as the one-argument function "deg2Rad".
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class DegToRadSemantic implements FunctionSemantic {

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
		return "deg2Rad";
	}

	@Override
	public Value performOperation(Value[] parameters){
		
		// Math.toRadians scales by pi over 180, so 180 becomes about 3.14159 and 90 about 1.5708.
		DoubleValue op1 = (DoubleValue) parameters[0];
		return new DoubleValue(Math.toRadians(op1.getDouble()));
	}
    
}
