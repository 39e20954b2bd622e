/*
 * Implements "rad2Deg", converting a single double from radians to degrees with Math.toDegrees.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class RadToDegSemantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new DoubleType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new DoubleType() };
	}

	public String getId() {
		return "rad2Deg";
	}
	
	/**
	 * Multiplies by 180/π, so an input of Math.PI yields 180.0.
	 */
	public Value performOperation(Value[] values) {
		return new DoubleValue(Math.toDegrees(((DoubleValue)values[0]).getDouble()));
	}
}
