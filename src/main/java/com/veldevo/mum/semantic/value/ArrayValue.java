/*
 * Holds a fixed sequence of element values, typed as an array of the first element's type with its
 * length. Assignment copies into the existing elements in place, and casting is always refused.
 */
package com.veldevo.mum.semantic.value;

import com.veldevo.mum.semantic.MuMRuntimeException;
import com.veldevo.mum.semantic.type.ArrayType;
import com.veldevo.mum.semantic.type.StaticType;

public class ArrayValue implements Value {
	Value[] values;
	StaticType type;

	public ArrayValue(Value[] values) {
		this.values = values;
		// At least one element is needed, since the element type is read from values[0]; e.g.
		// three integers give an integer array type of length 3.
		type = new ArrayType(values[0].getType(), values.length);
	}

	@Override
	public void assignTo(Value newValue) {
		ArrayValue newValueArray = (ArrayValue) newValue;
		// Runs to the source's length, so the source must not be longer than this array.
		for (int i = 0; i < newValueArray.getSize(); i++) {
			values[i].assignTo(newValueArray.getValue(i));
		}
	}

	@Override
	public Value castTo(StaticType newType) {
		throw new MuMRuntimeException("Cannot cast " + getType() + " value to "
				+ newType);
	}

	public Value getValue(int idx) {
		return values[idx];
	}

	public int getSize() {
		return values.length;
	}

	@Override
	public StaticType getType() {
		return type;
	}

	public String toString() {
		String res = "[";
		int i = 0;
		for (Value val : values) {
			res += val;
			if (i != values.length - 1) {
				res += ",";
			}
			i++;
		}
		return res + "]";
	}
}
