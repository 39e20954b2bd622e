/*
 * Implements "region", taking a four-component vector and a double and returning an integer.
 * performOperation unpacks the vector and passes its four components, then the double, to
 * MuMMath.region, and wraps the result as an IntegerValue.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.IntegerType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class RegionSemantic implements FunctionSemantic {

	public StaticType getReturnType() {
		return new IntegerType();
	}

	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(4), new DoubleType() };
	}

	public String getId() {
		return "region";
	}

	/**
	 * The read order follows the signature: values[0] must be a four-component VecValue and
	 * values[1] a DoubleValue, otherwise a cast or component read fails.
	 */
	public Value performOperation(Value[] values) {
		VecValue r = (VecValue) values[0];
		double x = ((DoubleValue)values[1]).getDouble(); 
		// Components go in index order 0 to 3, with x last. Reordering them would change what
		// MuMMath.region receives.
		return new IntegerValue(MuMMath.region(
				r.getValue(0).getDouble(),r.getValue(1).getDouble(),
				r.getValue(2).getDouble(),r.getValue(3).getDouble(),
				x
				));
	}

}
