/*
 * Scalar overload of fract: takes one DoubleType argument, passes its double to the
 * single-argument MuMMath.fract and wraps the returned double in a DoubleValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class FractSemantic implements FunctionSemantic{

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
		return "fract";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		// Unlike the vector overloads, this form takes a return value rather than filling an
		// output array.
		return new DoubleValue(MuMMath.fract(
				( (DoubleValue) parameters[0] ).getDouble()
				));
	}

}
