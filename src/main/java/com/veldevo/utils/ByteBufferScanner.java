/*
 * Reads separator-delimited tokens from a ByteBuffer range, parsing them as int, long or String or
 * returning ByteBufferReference slices. Separators are found with absolute get calls, but parsing
 * moves the buffer's position and copies the token into tmpBuffer, so these reads change the
 * parent buffer's position. readPos and finished advance as in ByteArrayScanner.
 */
package com.veldevo.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/** 貧乏人のためのScanner。String.split("")やBufferedReader().readLine()の合わせ技みたいな */
public class ByteBufferScanner implements Scanner
{
	boolean		finished	= false;
	/**
	 * Scratch space reused by every parsing read, so a token read as int, long or String must fit
	 * in 4096 bytes.
	 */
	byte[]		tmpBuffer	= new byte[4096];
	ByteBuffer	buff;
	int			readPos;
	int			endPos;
	char		separator;

	public ByteBufferScanner(ByteBufferReference buffer, char separator)
	{
		this.buff = buffer.getParentBuffer();
		this.readPos = buffer.getStartOffset();
		this.endPos = buffer.getStartOffset() + buffer.getLength();
		this.separator = separator;

		//とりあえず、内部でのチェック。
		checkEndPos();
	}

	/**
	 * End Posに最後のセパレータが存在する場合、セパレータを-1して、最後のセパレータが無いようにする。
	 * <br>
	 * そうしないと、最後のセパレータのせいでhasNext()がfalseになり<br>
	 * 最後の文字がキャプチャできないバグを回避するため。
	 */
	private void checkEndPos()
	{
		// Reads the byte just before endPos, so the range must be non-empty.
		if(buff.get(endPos - 1) == separator)
		{
			endPos -= 1;
		}
	}

	@Override
	public int nextInt()
	{
		// Starts one byte past readPos, so the first byte is always in the token; "-5,7" gives -5,
		// then 7.
		int separPos = indexOf(separator, readPos + 1);
		if(separPos == -1)
		{
			separPos = endPos;
			finished = true;
		}
		int len = separPos - readPos;
		((Buffer) buff).position(readPos);
		buff.get(tmpBuffer, 0, len);
		// Decoded with the platform default charset.
		int returnInt = Integer.parseInt(new String(tmpBuffer, 0, len));
		readPos = separPos + 1;
		return returnInt;
	}

	@Override
	public long nextLong()
	{
		return nextLong(10);
	}

	public long nextLong(int base)
	{
		int separPos = indexOf(separator, readPos + 1);
		if(separPos == -1)
		{
			separPos = endPos;
			finished = true;
		}
		int len = separPos - readPos;
		((Buffer) buff).position(readPos);
		buff.get(tmpBuffer, 0, len);
		long returnLong = Long.parseLong(new String(tmpBuffer, 0, len), base);
		readPos = separPos + 1;
		return returnLong;
	}

	@Override
	public String nextString()
	{
		// Searches from readPos itself, so adjacent separators give an empty string.
		int separPos = indexOf(separator, readPos);
		if(separPos == -1)
		{
			separPos = endPos;
			finished = true;
		}
		int len = separPos - readPos;
		((Buffer) buff).position(readPos);
		buff.get(tmpBuffer, 0, len);
		String returnString = new String(tmpBuffer, 0, len);
		readPos = separPos + 1;
		return returnString;
	}

	/**
	 * 次のセパレータまでの範囲を、元バッファをコピーせずに参照として返す。
	 */
	public ByteBufferReference nextByteBuffer()
	{
		int separPos = indexOf(separator, readPos);
		if(separPos == -1)
		{
			separPos = endPos;
			finished = true;
		}

		ByteBufferReference result = new ByteBufferReference(buff, readPos, separPos - readPos);
		readPos = separPos + 1;
		return result;
	}

	/**
	 * 指定サイズの範囲を、元バッファをコピーせずに参照として返す。
	 */
	@Override
	public ByteBufferReference nextByteBuffer(int size)
	{
		// Not bounds-checked, and finished stays unchanged.
		ByteBufferReference result = new ByteBufferReference(buff, readPos, size);
		readPos += size;
		return result;
	}

	public boolean hasNext()
	{
		return !finished;
	}

	public int skipNext()
	{
		int separPos = indexOf(separator, readPos);
		if(separPos == -1)
		{
			separPos = endPos;
			finished = true;
		}
		int ret = separPos - readPos;
		readPos = separPos + 1;
		return ret;
	}

	/**
	 * 第二引数で開始地点を指定可能
	 * 
	 * @param ch
	 * @param fromIndex
	 */
	private int indexOf(char ch, int fromIndex)
	{
		for(int i = fromIndex; i < endPos; i++)
		{
			// The byte is sign-extended, so only separators 0-127 can match.
			if(buff.get(i) == ch)
			{
				return i;
			}
		}
		//失敗値を返す。
		return -1;
	}
}
