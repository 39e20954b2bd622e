/*
 * Common type for byte slices, exposing only their length.
 */
package com.veldevo.utils;

public interface ByteSomething
{
	public int getLength();
}
