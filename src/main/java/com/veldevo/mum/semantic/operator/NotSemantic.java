/*
 * Implements logical negation as a unary-only operator: it flips a boolean value and rejects every
 * other operand, as well as any binary use.
 */
package com.veldevo.mum.semantic.operator;

import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.semantic.MuMRuntimeException;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.BooleanValue;
import com.veldevo.mum.semantic.value.Value;

public class NotSemantic implements OperatorSematic
{

	@Override
	public StaticType inferBinaryOperationType(StaticType operandA, StaticType operandB)
	{
		// Negation takes no second operand, so no binary pair ever type-checks.
		return null;
	}

	@Override
	public Value performBinaryOperation(Value operandA, Value operandB)
	{
		throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operands: (" + operandA.getType().getBaseType() + ", " + operandB.getType().getBaseType() + ")");
	}

	@Override
	public Value performUnaryOperation(Value operandA)
	{
		// Only boolean operands are negated; any other base type falls through to the exception.
		switch(operandA.getType().getBaseType())
		{
		case BOOLEAN:
			return new BooleanValue(!((BooleanValue)operandA).getBoolean());
		default:
			break;
		}
		
		throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operand: (" + operandA.getType().getBaseType());
	}

	@Override
	public MuMOperator getOperator()
	{
		return MuMOperator.NOT;
	}

}
