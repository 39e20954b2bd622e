/*
 * Shared contract for runtime values: in-place assignment, casting, and type lookup.
 */
package com.veldevo.mum.semantic.value;

import com.veldevo.mum.semantic.type.StaticType;

public interface Value {

	public void assignTo(Value newValue);

	public Value castTo(StaticType newType);

	public StaticType getType();

}
