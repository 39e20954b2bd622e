/*
 * Exposed as glVecAddWRot over three three-component vectors. The first two are copied into
 * Vector3F, the third becomes the rotation vector for addWithAxisRotationYXZ, and the first
 * vector's components after the call are returned.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;
import com.veldevo.utils.Vector3F;

public class GLVectorAddRotatedYXZ implements FunctionSemantic{

	@Override
	public StaticType getReturnType() {
		return new VecType(3);
	}

	@Override
	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(3), new VecType(3), new VecType(3) };
	}

	@Override
	public String getId() {
		return "glVecAddWRot";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		VecValue op1 = (VecValue) parameters[0];
		VecValue op2 = (VecValue) parameters[1];
		VecValue op3 = (VecValue) parameters[2];

		
		// Each component is cast to float, so the doubles returned at the end carry only float
		// precision.
		Vector3F op1V = new Vector3F(
				(float) op1.getValue(0).getDouble(),
				(float) op1.getValue(1).getDouble(),
				(float) op1.getValue(2).getDouble()				
				);
		
		Vector3F op2V = new Vector3F(
				(float) op2.getValue(0).getDouble(),
				(float) op2.getValue(1).getDouble(),
				(float) op2.getValue(2).getDouble()
				);
		
		// op1V is changed by this call and read for the result; the input VecValues are never
		// written, since only copies are passed.
		op1V.addWithAxisRotationYXZ(op2V, new Vector3F(
				(float) op3.getValue(0).getDouble(),
				(float) op3.getValue(1).getDouble(),
				(float) op3.getValue(2).getDouble()
				));
		
		return new VecValue(
				new DoubleValue(op1V.getX()),
				new DoubleValue(op1V.getY()),
				new DoubleValue(op1V.getZ())
				);
	}

}
