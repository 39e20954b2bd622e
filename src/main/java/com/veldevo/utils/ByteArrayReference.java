/*
 * Describes a slice of a byte array by parent array, absolute start offset and length, so scanners
 * can hand out tokens without copying. Nothing checks the slice against the array bounds, and the
 * setters can move it.
 */
package com.veldevo.utils;

public class ByteArrayReference implements ByteSomething
{
	private byte[] parentBuffer;
	private int startOffset;
	private int length;

	public ByteArrayReference(byte[] parentBuffer, int startOffset, int length)
	{
		this.parentBuffer = parentBuffer;
		this.startOffset = startOffset;
		this.length = length;
	}

	public byte[] getParentBuffer()
	{
		return parentBuffer;
	}

	public int getStartOffset()
	{
		return startOffset;
	}

	public int getLength()
	{
		return length;
	}

	public void setParentBuffer(byte[] parentBuffer)
	{
		this.parentBuffer = parentBuffer;
	}

	public void setStartOffset(int startOffset)
	{
		this.startOffset = startOffset;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

}
