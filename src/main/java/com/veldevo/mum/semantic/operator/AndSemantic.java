/*
 * Implements logical AND for the interpreter's typed values. At type-check time
 * inferBinaryOperationType accepts only a BOOLEAN with a BOOLEAN and yields a fresh BooleanType.
 * At run time performBinaryOperation combines two BooleanValue operands. An unsupported pair gives
 * null from type inference but a MuMRuntimeException from evaluation, and the unary form always
 * throws.
 */
package com.veldevo.mum.semantic.operator;

import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.semantic.MuMRuntimeException;
import com.veldevo.mum.semantic.type.BooleanType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.BooleanValue;
import com.veldevo.mum.semantic.value.Value;

public class AndSemantic implements OperatorSematic {
    @Override
    public StaticType inferBinaryOperationType(StaticType leftOperand, StaticType rightOperand) {
        //NOTE: && Operation currently only support boolean operands
        switch (leftOperand.getBaseType()) {
            case BOOLEAN:
                switch (rightOperand.getBaseType()) {
                    case BOOLEAN:
                        return new BooleanType();
                }
                break;
        }
        // Reached for every pair other than BOOLEAN with BOOLEAN, including a boolean paired with
        // any other type; null marks the pair as unsupported.
        return null;
    }

    @Override
    public Value performBinaryOperation(Value leftOperand, Value rightOperand) {
        //NOTE: && Operation currently only support boolean operands
        switch (leftOperand.getType().getBaseType()) {
            case BOOLEAN:
                switch (rightOperand.getType().getBaseType()) {
                    case BOOLEAN:
                        // Both operands arrive already evaluated, so this && only combines two
                        // computed booleans and cannot skip computing the right-hand side.
                        return new BooleanValue(
                                ((BooleanValue) leftOperand).getBoolean() &&
                                        ((BooleanValue) rightOperand).getBoolean()
                        );
                }
                break;
        }

        throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operands: ("
                + leftOperand.getType().getBaseType() + ", " + rightOperand.getType().getBaseType() + ")");
    }

    @Override
    public Value performUnaryOperation(Value operand) {
        //NOTE: && operation does not support unary operand
        throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operand: ("
                + operand.getType().getBaseType());
    }

    @Override
    public MuMOperator getOperator() {
        // Identifies which operator this semantic handles and supplies the name used in the error
        // messages above.
        return MuMOperator.AND;
    }
}
