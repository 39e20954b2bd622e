package com.veldevo.deathland.util;

import com.veldevo.support.v4.util.LongSparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * LongSparseArray that Java serialisation writes as its size followed by each key and value in
 * key order. The values must be Serializable.
 */
public class SerializableLongSparseArray<E> extends LongSparseArray<E> implements Serializable {

	private static final long serialVersionUID = 1L;

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			out.writeLong(keys[i]);
			out.writeObject(values[i]);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int n = in.readInt();
		keys = new long[Math.max(n, 1)];
		values = new Object[keys.length];
		size = 0;
		for (int i = 0; i < n; i++) {
			long key = in.readLong();
			@SuppressWarnings("unchecked")
			E value = (E) in.readObject();
			append(key, value);
		}
	}
}
