/*
 * Wraps a double that set or assignTo can change in place, and converts it to an integer or
 * boolean on cast.
 */
package com.veldevo.mum.semantic.value;

import com.veldevo.mum.semantic.MuMRuntimeException;
import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;

public class DoubleValue implements Value {
	StaticType type = new DoubleType();
	double value;

	public DoubleValue(double value) {
		this.value = value;
	}

	public DoubleValue(String string) {
		value = Double.parseDouble(string);
	}

	public void set(double value) {
		this.value = value;
	}

	@Override
	public void assignTo(Value newValue) {
		// Throws ClassCastException when the source is not a DoubleValue.
		value = ((DoubleValue) newValue).getDouble();
	}

	@Override
	public Value castTo(StaticType newType) {
		Value value = this;
		switch (newType.getBaseType()) {
		case INTEGER:
			// Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; values beyond the int range
			// clamp to its bounds.
			value = new IntegerValue((int) this.value);
			break;
		case DOUBLE:
			value = this;
			break;
		case BOOLEAN:
			// Any nonzero value, NaN included, gives true; 0.0 and -0.0 give false.
			value = new BooleanValue(getDouble() != 0);
			break;
		default:
			throw new MuMRuntimeException("Cannot cast Float value to "
					+ newType);
		}
		return value;
	}

	public double getDouble() {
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
