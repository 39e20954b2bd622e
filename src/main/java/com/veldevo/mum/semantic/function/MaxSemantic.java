/*
 * Scalar max of two DoubleType arguments, returned as a DoubleValue; it shares the name max with
 * the single-vector overloads but gets its own table key.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class MaxSemantic implements FunctionSemantic{

	@Override
	public StaticType getReturnType() {
		return new DoubleType();
	}

	@Override
	public StaticType[] getSignature() {
		return new StaticType[] { new DoubleType(), new DoubleType() };
	}

	@Override
	public String getId() {
		return "max";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		// Both arguments must be DoubleValue instances, or the cast throws ClassCastException.
		return new DoubleValue(Math.max(
				( (DoubleValue) parameters[0] ).getDouble(),
				( (DoubleValue) parameters[1] ).getDouble()
				));
	}

}
