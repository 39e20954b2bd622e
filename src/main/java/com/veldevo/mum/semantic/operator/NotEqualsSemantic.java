/*
 * Implements inequality over double, integer and boolean pairs of the same kind, plus vec/double
 * and equal-size vec/vec. Scalar pairs infer and produce a single boolean. Vec operands infer a
 * boolean array sized from the left vec and produce one entry per component. Unlike less-than, two
 * booleans are accepted here.
 */
package com.veldevo.mum.semantic.operator;

import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.semantic.MuMRuntimeException;
import com.veldevo.mum.semantic.type.ArrayType;
import com.veldevo.mum.semantic.type.BooleanType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.ArrayValue;
import com.veldevo.mum.semantic.value.BooleanValue;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class NotEqualsSemantic implements OperatorSematic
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
				return new BooleanType();
			default:
				break;
			}
			break;
		case INTEGER:
			switch(operandB.getBaseType())
			{
			case INTEGER:
				return new BooleanType();
			default:
				break;
			}
			break;			
		case BOOLEAN:
			switch(operandB.getBaseType())
			{
			case BOOLEAN:
				// Boolean inequality is accepted here and handled in evaluation below, so the two
				// methods cover the same pairs.
				return new BooleanType();
			default:
				break;
			}
			break;
		case VEC:
			switch(operandB.getBaseType())
			{
			case DOUBLE:
				return new ArrayType(new BooleanType(), ((VecType)operandA).getSize());
			case VEC:
				if(((VecType)operandA).getSize() == ((VecType)operandB).getSize())
				{
					return new ArrayType(new BooleanType(), ((VecType)operandA).getSize());
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		
		return null;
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
				// This is Java double inequality, so a NaN operand makes the result true, even
				// when compared with itself.
				return new BooleanValue(((DoubleValue)operandA).getDouble() != ((DoubleValue)operandB).getDouble());
			default:
				break;
			}
			break;
		case INTEGER:
			switch(operandB.getType().getBaseType())
			{
			case INTEGER:
				// The conditional negates equality: 4 and 4 give false, and 4 and 5 give true.
				return new BooleanValue(((IntegerValue)operandA).getInt() == ((IntegerValue)operandB).getInt() ? false : true);
			default:
				break;
			}
			break;
		case BOOLEAN:
			switch(operandB.getType().getBaseType())
			{
			case BOOLEAN:
				// The same pattern for booleans works as exclusive-or: true and false give true,
				// and two equal values give false.
				return new BooleanValue(((BooleanValue)operandA).getBoolean() == ((BooleanValue)operandB).getBoolean() ? false : true);
			default:
				break;
			}
			break;
		case VEC:
			switch(operandB.getType().getBaseType())
			{
			case DOUBLE:
				BooleanValue vecVecBV[] = new BooleanValue[((VecValue)operandA).getSize()];

				for(int i = 0; i < ((VecValue)operandA).getSize(); i++)
				{
					// Each component is tested against the one scalar: [1.0, 2.0] != 2.0 gives
					// [true, false].
					vecVecBV[i] = new BooleanValue(((VecValue)operandA).getValue(i).getDouble() != ((DoubleValue)operandB).getDouble());
				}
				
				return new ArrayValue(vecVecBV);
			case VEC:
				// This reuses the array variable from the previous case with a newly allocated
				// array; entries are paired by index up to the left vec's size.
				vecVecBV = new BooleanValue[((VecValue)operandA).getSize()];
				
				for(int i = 0; i < ((VecValue)operandA).getSize(); i++)
				{
					vecVecBV[i] = new BooleanValue(((VecValue)operandA).getValue(i).getDouble() != ((VecValue)operandB).getValue(i).getDouble());
				}
				
				return new ArrayValue(vecVecBV);
			default:
				break;
			}
			break;
		default:
			break;
		}
		
		// Mixed or unsupported pairs, such as integer with double, end here, matching the null
		// results of inference.
		throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operands: (" + operandA.getType().getBaseType() + ", " + operandB.getType().getBaseType() + ")");
	}

	@Override
	public Value performUnaryOperation(Value operandA)
	{
		throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operand: (" + operandA.getType().getBaseType());
	}

	@Override
	public MuMOperator getOperator()
	{
		return MuMOperator.NEQ;
	}

}
