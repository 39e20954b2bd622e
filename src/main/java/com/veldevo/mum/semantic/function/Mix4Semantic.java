/*
 * Implements "mix" for four-component vectors plus a double weight. performOperation flattens both
 * vectors into eight doubles, adds the weight and calls MuMMath.mix, which stores four results in
 * a static buffer. It then copies those results into a new VecValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Mix4Semantic implements FunctionSemantic {

	/**
	 * The static buffer is shared by every instance and rewritten on each call. Its length of four
	 * must match both what MuMMath.mix fills and the four indices copied out afterwards.
	 */
	private static double[] outValues = new double[4];

	public StaticType getReturnType() {
		return new VecType(4);
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(4), new VecType(4), new DoubleType() };
	}

	public String getId() {
		return "mix";
	}

	public Value performOperation(Value[] parameters) {
		final VecValue vec1 = (VecValue)parameters[0];
		final VecValue vec2 = (VecValue)parameters[1];
		// Order matters: components 0 to 3 of vec1, then 0 to 3 of vec2, then the weight cast from
		// parameters[2], and finally the buffer.
		MuMMath.mix (
			vec1.getValue(0).getDouble(),
			vec1.getValue(1).getDouble(),
			vec1.getValue(2).getDouble(),
			vec1.getValue(3).getDouble(),
			vec2.getValue(0).getDouble(),
			vec2.getValue(1).getDouble(),
			vec2.getValue(2).getDouble(),
			vec2.getValue(3).getDouble(),
			((DoubleValue)parameters[2]).getDouble(),
			outValues
		);
		// Wraps each buffer slot in a new DoubleValue so the result stays valid after the shared
		// array is reused.
		return new VecValue(new DoubleValue[] {
			new DoubleValue(outValues[0]),
			new DoubleValue(outValues[1]),
			new DoubleValue(outValues[2]),
			new DoubleValue(outValues[3])
		});
	}

}
