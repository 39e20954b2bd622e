/*
 * Implements "min" for two scalar doubles, returning the smaller one as a DoubleValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class MinSemantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new DoubleType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new DoubleType(), new DoubleType() };
	}

	public String getId() {
		return "min";
	}

	/**
	 * Both values are cast straight to DoubleValue, so they must already match the two DoubleType
	 * entries in the signature. A value of another class would throw ClassCastException.
	 */
	public Value performOperation(Value[] values) {
		return new DoubleValue(Math.min(
				((DoubleValue) values[0]).getDouble(),
				((DoubleValue) values[1]).getDouble()
			));
	}
	
}
