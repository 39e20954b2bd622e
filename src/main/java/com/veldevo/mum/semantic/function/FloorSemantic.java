/*
 * Scalar overload of floor that takes one DoubleType argument and returns Math.floor of it as a
 * DoubleValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class FloorSemantic implements FunctionSemantic{
	
	@Override
	public StaticType getReturnType() {
		return new DoubleType();
	}

	@Override
	public StaticType[] getSignature() {
		return new StaticType[] { new DoubleType() };
	}

	@Override
	public String getId() {
		return "floor";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		
		// The result stays a double, so floor(-1.5) gives -2.0 rather than an integer value; a
		// non-DoubleValue argument fails the cast.
		return new DoubleValue(Math.floor(
				( (DoubleValue) parameters[0] ).getDouble()
				));
	}

}
