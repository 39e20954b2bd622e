/*
 * Exposes the two-argument arc tangent under the id "atan". It returns, in radians, the angle of
 * the point whose y is the first argument and whose x is the second.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class Atan2Semantic implements FunctionSemantic {

	@Override
	public StaticType getReturnType(){
		return new DoubleType();
	}
	
	@Override
	public StaticType[] getSignature(){
		return new StaticType[]{new DoubleType(), new DoubleType()};
	}

	@Override
	public String getId() {
		return "atan";
	}

	@Override
	public Value performOperation(Value[] parameters){
		
		// Argument order matters because op1 is y and op2 is x. For example, (1, 1) gives about
		// 0.785 and (1, -1) about 2.356, so results cover all four quadrants from -pi to pi.
		DoubleValue op1 = (DoubleValue) parameters[0];
		DoubleValue op2 = (DoubleValue) parameters[1];
		return new DoubleValue(Math.atan2(op1.getDouble(), op2.getDouble()));
	}
    
}
