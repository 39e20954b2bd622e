package com.veldevo.support.v4.util;

/**
 * Map from long keys to objects, kept as two parallel arrays sorted by key. Lookups are binary
 * searches; index order (keyAt/valueAt) is ascending key order.
 */
public class LongSparseArray<E> implements Cloneable {

	protected long[] keys;
	protected Object[] values;
	protected int size;

	public LongSparseArray() {
		this(10);
	}

	public LongSparseArray(int initialCapacity) {
		keys = new long[Math.max(initialCapacity, 1)];
		values = new Object[keys.length];
	}

	@Override
	@SuppressWarnings("unchecked")
	public LongSparseArray<E> clone() {
		try {
			LongSparseArray<E> copy = (LongSparseArray<E>) super.clone();
			copy.keys = keys.clone();
			copy.values = values.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The value mapped from key, or null. */
	@SuppressWarnings("unchecked")
	public E get(long key) {
		int i = indexOfKey(key);
		return i < 0 ? null : (E) values[i];
	}

	public void delete(long key) {
		int i = indexOfKey(key);
		if (i >= 0) {
			removeAt(i);
		}
	}

	public void remove(long key) {
		delete(key);
	}

	private void removeAt(int index) {
		System.arraycopy(keys, index + 1, keys, index, size - index - 1);
		System.arraycopy(values, index + 1, values, index, size - index - 1);
		size--;
		values[size] = null;
	}

	/** Maps key to value, replacing the previous value of key. */
	public void put(long key, E value) {
		int i = indexOfKey(key);
		if (i >= 0) {
			values[i] = value;
		} else {
			insertAt(~i, key, value);
		}
	}

	/** Like put, quick when key is greater than every key held. */
	public void append(long key, E value) {
		if (size > 0 && key <= keys[size - 1]) {
			put(key, value);
		} else {
			insertAt(size, key, value);
		}
	}

	private void insertAt(int index, long key, E value) {
		if (size == keys.length) {
			int n = size * 2;
			long[] k = new long[n];
			Object[] v = new Object[n];
			System.arraycopy(keys, 0, k, 0, size);
			System.arraycopy(values, 0, v, 0, size);
			keys = k;
			values = v;
		}
		System.arraycopy(keys, index, keys, index + 1, size - index);
		System.arraycopy(values, index, values, index + 1, size - index);
		keys[index] = key;
		values[index] = value;
		size++;
	}

	public int size() {
		return size;
	}

	public long keyAt(int index) {
		return keys[index];
	}

	@SuppressWarnings("unchecked")
	public E valueAt(int index) {
		return (E) values[index];
	}

	public void setValueAt(int index, E value) {
		values[index] = value;
	}

	/** The index of key, or ~(insertion point) when key is not held. */
	private int indexOfKey(long key) {
		int lo = 0;
		int hi = size - 1;
		while (lo <= hi) {
			int mid = (lo + hi) >>> 1;
			long k = keys[mid];
			if (k < key) {
				lo = mid + 1;
			} else if (k > key) {
				hi = mid - 1;
			} else {
				return mid;
			}
		}
		return ~lo;
	}

	public void clear() {
		for (int i = 0; i < size; i++) {
			values[i] = null;
		}
		size = 0;
	}
}
