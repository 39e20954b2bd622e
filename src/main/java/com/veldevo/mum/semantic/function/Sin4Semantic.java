/*
 * Implements "sin" for a four-component vector. The four components go to MuMMath.sin, which
 * writes four results into a static buffer. performOperation then copies them into a newly built
 * VecValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Sin4Semantic implements FunctionSemantic {

	/**
	 * This static four-slot array is reused on every call by every instance, so its contents are
	 * only valid until the next call.
	 */
	private static double outValues[] = new double[4];

	public StaticType getReturnType() {
		return new VecType(4);
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(4) };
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
			vec.getValue(3).getDouble(),
			outValues
		);
		// Builds the result from new DoubleValues so callers never hold a reference into the
		// shared buffer.
		return new VecValue(new DoubleValue[] {
			new DoubleValue(outValues[0]),
			new DoubleValue(outValues[1]),
			new DoubleValue(outValues[2]),
			new DoubleValue(outValues[3])
		});
	}

}
