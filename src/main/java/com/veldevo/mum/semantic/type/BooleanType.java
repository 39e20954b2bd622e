/*
 * A boolean may be cast to INTEGER, DOUBLE or BOOLEAN, but only another BOOLEAN counts as
 * compatible; its signature mark is B.
 */
package com.veldevo.mum.semantic.type;

public class BooleanType implements StaticType {

    public boolean canCastTo(StaticType operandType) {
        // VEC and ARRAY have no case and fall through to false.
        switch (operandType.getBaseType()) {
            case INTEGER:
            case DOUBLE:
            case BOOLEAN:
                return true;
        }
        return false;
    }

    public BaseType getBaseType() {
        return BaseType.BOOLEAN;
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
        return "B";
    }
}
