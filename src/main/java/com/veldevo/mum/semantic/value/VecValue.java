/*
 * Holds a vector of double components, with a vector type that records only the component count.
 * It is built from components or parsed from text, assigns component by component in place, and
 * refuses casts.
 */
package com.veldevo.mum.semantic.value;

import com.veldevo.mum.semantic.MuMRuntimeException;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.utils.StringScanner;

import java.util.ArrayList;

public class VecValue implements Value {
	DoubleValue[] values;
	StaticType type;

	public VecValue(DoubleValue... values) {
		this.values = values;
		type = new VecType(values.length);
	}

	public VecValue(String string) {
		// Drops the first four characters and the last one, keeping the comma-separated body; e.g.
		// "vec(1,2.5)" leaves "1,2.5", which gives two components, matching toString's format.
		StringScanner scanner = new StringScanner(string.substring(4,
				string.length() - 1), 0, ',');
		ArrayList<DoubleValue> scanValues = new ArrayList<DoubleValue>();
		while (scanner.hasNext()) {
			scanValues.add(new DoubleValue(scanner.nextDouble()));
		}
		values = scanValues.toArray(new DoubleValue[] {});
		type = new VecType(values.length);
	}

	@Override
	public void assignTo(Value newValue) {
		VecValue newValueVec = (VecValue) newValue;
		// Runs to the source's size, so the source must not have more components than this vector.
		for (int i = 0; i < newValueVec.getSize(); i++) {
			values[i].assignTo(newValueVec.getValue(i));
		}
	}

	@Override
	public Value castTo(StaticType newType) {
		throw new MuMRuntimeException("Cannot cast " + getType() + " value to "
				+ newType);
	}

	public DoubleValue getValue(int idx) {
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
		String res = "vec(";
		int i = 0;
		for (Value val : values) {
			res += val;
			if (i != values.length - 1) {
				res += ",";
			}
			i++;
		}
		return res + ")";
	}
}
