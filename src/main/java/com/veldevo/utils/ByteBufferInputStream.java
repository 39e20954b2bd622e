/*
 * Exposes a ByteBufferReference range as an InputStream, reading straight from the parent buffer
 * and moving its position. The stream ends when the position reaches the end of the range, and
 * mark and reset use the buffer's own mark.
 */
package com.veldevo.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferInputStream extends InputStream
{

	private ByteBuffer	buffer;
	private int			length;

	public ByteBufferInputStream(ByteBufferReference reference)
	{
		this.buffer = reference.getParentBuffer();
		((Buffer) buffer).position(reference.getStartOffset());
		// An absolute end position, start offset plus length, not a byte count.
		this.length = reference.getStartOffset() + reference.getLength();
	}

	@Override
	public int available()
	{
		return length - buffer.position();
	}

	@Override
	public void close()
	{
		// closeする必要はない
	}

	@Override
	public void mark(int readlimit)
	{
		((Buffer) buffer).mark();
	}

	@Override
	public boolean markSupported()
	{
		return true;
	}

	@Override
	public int read() throws IOException
	{
		if(this.available() <= 0)
			return -1;
		return buffer.get() & 0xFF;
	}

	@Override
	public int read(byte[] b)
	{
		return this.read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len)
	{
		// Clamped to what is left: a zero len returns 0 while bytes remain, and -1 once the range
		// is used up.
		if(len > this.available())
			len = this.available();

		if(len > 0)
		{
			buffer.get(b, off, len);
		}
		else if(len < 0 || this.available() <= 0)
		{
			len = -1;
		}
		return len;
	}

	@Override
	public void reset()
	{
		((Buffer) buffer).reset();
	}

}
