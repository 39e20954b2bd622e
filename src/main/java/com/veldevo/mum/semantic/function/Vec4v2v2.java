/*
 * Joins two two-component vectors into one four-component vector, under the id "nvec4" with the
 * parameters VecType(2), VecType(2).
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Vec4v2v2 implements FunctionSemantic {

    @Override
    public StaticType getReturnType() {
        return new VecType(4);
    }

    @Override
    public StaticType[] getSignature() {
        return new StaticType[]{ new VecType(2), new VecType(2) };
    }

    @Override
    public String getId() {
        return "nvec4";
    }

    @Override
    public Value performOperation(Value[] parameters) {
        VecValue op1 = (VecValue)parameters[0];
        VecValue op2 = (VecValue)parameters[1];
        // The first vector fills slots 0 and 1 and the second fills slots 2 and 3, so (1, 2) and
        // (3, 4) give (1, 2, 3, 4); only indices 0 and 1 of each input are read.
        DoubleValue[] values = new DoubleValue[]{ new DoubleValue(op1.getValue(0).getDouble()), new DoubleValue(op1.getValue(1).getDouble()), new DoubleValue(op2.getValue(0).getDouble()), new DoubleValue(op2.getValue(1).getDouble()) };
        return new VecValue(values);
    }

}
