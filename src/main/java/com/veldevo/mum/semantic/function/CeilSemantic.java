/*
 * Exposes rounding up as the one-argument function "ceil", which takes and returns a double.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class CeilSemantic implements FunctionSemantic {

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
		return "ceil";
	}

	@Override
	public Value performOperation(Value[] parameters){
		
		// The result stays a double. For example, -1.5 becomes -1.0, 2.1 becomes 3.0, and whole
		// numbers come back unchanged.
		DoubleValue op1 = (DoubleValue) parameters[0];
		return new DoubleValue(Math.ceil(op1.getDouble()));
	}
    
}
