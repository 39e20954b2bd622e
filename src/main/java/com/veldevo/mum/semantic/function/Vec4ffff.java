/*
 * Builds a four-component vector from four doubles under the id "nvec4", which Vec4v2ff, Vec4v2v2,
 * Vec4v3f and Vec4v4 also use; this variant declares four DoubleType parameters.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Vec4ffff implements FunctionSemantic {

    @Override
    public StaticType getReturnType() {
        return new VecType(4);
    }

    @Override
    public StaticType[] getSignature() {
        return new StaticType[]{ new DoubleType(), new DoubleType(), new DoubleType(), new DoubleType() };
    }

    @Override
    public String getId() {
        return "nvec4";
    }

    @Override
    public Value performOperation(Value[] parameters) {
        // Each cast expects the argument at that position to match getSignature; a mismatch throws
        // ClassCastException, and fewer than four entries throws ArrayIndexOutOfBoundsException.
        DoubleValue op1 = (DoubleValue)parameters[0];
        DoubleValue op2 = (DoubleValue)parameters[1];
        DoubleValue op3 = (DoubleValue)parameters[2];
        DoubleValue op4 = (DoubleValue)parameters[3];
        // Order is kept, so (1, 2, 3, 4) gives (1, 2, 3, 4), each component held in a new
        // DoubleValue.
        DoubleValue[] values = new DoubleValue[]{ new DoubleValue(op1.getDouble()), new DoubleValue(op2.getDouble()), new DoubleValue(op3.getDouble()), new DoubleValue(op4.getDouble()) };
        return new VecValue(values);
    }

}
