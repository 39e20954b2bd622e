/*
 * Describes a fixed-size array type by its element type and length; compatibility and casting both
 * require the same length and compatible element types, checked recursively.
 */
package com.veldevo.mum.semantic.type;

public class ArrayType implements StaticType {
    StaticType subType;
    int size;

    public ArrayType(StaticType subType, int size) {
        this.subType = subType;
        this.size = size;
    }

    public boolean canCastTo(StaticType operandType) {
        return checkCompatibility(operandType);
    }

    public BaseType getBaseType() {
        return BaseType.ARRAY;
    }

    public StaticType getSubType() {
        return subType;
    }

    public void setSubType(StaticType subType) {
        this.subType = subType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    @Override
    public boolean checkCompatibility(StaticType operand) {
        // The base-type test comes first so the casts to ArrayType run only on arrays.
        return operand.getBaseType() == getBaseType()
                && this.getSubType().checkCompatibility(((ArrayType) operand).getSubType())
                && this.getSize() == ((ArrayType) operand).getSize();
    }

    @Override
    public String toString() {
        return getBaseType().toString() + "[" + getSubType().toString() + "]";
    }

    @Override
    public String getSignatureMark() {
        // Element mark followed by the length, so an array of 2 arrays of 3 doubles gives F[3][2].
        return getSubType().getSignatureMark() + "[" + getSize() + "]";
    }
}
