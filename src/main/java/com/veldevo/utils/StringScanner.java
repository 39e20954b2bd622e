/*
 * Splits a string on one separator character, reading tokens left to right from a start offset.
 * Each next-style call finds the following separator, parses the text before it and moves readPos
 * past it. It sets finished, which hasNext reports, when no separator remains or the one found is
 * the trailing one. For "12,ab,3.5," nextInt gives 12, next gives "ab", and nextFloat gives 3.5
 * and ends the scan.
 */
package com.veldevo.utils;

public class StringScanner {

	int readPos = 0;
	String buff = null;
	boolean finished = false;
	boolean lastIsSeparator = false;
	char separator;

	public StringScanner(String s, int startOffs, char separ) {
		readPos = startOffs;
		buff = s;
		separator = separ;

		// An empty input is finished at once; a null input throws NullPointerException here.
		if(s.equals("")) finished=true;
		else if(s.charAt(s.length()-1) == separ) lastIsSeparator = true;
	}

	public int nextInt() {
		// Searching from readPos + 1 makes a numeric token at least one character long. next and
		// skipNext search from readPos instead, so they return an empty token between adjacent
		// separators.
		int separPos = buff.indexOf(separator, readPos + 1);
		if(separPos == -1) {
			separPos = buff.length();
			finished = true;
		} else if (lastIsSeparator && separPos == buff.length() - 1) {
			finished = true; //SEPARATOR IS LAST!
		}
		int returnInt = Integer.parseInt(buff.substring(readPos, separPos));
		readPos = separPos + 1;
		return returnInt;
	}

	public long nextLong() {
		return nextLong(10);
	}

	public long nextLong(int radix) {
		int separPos = buff.indexOf(separator, readPos + 1);
		if(separPos==-1) {
			separPos = buff.length();
			finished = true;
		} else if (lastIsSeparator && separPos == buff.length() - 1) {
			finished = true; //SEPARATOR IS LAST!
		}
		// The radix applies to the token text, so "ff" with radix 16 gives 255.
		long returnInt = Long.parseLong(buff.substring(readPos, separPos), radix);
		readPos = separPos + 1;
		return returnInt;
	}

	public float nextFloat() {
		int separPos = buff.indexOf(separator, readPos + 1);
		if (separPos == -1) {
			separPos = buff.length();
			finished = true;
		} else if (lastIsSeparator && separPos == buff.length() - 1) {
			finished = true; //SEPARATOR IS LAST!
		}
		float returnFloat = Float.parseFloat(buff.substring(readPos, separPos));
		readPos = separPos + 1;
		return returnFloat;
	}

	public double nextDouble() {
		int separPos = buff.indexOf(separator, readPos + 1);
		if (separPos == -1) {
			separPos = buff.length();
			finished = true;
		} else if (lastIsSeparator && separPos == buff.length() - 1) {
			finished = true; //SEPARATOR IS LAST!
		}
		double returnDouble = Double.parseDouble(buff.substring(readPos, separPos));
		readPos = separPos + 1;
		return returnDouble;
	}

	public String next() {
		int separPos = buff.indexOf(separator, readPos);
		if (separPos == -1) {
			separPos = buff.length();
			finished = true;
		} else if (lastIsSeparator && separPos == buff.length() - 1) {
			finished = true; //SEPARATOR IS LAST!
		}
		String returnString = buff.substring(readPos, separPos);
		readPos = separPos + 1;
		return returnString;
	}

	public Class<?> getNextType() {
		// Classifies the next token without moving readPos or setting finished, trying Integer,
		// then Long, then Float, else String; "3000000000" is too big for int and yields Long.
		int separPos = buff.indexOf(separator, readPos + 1);
		if (separPos == -1) {
			separPos = buff.length();
		}
		Class<?> c;
		try {
			Integer.parseInt(buff.substring(readPos, separPos));
			c = Integer.class;
		} catch(NumberFormatException e) {
			try {
				Long.parseLong(buff.substring(readPos, separPos));
				c = Long.class;
			} catch(NumberFormatException ex) {
				try {
					Float.parseFloat(buff.substring(readPos, separPos));
					c = Float.class;
				} catch(NumberFormatException ez) {
					c=String.class;
				}
			}
		}
		return c;
	}

	public String allRemaining() {
		// Past the end once the last token is read.
		if (readPos >= (lastIsSeparator ? buff.length() - 1 : buff.length())) return "";
		// A trailing separator is left out of the returned text.
		return lastIsSeparator ? buff.substring(readPos, buff.length() - 1) :
		  buff.substring(readPos);
	}

	public boolean hasNext() {
		return !finished;
	}

	public int skipNext() {
		int separPos = buff.indexOf(separator, readPos);
		if(separPos==-1) {
			separPos = buff.length();
			finished = true;
		} else if (lastIsSeparator && separPos == buff.length() - 1) {
			finished = true; //SEPARATOR IS LAST!
		}
		// Returns the skipped token's length, which is 0 for an empty token.
		int ret = separPos - readPos;
		readPos = separPos + 1;
		return ret;
	}

	@Override
	public String toString() {
		return allRemaining();
	}

}
