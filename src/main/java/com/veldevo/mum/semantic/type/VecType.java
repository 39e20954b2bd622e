/*
 * Static type of fixed-length vectors, where the length is part of the type: casting and
 * compatibility both require a VEC of equal size.
 */
package com.veldevo.mum.semantic.type;

public class VecType implements StaticType {
    int size;

    public VecType(int size) {
        this.size = size;
    }

    public boolean canCastTo(StaticType operandType) {
        return checkCompatibility(operandType);
    }

    public BaseType getBaseType() {
        return BaseType.VEC;
    }

    @Override
    public boolean checkCompatibility(StaticType operand) {
        // Casting to VecType happens only after the base-type test succeeds.
        return operand.getBaseType() == getBaseType() && getSize() == ((VecType) operand).getSize();
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String getSignatureMark() {
        // A three-element vector marks as V3.
        return "V" + getSize();
    }

    @Override
    public String toString() {
        return getBaseType().toString() + getSize();
    }
}
