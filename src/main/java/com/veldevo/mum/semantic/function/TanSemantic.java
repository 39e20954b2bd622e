/*
 * Implements the built-in "tan" function, which takes one double argument and returns a double
 * computed by Math.tan with the argument read as radians.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;

public class TanSemantic implements FunctionSemantic {

    @Override
    public StaticType getReturnType() {
        return new DoubleType();
    }

    @Override
    public StaticType[] getSignature() {
        return new StaticType[]{ new DoubleType() };
    }

    @Override
    public String getId() {
        return "tan";
    }

    @Override
    public Value performOperation(Value[] parameters) {
        // The cast is unchecked, so the argument must already be a DoubleValue; Math.tan(0.0)
        // gives 0.0, and a NaN or infinite argument gives NaN.
        return new DoubleValue(Math.tan(((DoubleValue)parameters[0]).getDouble()));
    }

}
