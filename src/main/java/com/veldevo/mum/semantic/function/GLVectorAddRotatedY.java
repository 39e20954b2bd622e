/*
 * Exposed as glVecAddWYRot over two three-component vectors and a double. It copies both vectors
 * into Vector3F, calls addWithAxisRotation on the first with the second and a rotation vector, and
 * returns the first vector's components after the call.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;
import com.veldevo.utils.Vector3F;

public class GLVectorAddRotatedY implements FunctionSemantic{

	@Override
	public StaticType getReturnType() {
		return new VecType(3);
	}

	@Override
	public StaticType[] getSignature() {
		return new StaticType[] { new VecType(3), new VecType(3), new DoubleType() };
	}

	@Override
	public String getId() {
		return "glVecAddWYRot";
	}

	@Override
	public Value performOperation(Value[] parameters) {
		VecValue op1 = (VecValue) parameters[0];
		VecValue op2 = (VecValue) parameters[1];
		DoubleValue angle = (DoubleValue) parameters[2];

		// Components are narrowed to float here and widened back on return, so results carry only
		// float precision.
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
		// The angle goes into the x slot of the rotation vector, with the other two slots set to
		// zero; the result is read back from op1V, and the argument VecValues stay untouched
		// because only copies were passed.
		op1V.addWithAxisRotation(op2V, new Vector3F((float) angle.getDouble(), 0, 0));
		
		return new VecValue(
				new DoubleValue(op1V.getX()),
				new DoubleValue(op1V.getY()),
				new DoubleValue(op1V.getZ())
				);
	}

}
