/*
 * Builds a two-component vector from two doubles under the id "nvec2", the same id as Vec2f, and
 * differs from it by declaring two DoubleType parameters instead of one.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Vec2ff implements FunctionSemantic {

    @Override
    public StaticType getReturnType() {
        return new VecType(2);
    }

    @Override
    public StaticType[] getSignature() {
        return new StaticType[]{ new DoubleType(), new DoubleType() };
    }

    @Override
    public String getId() {
        return "nvec2";
    }

    @Override
    public Value performOperation(Value[] parameters) {
        // The casts expect parameters laid out as getSignature declares; a shorter array or a
        // non-DoubleValue entry throws ArrayIndexOutOfBoundsException or ClassCastException.
        DoubleValue op1 = (DoubleValue)parameters[0];
        DoubleValue op2 = (DoubleValue)parameters[1];
        // Argument order is kept, so (1.0, 2.0) becomes the vector (1.0, 2.0), and each component
        // is a new DoubleValue rather than the argument object.
        DoubleValue[] values = new DoubleValue[]{ new DoubleValue(op1.getDouble()), new DoubleValue(op2.getDouble()) };
        return new VecValue(values);
    }

}
