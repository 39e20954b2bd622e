/*
 * Defines what each operator supplies: binary result-type inference, binary and unary evaluation,
 * and the operator key under which it is registered.
 */
package com.veldevo.mum.semantic.operator;

import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.Value;

public interface OperatorSematic
{

	public StaticType inferBinaryOperationType(StaticType operandA, StaticType operandB);
	
	public Value performBinaryOperation(Value operandA, Value operandB);
	
	public Value performUnaryOperation(Value operandA);
	
	public MuMOperator getOperator();
	
}
