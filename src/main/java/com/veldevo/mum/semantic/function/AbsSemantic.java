/*
 * Exposes absolute value as the one-argument function "abs". getSignature and getReturnType
 * declare one double in and one double out, and performOperation computes the result.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class AbsSemantic implements FunctionSemantic {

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
		return "abs";
	}

	@Override
	public Value performOperation(Value[] parameters){
		
		// The caller must pass arguments that match getSignature: a non-double value fails this
		// cast and an empty array fails the index. For example, -2.5 becomes 2.5.
		DoubleValue op1 = (DoubleValue) parameters[0];
		return new DoubleValue(Math.abs(op1.getDouble()));
	}
    
}
