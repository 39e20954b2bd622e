/*
 * Defines multiplication: inferBinaryOperationType decides at check time which base-type pairs may
 * be multiplied and what type results, and performBinaryOperation computes the product for the
 * same pairs at run time. The two switches mirror each other, so a pair accepted by one must be
 * handled by the other, or evaluation ends in the exception at the bottom. INTEGER and DOUBLE are
 * never mixed, and unary use always throws.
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

public class TimesSemantic implements OperatorSematic {
    @Override
    public StaticType inferBinaryOperationType(StaticType leftOperand, StaticType rightOperand) {
        // Returning the left operand's type means the product keeps that type; null signals an
        // unsupported pair, for example INTEGER times DOUBLE.
        switch (leftOperand.getBaseType()) {
        case INTEGER:
            switch (rightOperand.getBaseType()) {
            case INTEGER:
                return leftOperand;
            default:
                return null;
            }
        case DOUBLE:
            switch (rightOperand.getBaseType()) {
            case DOUBLE:
                return leftOperand;
            default:
                return null;
            }
        case VEC:
            switch (rightOperand.getBaseType()) {
            case VEC:
                // Vector times vector needs equal sizes, so a VEC3 times a VEC2 yields null; the
                // evaluator below relies on this when it indexes both vectors by the left size.
                if (((VecType) leftOperand).getSize() == ((VecType) rightOperand).getSize()) {
                    return leftOperand;
                }
                return null;
            // Only vector times scalar is typed; a DOUBLE on the left with a VEC on the right
            // falls into the DOUBLE case and yields null.
            case DOUBLE:
                return leftOperand;
            default:
                return null;
            }
        default:
            return null;
        }
    }

    @Override
    public Value performBinaryOperation(Value leftOperand, Value rightOperand) {
        switch (leftOperand.getType().getBaseType()) {
            case INTEGER:
                switch (rightOperand.getType().getBaseType()) {
                    case INTEGER:
                        return new IntegerValue(((IntegerValue) leftOperand).getInt() * ((IntegerValue) rightOperand).getInt());
                    default:
                        break;
                }
                break;
            case DOUBLE:
                switch (rightOperand.getType().getBaseType()) {
                    case DOUBLE:
                        return new DoubleValue(((DoubleValue) leftOperand).getDouble() * ((DoubleValue) rightOperand).getDouble());
                    default:
                        break;
                }
                break;
            case VEC:
                // Any right-hand type other than VEC or DOUBLE has no case here, so control leaves
                // both switches and reaches the exception.
                switch (rightOperand.getType().getBaseType()) {
                    case VEC:
                        // element-wise product
                        DoubleValue[] values = new DoubleValue[((VecValue) leftOperand).getSize()];
                        for (int i = 0; i < ((VecValue) leftOperand).getSize(); i++) {
                            values[i] = new DoubleValue(
                                    ((VecValue) leftOperand).getValue(i).getDouble()
                                            * ((VecValue) rightOperand).getValue(i).getDouble()
                            );
                        }
                        return new VecValue(values);
                    // Scales each element by the scalar, for example [1.0, 2.0] times 2.0 gives
                    // [2.0, 4.0]; values is reused from the VEC case because both cases share one
                    // switch scope.
                    case DOUBLE:
                        values = new DoubleValue[((VecValue) leftOperand).getSize()];
                        for (int i = 0; i < ((VecValue) leftOperand).getSize(); i++) {
                            values[i] = new DoubleValue(
                                    ((VecValue) leftOperand).getValue(i).getDouble()
                                            * ((DoubleValue) rightOperand).getDouble()
                            );
                        }
                        return new VecValue(values);
                }
        }

        // Reached by every pair the switches above do not return for.
        throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operands: ("
                + leftOperand.getType().getBaseType() + ", " + rightOperand.getType().getBaseType() + ")");
    }

    @Override
    public Value performUnaryOperation(Value operand) {
        throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operand: ("
                + operand.getType().getBaseType());
    }

    @Override
    public MuMOperator getOperator() {
        return MuMOperator.TIMES;
    }
}
