/*
 * Implements scalar "mix" on three doubles, returning a double. The three parameters, in order, go
 * straight to MuMMath.mix and the returned double is wrapped as a DoubleValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class MixSemantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new DoubleType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new DoubleType(), new DoubleType(), new DoubleType() };
	}

	public String getId() {
		return "mix";
	}

	/**
	 * Each parameter is cast to DoubleValue, which holds only if the arguments match the three
	 * DoubleType signature entries.
	 */
	public Value performOperation(Value[] parameters) {
		return new DoubleValue(MuMMath.mix (
			((DoubleValue)parameters[0]).getDouble(),
			((DoubleValue)parameters[1]).getDouble(),
			((DoubleValue)parameters[2]).getDouble()
		));
	}

}
