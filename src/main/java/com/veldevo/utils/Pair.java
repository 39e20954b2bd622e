/*
 * Mutable holder of two values that may be null, with value equality, a hash over both values, a
 * shallow clone and ordering by first and then by second.
 */
package com.veldevo.utils;

import java.io.Serializable;

/**
 * A utility class for pairing up two objects.
 */
public class Pair<S, T> implements Cloneable, Comparable<Pair<S, T>>, Serializable {

	private static final long serialVersionUID = -553348920790587668L;

	private S first;
	private T second;

	@SuppressWarnings("unchecked")
	@Override
	public Pair<S, T> clone() {
		try {
			// Object.clone copies the two references, so the clone shares the same first and
			// second objects.
			return (Pair<S, T>) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public Pair() {}

	public Pair(Pair<S, T> clonePair) {
		first = clonePair.getFirst();
		second = clonePair.getSecond();
	}

	public Pair(S first, T second) {
		this.first = first;
		this.second = second;
	}

	public S getFirst() {
		return first;
	}

	public void setFirst(S first) {
		this.first = first;
	}

	public T getSecond() {
		return second;
	}

	public void setSecond(T second) {
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		boolean rval = false;

		// Compares raw Pairs, so type arguments are ignored; a null field matches only a null
		// field, and non-null fields are compared with equals.
		if (obj == this) rval = true;
		else if (obj instanceof Pair) {
			@SuppressWarnings("rawtypes")
			Pair pair = (Pair) obj;
			if (first == null)
			if (second == null)
			rval = pair.first == null && pair.second == null;
			else
			rval = pair.first == null ? second.equals(pair.second) : false;
			else if (second == null && first != null) {
			if (pair.second == null) rval = first.equals(pair.first);
			else rval = false;
			} else if (first.equals(pair.first) && second.equals(pair.second)) rval = true;
		}

		return rval;
	}

	@Override
	public int hashCode() {
		// With both fields null the result is 17*31*31 = 16337; a non-null first replaces the
		// running value with first.hashCode() + 527 before the second multiply.
		int hash = 17;
		hash *= 31;
		if (first != null) hash = first.hashCode() + 17 * 31;
		hash *= 31;
		if (second != null) hash += second.hashCode();

		return hash;
	}

	@Override
	public String toString() {
		return "[" + (first != null ? first : "null") + ", " + (second != null ? second : "null") + "]";
	}

	@SuppressWarnings("unchecked")
	@Override
	public int compareTo(Pair<S, T> o) {
		Comparable<S> f;
		Comparable<T> s;

		// The cast fails only when a field is not Comparable, and that is reported as
		// IllegalStateException; null fields or a null argument give NullPointerException.
		try {
			f = (Comparable<S>) first;
			s = (Comparable<T>) second;
		} catch (ClassCastException e) {
			throw new IllegalStateException(e);
		}

		if (f == null || s == null || o == null) throw new NullPointerException();
		int c = f.compareTo(o.first);
		if (c == 0) c = s.compareTo(o.second);
		return c;
	}

}
