/*
 * Builds a two-component vector with both components equal to one double argument, declaring one
 * DoubleType parameter and a VecType(2) result; it shares the id "nvec2" with Vec2ff, and the two
 * signatures differ in length.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Vec2f implements FunctionSemantic {

    @Override
    public StaticType getReturnType() {
        return new VecType(2);
    }

    @Override
    public StaticType[] getSignature() {
        return new StaticType[]{ new DoubleType() };
    }

    @Override
    public String getId() {
        return "nvec2";
    }

    @Override
    public Value performOperation(Value[] parameters) {
        // The value is read once and placed into two new DoubleValues, so an argument of 3.5
        // yields (3.5, 3.5).
        double op1 = ((DoubleValue)parameters[0]).getDouble();
        return new VecValue(new DoubleValue[]{ new DoubleValue(op1), new DoubleValue(op1) });
    }

}
