/*
 * Computes the cross product of two three-component vectors as the function "cross". It unpacks
 * six doubles for MuMMath.cross and wraps the three results in a new vector.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.math.MuMMath;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class CrossSemantic implements FunctionSemantic{
	
	/**
	 * This static scratch array is shared by all instances of this class. MuMMath.cross receives
	 * it as the output and it is read right after, so its contents are valid only until the next
	 * call.
	 */
	private static double[] outValues = new double[3];
	
	@Override
	public StaticType getReturnType(){
		return new VecType(3);
	}
	
	@Override
	public StaticType[] getSignature(){
		return new StaticType[]{new VecType(3), new VecType(3)};
	}

	@Override
	public String getId() {
		return "cross";
	}

	@Override
	public Value performOperation(Value[] parameters){
		VecValue op1 = (VecValue)parameters[0];
		VecValue op2 = (VecValue)parameters[1];
		
		// All components of op1 are passed before those of op2, so the argument order decides
		// which operand MuMMath.cross sees first.
		MuMMath.cross(
				op1.getValue(0).getDouble(),
				op1.getValue(1).getDouble(),
				op1.getValue(2).getDouble(),
				op2.getValue(0).getDouble(),
				op2.getValue(1).getDouble(),
				op2.getValue(2).getDouble(),
				outValues);
		// The results are copied out of the reused array into a new vector.
		return new VecValue(new DoubleValue[]{
				new DoubleValue(outValues[0]),
				new DoubleValue(outValues[1]),
				new DoubleValue(outValues[2])
				});
	}
}
