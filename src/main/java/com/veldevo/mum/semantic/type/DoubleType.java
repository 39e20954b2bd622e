/*
 * The static type of floating-point values: casting to INTEGER, DOUBLE or BOOLEAN is allowed,
 * while compatibility needs an exact DOUBLE match; its signature mark is F.
 */
package com.veldevo.mum.semantic.type;

public class DoubleType implements StaticType {
    public boolean canCastTo(StaticType operandType) {
        // VEC and ARRAY targets return false.
        switch (operandType.getBaseType()) {
            case INTEGER:
            case DOUBLE:
            case BOOLEAN:
                return true;
        }
        return false;
    }

    public BaseType getBaseType() {
        return BaseType.DOUBLE;
    }

    public boolean checkCompatibility(StaticType operand) {
        return operand.getBaseType() == getBaseType();
    }

    @Override
    public String toString() {
        return getBaseType().toString();
    }

    @Override
    public String getSignatureMark() {
        return "F";
    }
}
