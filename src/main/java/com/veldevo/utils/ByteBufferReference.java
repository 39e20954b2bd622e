/*
 * Describes a slice of a ByteBuffer by parent buffer, absolute start offset and length, shared
 * with scanners and streams without copying. The slice is not checked against the buffer's limit.
 */
package com.veldevo.utils;

import java.nio.ByteBuffer;

public class ByteBufferReference implements ByteSomething
{
	private ByteBuffer	parentBuffer;
	private int			startOffset;
	private int			length;

	public ByteBufferReference(ByteBuffer parentBuffer, int startOffset, int length)
	{
		this.parentBuffer = parentBuffer;
		this.startOffset = startOffset;
		this.length = length;
	}

	public ByteBuffer getParentBuffer()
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

	public void setParentBuffer(ByteBuffer parentBuffer)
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
