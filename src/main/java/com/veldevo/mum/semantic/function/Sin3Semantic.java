/*
 * Implements "sin" for a three-component vector. It sends the components to MuMMath.sin, which
 * fills a static three-slot buffer, and returns a new VecValue holding copies of those three
 * values.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Sin3Semantic implements FunctionSemantic {

	/**
	 * One array is shared by all instances and calls and is overwritten each time. Its length
	 * matches the three results read back.
	 */
	private static double outValues[] = new double[3];

	public StaticType getReturnType() {
		return new VecType(3);
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(3) };
	}

	public String getId() {
		return "sin";
	}

	public Value performOperation(Value[] values) {
		VecValue vec = (VecValue)values[0];
		MuMMath.sin(
			vec.getValue(0).getDouble(),
			vec.getValue(1).getDouble(),
			vec.getValue(2).getDouble(),
			outValues
		);
		// Copying each slot into a fresh DoubleValue keeps the returned vector independent of
		// later writes to outValues.
		return new VecValue(new DoubleValue[] {
			new DoubleValue(outValues[0]),
			new DoubleValue(outValues[1]),
			new DoubleValue(outValues[2])
		});
	}

}
