/*
 * Reads separator-delimited tokens from a byte array, parsing them as int, long or String or
 * returning ByteArrayReference slices. readPos moves past each token and its separator, and
 * finished is set once a token runs to endPos, which hasNext reports.
 */
package com.veldevo.utils;

public class ByteArrayScanner implements Scanner
{
	/**
	 * Set by the read that finds no further separator; that read still returns the last token.
	 */
	boolean		finished	= false;
	byte[]		buff;
	int			readPos;
	int			endPos;
	char		separator;

	public ByteArrayScanner(ByteArrayReference buffer, char separator)
	{
		this.buff = buffer.getParentBuffer();
		this.readPos = buffer.getStartOffset();
		this.endPos = buffer.getStartOffset() + buffer.getLength();
		this.separator = separator;

		//とりあえず、内部でのチェック。
		checkEndPos();
	}

	public ByteArrayScanner(byte[] buffer, int startOffset, char separator)
	{
		this.buff = buffer;
		this.readPos = startOffset;
		// 終端は配列の末尾
		this.endPos = buffer.length;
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
		// Reads the byte just before endPos, so the range must be non-empty; "12,34," ends with
		// endPos 5.
		if (buff[endPos-1]==separator){
			endPos -= 1;
		}
	}

	@Override
	public int nextInt()
	{
		// The search starts one byte past readPos, so the first byte always belongs to the token.
		// For "12,34" the comma at 2 gives "12"; the next call finds none, parses "34" up to
		// endPos and sets finished.
		int separPos = indexOf(separator, readPos + 1);
		if(separPos == -1)
		{
			separPos = endPos;
			finished = true;
		}
		// Decoded with the platform default charset; a non-numeric token throws
		// NumberFormatException.
		int returnInt = Integer.parseInt(new String(buff, readPos, separPos - readPos));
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
		long returnLong = Long.parseLong(new String(buff, readPos, separPos - readPos), base);
		readPos = separPos + 1;
		return returnLong;
	}

	@Override
	public String nextString()
	{
		// Unlike nextInt and nextLong, the search starts at readPos, so adjacent separators give
		// an empty string.
		int separPos = indexOf(separator, readPos);
		if(separPos == -1)
		{
			separPos = endPos;
			finished = true;
		}
		String returnString = new String(buff, readPos, separPos - readPos);
		readPos = separPos + 1;
		return returnString;
	}

	/**
	 * 次のセパレータまでの範囲を、元配列をコピーせずに参照として返す。
	 */
	public ByteArrayReference nextByteArray()
	{
		int separPos = indexOf(separator, readPos);
		if(separPos == -1)
		{
			separPos = endPos;
			finished = true;
		}

		ByteArrayReference result = new ByteArrayReference(buff, readPos, separPos - readPos);
		readPos = separPos + 1;
		return result;
	}

	/**
	 * 指定サイズの範囲を、元配列をコピーせずに参照として返す。
	 */
	public ByteArrayReference nextByteArray(int size)
	{
		// Not bounds-checked and leaves finished unchanged; the next read starts right after these
		// bytes.
		ByteArrayReference result = new ByteArrayReference(buff, readPos, size);
		readPos += size;
		return result;
	}

	@Override
	public ByteSomething nextByteBuffer(int intValue)
	{
		return nextByteArray(intValue);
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
		for (int i=fromIndex; i<endPos; i++){
			// The byte is sign-extended before comparing with the char, so only separators 0-127
			// can match.
			if (buff[i]== ch){
				return i;
			}
		}

		//失敗値を返す。
		return -1;
	}


}
