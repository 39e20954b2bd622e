/*
 * Contract for a built-in function: its name, parameter and return types, and evaluation over
 * argument values.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.Value;

public interface FunctionSemantic {

	public String getId();
	public StaticType getReturnType();
	public StaticType[] getSignature();
	public Value performOperation(Value[] parameters);
	
}
