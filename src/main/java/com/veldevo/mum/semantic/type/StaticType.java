/*
 * Common contract for static types; BaseType is the tag that operator semantics switch on.
 */
package com.veldevo.mum.semantic.type;

public interface StaticType {
    boolean canCastTo(StaticType operandType);

    BaseType getBaseType();

    boolean checkCompatibility(StaticType operand);

    String getSignatureMark();

    enum BaseType {
        INTEGER,
        DOUBLE,
        BOOLEAN,
        VEC,
        ARRAY
    }
}
