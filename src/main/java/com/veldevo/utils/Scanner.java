/*
 * Contract for reading successive int, long, String and ByteSomething values.
 */
package com.veldevo.utils;

public interface Scanner {

	int nextInt();

	long nextLong();

	String nextString();

	ByteSomething nextByteBuffer(int wrapOffset);

}
