/*
 * Wraps an int that set or assignTo can change in place, and converts it to a double or boolean on
 * cast.
 */
package com.veldevo.mum.semantic.value;

import com.veldevo.mum.semantic.MuMRuntimeException;
import com.veldevo.mum.semantic.type.IntegerType;
import com.veldevo.mum.semantic.type.StaticType;

public class IntegerValue implements Value {
	StaticType type = new IntegerType();
	int value;

	public IntegerValue(int value) {
		this.value = value;
	}

	public IntegerValue(String string) {
		// Integer.parseInt throws NumberFormatException for text that is not a decimal int, such
		// as "2.5" or a number out of range.
		value = Integer.parseInt(string);
	}

	public void set(int value) {
		this.value = value;
	}

	@Override
	public void assignTo(Value newValue) {
		value = ((IntegerValue) newValue).getInt();
	}

	@Override
	public Value castTo(StaticType newType) {
		Value value = this;
		switch (newType.getBaseType()) {
		case DOUBLE:
			// Widening to double is exact for every int, so 7 becomes 7.0.
			value = new DoubleValue(this.value);
			break;
		case INTEGER:
			value = this;
			break;
		case BOOLEAN:
			// Nonzero gives true and zero gives false; casting to integer returns this same
			// object.
			value = new BooleanValue(getInt() != 0);
			break;
		default:
			throw new MuMRuntimeException("Cannot cast "
					+ getType().getBaseType() + " value to " + newType);
		}
		return value;
	}

	public int getInt() {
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
