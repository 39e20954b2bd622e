/*
 * Extends a two-component vector to three components by appending a double, under the id "nvec3"
 * with the parameters VecType(2) then DoubleType.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Vec3v2f implements FunctionSemantic {

    @Override
    public StaticType getReturnType() {
        return new VecType(3);
    }

    @Override
    public StaticType[] getSignature() {
        return new StaticType[]{ new VecType(2), new DoubleType() };
    }

    @Override
    public String getId() {
        return "nvec3";
    }

    @Override
    public Value performOperation(Value[] parameters) {
        VecValue op1 = (VecValue)parameters[0];
        DoubleValue op2 = (DoubleValue)parameters[1];
        // Only indices 0 and 1 of the vector are read, and the double goes last, so (1, 2) with 5
        // gives (1, 2, 5); the cast on either argument throws ClassCastException if the order is
        // swapped.
        DoubleValue[] values = new DoubleValue[]{ new DoubleValue(op1.getValue(0).getDouble()), new DoubleValue(op1.getValue(1).getDouble()), new DoubleValue(op2.getDouble()) };
        return new VecValue(values);
    }

}
