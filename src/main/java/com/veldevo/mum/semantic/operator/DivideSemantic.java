/*
 * Implements division for doubles, integers and double-valued vectors. Type inference accepts
 * DOUBLE/DOUBLE, INTEGER/INTEGER, VEC/DOUBLE and VEC/VEC of equal size, and returns the left
 * operand's own type object as the result type; any other pair gives null, so integers and doubles
 * never mix. Evaluation follows the same pairs. Integers use Java's truncating int division, while
 * every double quotient, scalar or per vector element, goes through coolDivision, so a zero
 * divisor gives NaN or an infinity signed by the dividend.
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

public class DivideSemantic implements OperatorSematic {
    @Override
    public StaticType inferBinaryOperationType(StaticType leftOperand, StaticType rightOperand) {

        switch (leftOperand.getBaseType()) {

            case DOUBLE:
                switch (rightOperand.getBaseType()) {
                    case DOUBLE:
                        return leftOperand;
                }
                return null;

            case INTEGER:
                switch (rightOperand.getBaseType()) {
                    case INTEGER:
                        return leftOperand;
                }
                return null;

            case VEC:
                switch (rightOperand.getBaseType()) {
                    case VEC:
                        //NOTE: only 2 vectors with same dimension supported
                        if(((VecType)leftOperand).getSize() == ((VecType)rightOperand).getSize()) {
                            return leftOperand;
                        }
                        // Vectors of different sizes end here; sizes 3 and 2, for example, give
                        // null, which is what lets the element-wise loop below index the right
                        // vector with the left vector's indices.
                        return null;
                    case DOUBLE:
                        // A vector on the left may be divided by a scalar, but a double divided by
                        // a vector falls through to null.
                        return leftOperand;
                }
                return null;
        }
        return null;
    }

    @Override
    public Value performBinaryOperation(Value leftOperand, Value rightOperand) {

        switch (leftOperand.getType().getBaseType()) {

            case DOUBLE:
                switch (rightOperand.getType().getBaseType()) {
                    case DOUBLE:
                        return new DoubleValue(coolDivision(((DoubleValue) leftOperand).getDouble(),
                                ((DoubleValue) rightOperand).getDouble()));
                }
                break;

            case INTEGER:
                switch (rightOperand.getType().getBaseType()) {
                    case INTEGER:
                        // Java int division truncates toward zero, so 7 / 2 gives 3 and -7 / 2
                        // gives -3; a zero divisor makes Java throw ArithmeticException here
                        // rather than MuMRuntimeException.
                        return new IntegerValue(
                                ((IntegerValue) leftOperand).getInt() / ((IntegerValue) rightOperand).getInt()
                        );
                }
                break;

            case VEC:
                switch (rightOperand.getType().getBaseType()) {
                    case DOUBLE: {
                        // Each element of the left vector is divided by the same scalar, e.g. (2,
                        // 0, -4) / 0.0 gives (+Infinity, NaN, -Infinity).
                        DoubleValue[] values = new DoubleValue[((VecValue) leftOperand).getSize()];
                        for (int i = 0; i < ((VecValue) leftOperand).getSize(); i++) {
                            values[i] = new DoubleValue(coolDivision(
                                    ((VecValue) leftOperand).getValue(i).getDouble(),
                                    ((DoubleValue) rightOperand).getDouble()
                            ));
                        }
                        return new VecValue(values);
                    }
                    case VEC: {
                        DoubleValue[] values = new DoubleValue[((VecValue) leftOperand).getSize()];
                        // Loops over the left vector's size and reads the right vector at the same
                        // index, relying on the equal-size check in inferBinaryOperationType.
                        for (int i = 0; i < ((VecValue) leftOperand).getSize(); i++) {
                            values[i] = new DoubleValue(coolDivision(
                                    ((VecValue) leftOperand).getValue(i).getDouble(),
                                    ((VecValue) rightOperand).getValue(i).getDouble()
                            ));
                        }
                        return new VecValue(values);
                    }
                }
                break;

        }
        throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operands: ("
                + leftOperand.getType().getBaseType() + ", " + rightOperand.getType().getBaseType() + ")");
    }

    /**
     * Divides two doubles but decides zero divisors by the dividend's sign alone. A divisor of 0.0
     * or -0.0 compares equal to 0, so 5.0 / -0.0 yields POSITIVE_INFINITY here, whereas plain Java
     * division gives NEGATIVE_INFINITY. A NaN dividend fails all three tests and reaches op1 /
     * op2, which yields NaN.
     */
    private double coolDivision(double op1, double op2) {
        if(op1 == 0 && op2 == 0) {
            return Double.NaN;
        }
        if(op2 == 0 && op1 > 0) {
            return Double.POSITIVE_INFINITY;
        }
        if(op2 == 0 && op1 < 0) {
            return Double.NEGATIVE_INFINITY;
        }
        return op1 / op2;
    }

    @Override
    public Value performUnaryOperation(Value operand) {
        //NOTE: / operation does not support unary operand
        throw new MuMRuntimeException("Operator '" + getOperator() + "' does not support operand: ("
                + operand.getType().getBaseType());
    }

    @Override
    public MuMOperator getOperator() {
        return MuMOperator.DIV;
    }
}
