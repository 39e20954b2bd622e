/*
 * Appends a double to a three-component vector to make a four-component one, under the id "nvec4"
 * with the parameters VecType(3) then DoubleType.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Vec4v3f implements FunctionSemantic {

    @Override
    public StaticType getReturnType() {
        return new VecType(4);
    }

    @Override
    public StaticType[] getSignature() {
        return new StaticType[]{ new VecType(3), new DoubleType() };
    }

    @Override
    public String getId() {
        return "nvec4";
    }

    @Override
    public Value performOperation(Value[] parameters) {
        VecValue op1 = (VecValue)parameters[0];
        DoubleValue op2 = (DoubleValue)parameters[1];
        // Components 0 to 2 of the vector come first and the double last, so (1, 2, 3) with 9
        // gives (1, 2, 3, 9).
        DoubleValue[] values = new DoubleValue[]{ new DoubleValue(op1.getValue(0).getDouble()), new DoubleValue(op1.getValue(1).getDouble()), new DoubleValue(op1.getValue(2).getDouble()), new DoubleValue(op2.getDouble()) };
        return new VecValue(values);
    }

}
