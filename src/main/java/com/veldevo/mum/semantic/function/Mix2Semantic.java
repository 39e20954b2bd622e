/*
 * Implements "mix" for two-component vectors plus a double weight. performOperation passes both
 * vectors' components and the weight to MuMMath.mix, which fills a static output buffer. It then
 * copies the two buffer entries into a new VecValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Mix2Semantic implements FunctionSemantic {

	/**
	 * One buffer is shared by every instance and every call and is overwritten each time. Results
	 * must be copied out before the next call, which the return statement does.
	 */
	private static double[] outValues = new double[2];

	public StaticType getReturnType() {
		return new VecType(2);
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(2), new VecType(2), new DoubleType() };
	}

	public String getId() {
		return "mix";
	}

	public Value performOperation(Value[] parameters) {
		final VecValue vec1 = (VecValue)parameters[0];
		final VecValue vec2 = (VecValue)parameters[1];
		// Argument order is vec1's components, then vec2's, then the weight taken from
		// parameters[2], and the output buffer last.
		MuMMath.mix (
			vec1.getValue(0).getDouble(),
			vec1.getValue(1).getDouble(),
			vec2.getValue(0).getDouble(),
			vec2.getValue(1).getDouble(),
			((DoubleValue)parameters[2]).getDouble(),
			outValues
		);
		// Builds fresh DoubleValues from the buffer so the returned vector keeps its values after
		// later calls reuse outValues.
		return new VecValue(new DoubleValue[] {
			new DoubleValue(outValues[0]),
			new DoubleValue(outValues[1])
		});
	}

}
