/*
 * Implements the less-than-or-equal comparison for doubles, integers and double-valued vectors.
 * DOUBLE/DOUBLE and INTEGER/INTEGER infer a BooleanType. VEC/DOUBLE and equal-sized VEC/VEC infer
 * an ArrayType of BooleanType with the left vector's length. Booleans and mixed pairs infer null.
 * Evaluation accepts the same pairs, returning a single BooleanValue or an ArrayValue with one
 * BooleanValue per element, and throws MuMRuntimeException for the rest.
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

public class LessEqualsSemantic implements OperatorSematic {
    @Override
    public StaticType inferBinaryOperationType(StaticType leftOperand, StaticType rightOperand) {

        switch (leftOperand.getBaseType()) {

            case DOUBLE:
                switch (rightOperand.getBaseType()) {
                    case DOUBLE:
                        return new BooleanType();
                }
                break;

            case INTEGER:
                switch (rightOperand.getBaseType()) {
                    case INTEGER:
                        return new BooleanType();
                }
                break;

            case BOOLEAN:
                switch (rightOperand.getBaseType()) {
                    case BOOLEAN:
                        // Evaluation has no boolean ordering, so boolean operands are rejected here.
                        break;
                }
                break;

            case VEC:
                switch (rightOperand.getBaseType()) {
                    case VEC:
                        // A size mismatch breaks to the final null, so the element-wise loops
                        // below only run on vectors of equal length.
                        if (((VecType) leftOperand).getSize() == ((VecType) rightOperand).getSize()) {
                            return new ArrayType(new BooleanType(), ((VecType) leftOperand).getSize());
                        }
                        break;
                    case DOUBLE:
                        // The result has one boolean per element of the left vector; a double on
                        // the left with a vector on the right is not accepted.
                        return new ArrayType(new BooleanType(), ((VecType) leftOperand).getSize());
                }
                break;

        }
        return null;
    }

    @Override
    public Value performBinaryOperation(Value leftOperand, Value rightOperand) {

        switch (leftOperand.getType().getBaseType()) {

            case DOUBLE:
                switch (rightOperand.getType().getBaseType()) {
                    case DOUBLE:
                        // Java <= on doubles, so a NaN on either side gives false, while 0.0 <=
                        // -0.0 gives true.
                        return new BooleanValue(
                                ((DoubleValue) leftOperand).getDouble() <= ((DoubleValue) rightOperand).getDouble()
                        );
                }
                break;

            case INTEGER:
                switch (rightOperand.getType().getBaseType()) {
                    case INTEGER:
                        // The ternary gives false only when left is strictly larger, which equals
                        // left <= right; for 5 and 3 the > test holds and the result is false.
                        return new BooleanValue(
                                ((IntegerValue) leftOperand).getInt() > ((IntegerValue) rightOperand).getInt() ? false : true
                        );
                }
                break;

            case VEC:
                switch (rightOperand.getType().getBaseType()) {
                    case DOUBLE:
                        BooleanValue[] bValues = new BooleanValue[((VecValue) leftOperand).getSize()];
                        for (int i = 0; i < ((VecValue) leftOperand).getSize(); i++) {
                            // Each element is tested against the same scalar; (1.0, 2.0, 3.0) <=
                            // 2.0 gives (true, true, false).
                            bValues[i] = new BooleanValue(((VecValue) leftOperand).getValue(i).getDouble() <=
                                    ((DoubleValue) rightOperand).getDouble());
                        }
                        return new ArrayValue(bValues);
                    case VEC:
                        BooleanValue[] values = new BooleanValue[((VecValue) leftOperand).getSize()];
                        // Uses the left vector's size for both vectors, counting on inference to
                        // have required equal sizes.
                        for (int i = 0; i < ((VecValue) leftOperand).getSize(); i++) {
                            values[i] = new BooleanValue(((VecValue) leftOperand).getValue(i).getDouble() <=
                                    ((VecValue) rightOperand).getValue(i).getDouble());
                        }
                        return new ArrayValue(values);
                }
                break;

        }
        // Booleans reach this throw along with every mixed pair, since evaluation has no boolean
        // branch.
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
        // Identifies this semantic's operator and supplies the name used in the error messages
        // above.
        return MuMOperator.LTEQ;
    }
}
