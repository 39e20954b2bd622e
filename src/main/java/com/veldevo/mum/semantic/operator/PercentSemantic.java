/*
 * Implements the remainder operator, defined only for two integers. Inference returns the left
 * operand's type for that pair and null otherwise, and evaluation applies Java's % or throws.
 */
package com.veldevo.mum.semantic.operator;

import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.semantic.MuMRuntimeException;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.Value;

public class PercentSemantic implements OperatorSematic
{

	@Override
	public StaticType inferBinaryOperationType(StaticType operandA, StaticType operandB)
	{
		switch(operandA.getBaseType())
		{
		case INTEGER:
			switch(operandB.getBaseType())
			{
			case INTEGER:
				return operandA;
			default:
				operandA = null;
				break;
			}
			break;
		default:
			operandA = null;
			break;
		}
		
		return operandA;
	}

	@Override
	public Value performBinaryOperation(Value operandA, Value operandB)
	{
		switch(operandA.getType().getBaseType())
		{
		case INTEGER:
			switch(operandB.getType().getBaseType())
			{
			case INTEGER:
				// Java's remainder takes the sign of the dividend, so -7 % 3 gives -1 and 7 % -3
				// gives 1; a zero divisor throws ArithmeticException.
				return new IntegerValue(((IntegerValue)operandA).getInt() % ((IntegerValue)operandB).getInt());
			default:
				break;
			}
			break;
		default:
			break;
		}
		
		// Doubles and vecs also end here, since only the integer pair is handled.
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
		return MuMOperator.PERCENT;
	}

}
