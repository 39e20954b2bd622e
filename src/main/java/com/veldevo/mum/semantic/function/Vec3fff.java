/*
 * Builds a three-component vector from three doubles; it is one of the classes sharing the id
 * "nvec3", and this one declares three DoubleType parameters.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Vec3fff implements FunctionSemantic {

    @Override
    public StaticType getReturnType() {
        return new VecType(3);
    }

    @Override
    public StaticType[] getSignature() {
        return new StaticType[]{ new DoubleType(), new DoubleType(), new DoubleType() };
    }

    @Override
    public String getId() {
        return "nvec3";
    }

    @Override
    public Value performOperation(Value[] parameters) {
        // Each cast expects the entry at that position to match getSignature; a shorter array or a
        // wrong value type throws ArrayIndexOutOfBoundsException or ClassCastException.
        DoubleValue op1 = (DoubleValue)parameters[0];
        DoubleValue op2 = (DoubleValue)parameters[1];
        DoubleValue op3 = (DoubleValue)parameters[2];
        // Components keep argument order, so (1, 2, 3) yields (1, 2, 3), each held in a fresh
        // DoubleValue.
        DoubleValue[] values = new DoubleValue[]{ new DoubleValue(op1.getDouble()), new DoubleValue(op2.getDouble()), new DoubleValue(op3.getDouble()) };
        return new VecValue(values);
    }

}
