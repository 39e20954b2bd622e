/*
 * Takes a three-component vector and returns a new three-component vector with the same values,
 * under the id "nvec3".
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Vec3v3 implements FunctionSemantic {

    @Override
    public StaticType getReturnType() {
        return new VecType(3);
    }

    @Override
    public StaticType[] getSignature() {
        return new StaticType[]{ new VecType(3) };
    }

    @Override
    public String getId() {
        return "nvec3";
    }

    @Override
    public Value performOperation(Value[] parameters) {
        VecValue op1 = (VecValue)parameters[0];
        // Each component is copied into a fresh DoubleValue, so the result holds no DoubleValue
        // object from the argument; (4, 5, 6) gives (4, 5, 6), and only indices 0 to 2 are read.
        DoubleValue[] values = new DoubleValue[]{ new DoubleValue(op1.getValue(0).getDouble()), new DoubleValue(op1.getValue(1).getDouble()), new DoubleValue(op1.getValue(2).getDouble()) };
        return new VecValue(values);
    }

}
