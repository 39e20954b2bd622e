/*
 * Implements "sin" for a two-component vector. MuMMath.sin writes one result per component into a
 * static buffer, and those results are copied into a new VecValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Sin2Semantic implements FunctionSemantic {

	/**
	 * The buffer is static, so every instance and call overwrites the same two slots. Values must
	 * be copied out before the next call.
	 */
	private static double outValues[] = new double[2];

	public StaticType getReturnType() {
		return new VecType(2);
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(2) };
	}

	public String getId() {
		return "sin";
	}

	public Value performOperation(Value[] values) {
		VecValue vec = (VecValue)values[0];
		MuMMath.sin(
			vec.getValue(0).getDouble(),
			vec.getValue(1).getDouble(),
			outValues
		);
		// The trailing comma after the second element is allowed in Java array initializers and
		// adds no element, so the vector has exactly two components.
		return new VecValue(new DoubleValue[] {
			new DoubleValue(outValues[0]),
			new DoubleValue(outValues[1]),
		});
	}

}
