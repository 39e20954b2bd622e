/*
 * The static type of integers: casting to INTEGER, BOOLEAN or DOUBLE is allowed, while
 * compatibility needs an exact INTEGER match; its signature mark is I.
 */
package com.veldevo.mum.semantic.type;

public class IntegerType implements StaticType {
    public boolean canCastTo(StaticType operandType) {
        // VEC and ARRAY targets return false.
        switch (operandType.getBaseType()) {
            case INTEGER:
            case BOOLEAN:
            case DOUBLE:
                return true;
        }
        return false;
    }

    public BaseType getBaseType() {
        return BaseType.INTEGER;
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
        return "I";
    }
}
