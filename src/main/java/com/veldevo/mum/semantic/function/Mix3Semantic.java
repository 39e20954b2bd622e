/*
 * Implements "mix" for three-component vectors plus a double weight. The six components, then the
 * weight, go to MuMMath.mix, which writes three results into a static buffer. Those results are
 * then copied into a new VecValue, so the buffer's contents never leak out.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Mix3Semantic implements FunctionSemantic {

	/**
	 * This three-slot array is static, so every instance and call writes to the same storage. Its
	 * length must match the three results MuMMath.mix writes and the three indices read below.
	 */
	private static double[] outValues = new double[3];

	public StaticType getReturnType() {
		return new VecType(3);
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(3), new VecType(3), new DoubleType() };
	}

	public String getId() {
		return "mix";
	}

	public Value performOperation(Value[] parameters) {
		final VecValue vec1 = (VecValue)parameters[0];
		final VecValue vec2 = (VecValue)parameters[1];
		// Passes the components of vec1 and then vec2, in index order, followed by the weight from
		// parameters[2].
		MuMMath.mix (
			vec1.getValue(0).getDouble(),
			vec1.getValue(1).getDouble(),
			vec1.getValue(2).getDouble(),
			vec2.getValue(0).getDouble(),
			vec2.getValue(1).getDouble(),
			vec2.getValue(2).getDouble(),
			((DoubleValue)parameters[2]).getDouble(),
			outValues
		);
		// Copies out each buffer slot at once, because the next call overwrites the shared array.
		return new VecValue(new DoubleValue[] {
			new DoubleValue(outValues[0]),
			new DoubleValue(outValues[1]),
			new DoubleValue(outValues[2])
		});
	}

}
