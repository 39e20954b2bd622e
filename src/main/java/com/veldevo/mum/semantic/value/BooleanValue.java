/*
 * Wraps a boolean that assignTo can change in place, and casts it to integer or double as 1 or 0.
 */
package com.veldevo.mum.semantic.value;

import com.veldevo.mum.semantic.MuMRuntimeException;
import com.veldevo.mum.semantic.type.BooleanType;
import com.veldevo.mum.semantic.type.StaticType;

public class BooleanValue implements Value {
	StaticType type = new BooleanType();
	boolean value;

	public BooleanValue(String string) {
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other text, null
		// included, gives false.
		value = Boolean.parseBoolean(string);
	}

	public BooleanValue(boolean value) {
		this.value = value;
	}

	@Override
	public void assignTo(Value newValue) {
		value = ((BooleanValue) newValue).getBoolean();
	}

	@Override
	public Value castTo(StaticType newType) {
		Value value = this;
		// Casting to boolean returns this same object, not a copy; every other non-numeric target
		// throws.
		switch (newType.getBaseType()) {
		case INTEGER:
			value = new IntegerValue(getBoolean() ? 1 : 0);
			break;
		case DOUBLE:
			value = new DoubleValue(getBoolean() ? 1 : 0);
			break;
		case BOOLEAN:
			value = this;
			break;
		default:
			throw new MuMRuntimeException("Cannot cast Boolean value to "
					+ newType);
		}
		return value;
	}

	public boolean getBoolean() {
		return value;
	}

	@Override
	public StaticType getType() {
		return type;
	}

	public String toString() {
		return "" + value;
	}
}
