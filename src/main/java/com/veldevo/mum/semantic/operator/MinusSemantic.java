/*
 * Implements subtraction for double/double, integer/integer, vec minus double, and vec minus vec
 * of equal size. Inference returns the left operand's own type object as the result type.
 * Evaluation builds a new value of the same kind, either subtracting a scalar from every component
 * or subtracting two vecs component by component. Other pairs get null from inference or an
 * exception from evaluation.
 */
package com.veldevo.mum.semantic.operator;

import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.semantic.MuMRuntimeException;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class MinusSemantic implements OperatorSematic
{

	@Override
	public StaticType inferBinaryOperationType(StaticType operandA, StaticType operandB)
	{
		switch(operandA.getBaseType())
		{
		case DOUBLE:
			switch(operandB.getBaseType())
			{
			case DOUBLE:
				return operandA;
			default:
				// Each unsupported pair reports failure by setting operandA to null and falling
				// through to the final return.
				operandA = null;
			}
			break;
		case INTEGER:
			switch(operandB.getBaseType())
			{
			case INTEGER:
				return operandA;
			default:
				operandA = null;
			}
			break;			
		case VEC:
			switch(operandB.getBaseType())
			{
			case DOUBLE:
				// Only vec minus double is accepted; double minus vec reaches the outer default
				// and yields null.
				return operandA;
			case VEC:
				if(((VecType)operandA).getSize() == ((VecType)operandB).getSize())
				{
					return operandA;
				}
				else
				{
					operandA = null;
				}
				break;
			default:
				operandA = null;
			}
			break;
		default:
			operandA = null;
		}
		
		return operandA;
	}

	@Override
	public Value performBinaryOperation(Value operandA, Value operandB)
	{
		switch(operandA.getType().getBaseType())
		{
		case DOUBLE:
			switch(operandB.getType().getBaseType())
			{
			case DOUBLE:
				return new DoubleValue(((DoubleValue)operandA).getDouble() - ((DoubleValue)operandB).getDouble());
			default:
				break;
			}
			break;
		case INTEGER:
			switch(operandB.getType().getBaseType())
			{
			case INTEGER:
				// This is plain int subtraction, so a result outside the int range wraps around.
				return new IntegerValue(((IntegerValue)operandA).getInt() - ((IntegerValue)operandB).getInt());
			default:
				break;
			}
			break;			
		case VEC:
			switch(operandB.getType().getBaseType())
			{
			case DOUBLE:
				DoubleValue vecVecDV[] = new DoubleValue[((VecValue)operandA).getSize()];

				for(int i = 0; i < ((VecValue)operandA).getSize(); i++)
				{
					// For example, [5.0, 1.0] - 2.0 gives a new vec [3.0, -1.0], built in a fresh
					// array.
					vecVecDV[i] = new DoubleValue(((VecValue)operandA).getValue(i).getDouble() - ((DoubleValue)operandB).getDouble());
				}
				
				return new VecValue(vecVecDV);
			case VEC:
				// This case reuses the array variable declared in the vec/double case, but
				// allocates a fresh array, so nothing carries over.
				vecVecDV = new DoubleValue[((VecValue)operandA).getSize()];
				
				for(int i = 0; i < ((VecValue)operandA).getSize(); i++)
				{
					vecVecDV[i] = new DoubleValue(((VecValue)operandA).getValue(i).getDouble() - ((VecValue)operandB).getValue(i).getDouble());
				}
				
				return new VecValue(vecVecDV);
			default:
				break;
			}
			break;
		default:
			break;
		}
		
		throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operands: (" + operandA.getType().getBaseType() + ", " + operandB.getType().getBaseType() + ")");
	}

	@Override
	public Value performUnaryOperation(Value operandA)
	{
		// This class does not handle a unary form, so every call throws.
		throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operand: (" + operandA.getType().getBaseType());
	}

	@Override
	public MuMOperator getOperator()
	{
		return MuMOperator.MINUS;
	}

}
