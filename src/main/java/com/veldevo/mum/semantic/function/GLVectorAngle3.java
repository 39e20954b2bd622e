/*
 * Exposed as glVecYAngle: takes two three-component vectors and returns an angle from their x and
 * z differences, ignoring the y components.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class GLVectorAngle3 implements FunctionSemantic{

	@Override
	public StaticType getReturnType() {
		return new DoubleType();
	}

	@Override
	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(3), new VecType(3) };
	}

	@Override
	public String getId() {
		return "glVecYAngle";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		VecValue op1 = (VecValue) parameters[0];
		VecValue op2 = (VecValue) parameters[1];
		
		double dx = op1.getValue(0).getDouble() - op2.getValue(0).getDouble();
		double dz = op1.getValue(2).getDouble() - op2.getValue(2).getDouble();
		
		// atan2 lies in [-π, π], so the result lies in [3π/2, 7π/2]; for op1=(1,0,0) and
		// op2=(0,0,0), dx=1 and dz=0, giving 2π+π/2 ≈ 7.854.
		return new DoubleValue(Math.PI * 2 - Math.atan2(dz, dx) + Math.PI / 2.0);
	}

}
