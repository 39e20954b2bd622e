/*
 * Scalar log that returns Math.log of its single DoubleType argument, wrapped in a DoubleValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class LogSemantic implements FunctionSemantic{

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
		return "log";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		// Math.log is the natural logarithm: log(1) is 0, log(0) is negative infinity, and a
		// negative input gives NaN.
		return new DoubleValue(Math.log(
				( (DoubleValue) parameters[0] ).getDouble()
				));
	}

}
