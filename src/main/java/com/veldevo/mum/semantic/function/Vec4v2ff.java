/*
 * Widens a two-component vector to four components by appending two doubles, under the id "nvec4"
 * with the parameters VecType(2), DoubleType, DoubleType.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public class Vec4v2ff implements FunctionSemantic {

    @Override
    public StaticType getReturnType() {
        return new VecType(4);
    }

    @Override
    public StaticType[] getSignature() {
        return new StaticType[]{ new VecType(2), new DoubleType(), new DoubleType() };
    }

    @Override
    public String getId() {
        return "nvec4";
    }

    @Override
    public Value performOperation(Value[] parameters) {
        VecValue op1 = (VecValue)parameters[0];
        DoubleValue op2 = (DoubleValue)parameters[1];
        DoubleValue op3 = (DoubleValue)parameters[2];
        // Vector components 0 and 1 come first, then the two doubles in argument order, so (1, 2),
        // 3, 4 gives (1, 2, 3, 4); all four components are newly created DoubleValues.
        DoubleValue[] values = new DoubleValue[]{ new DoubleValue(op1.getValue(0).getDouble()), new DoubleValue(op1.getValue(1).getDouble()), new DoubleValue(op2.getDouble()), new DoubleValue(op3.getDouble()) };
        return new VecValue(values);
    }

}
