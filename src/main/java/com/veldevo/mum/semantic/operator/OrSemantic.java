/*
 * Implements logical or for two boolean operands only. Inference returns a boolean type for that
 * pair and null for anything else, and evaluation throws for every other pair.
 */
package com.veldevo.mum.semantic.operator;

import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.semantic.MuMRuntimeException;
import com.veldevo.mum.semantic.type.BooleanType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.BooleanValue;
import com.veldevo.mum.semantic.value.Value;

public class OrSemantic implements OperatorSematic
{

	@Override
	public StaticType inferBinaryOperationType(StaticType operandA, StaticType operandB)
	{
		switch(operandA.getBaseType())
		{
		case BOOLEAN:
			switch(operandB.getBaseType())
			{
			case BOOLEAN:
				return new BooleanType();
			default:
				// This returns directly instead of breaking out, giving the same null as the final
				// return.
				return null;
			}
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
		case BOOLEAN:
			switch(operandB.getType().getBaseType())
			{
			case BOOLEAN:
				// Both operands arrive as already evaluated values, so || here does not skip
				// evaluating the right-hand expression.
				return new BooleanValue(((BooleanValue)operandA).getBoolean() || ((BooleanValue)operandB).getBoolean());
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
		// Or has no unary form, so every call throws.
		throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operand: (" + operandA.getType().getBaseType());
	}

	@Override
	public MuMOperator getOperator()
	{
		return MuMOperator.OR;
	}

}
