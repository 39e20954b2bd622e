/*
 * Implements unary minus for the interpreter's values: performUnaryOperation switches on the
 * operand's base type and builds a new negated value. Both binary entry points reject use:
 * inference by returning null, evaluation by throwing MuMRuntimeException.
 */
package com.veldevo.mum.semantic.operator;

import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.semantic.MuMRuntimeException;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class SignInvertSemantic implements OperatorSematic {

    @Override
    public StaticType inferBinaryOperationType(StaticType leftOperand, StaticType rightOperand) {
        // No operand pair gets a binary result type; null here means the operator cannot be used
        // between two operands.
        return null;
    }

    @Override
    public Value performBinaryOperation(Value leftOperand, Value rightOperand) {
        throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operands: ("
                + leftOperand.getType().getBaseType() + ", " + rightOperand.getType().getBaseType() + ")");
    }

    @Override
    public Value performUnaryOperation(Value operand) {
        Value value;
        switch (operand.getType().getBaseType()) {
            case INTEGER:
                value = new IntegerValue(-((IntegerValue) operand).getInt());
                break;
            case DOUBLE:
                value = new DoubleValue(-((DoubleValue) operand).getDouble());
                break;
            // Vectors are negated element by element into a fresh array, leaving the operand
            // untouched; for example [1.5, -2.0] becomes [-1.5, 2.0].
            case VEC:
                DoubleValue[] values = new DoubleValue[((VecValue) operand).getSize()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = new DoubleValue(-((VecValue) operand).getValue(i).getDouble());
                }
                value = new VecValue(values);
                break;
            // BOOLEAN and ARRAY operands reach this branch and fail at run time.
            default:
                throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operand: ("
                        + operand.getType().getBaseType());

        }
        return value;
    }

    @Override
    public MuMOperator getOperator() {
        return MuMOperator.UMINUS;
    }
}
