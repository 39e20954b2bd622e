/*
 * XOR cipher for a stream whose total length size is known, keyed by four bytes from a hash of the
 * file name. The first and last 128 bytes are XORed with the repeating key; between them only
 * 4-byte blocks are, with gaps widening along a Fibonacci run. XOR undoes itself, so the same key
 * and size restore the input, but bytes must pass in order since index and start carry the
 * position.
 */
package com.veldevo.utils.fastcipher;

import com.veldevo.utils.Algorythms;

import java.io.File;

public class FastCipher {
	protected static final int HEAD_CYPHER_LENGTH = 128;
	protected static final int TAIL_CYPHER_LENGTH = 128;

	// File encryption focused cipher algorism.

	int start, size, index;
	int fibo0, fibo1;
	int[] key;

	FastCipher(int[] key, int size) {
		reset();
		this.key = key;
		this.size = size;
	}

	FastCipher(File file, int[] key) {
		this(key, (int) file.length());
	}

	FastCipher(File file, int size) {
		this(generateKey(file), size);
	}

	FastCipher(File file) {
		this(file, (int) file.length());
	}

	void reset() {
		start = HEAD_CYPHER_LENGTH;
		index = 0;
		fibo0 = 0;
		fibo1 = 1;
	}

	static int[] generateKey(File file) {
		int hashCode = Algorythms.hashCode(file.getName());
		int[] key = new int[] { hashCode & 0xff, hashCode >>> 8 & 0xff,
				hashCode >>> 16 & 0xff, hashCode >>> 24 & 0xff, };
		return key;
	}

	/**
	 * Middle blocks begin at 128, 132, 140, 152, 172: after each block fibo1 becomes 1, 2, 3, 5 in
	 * turn and start moves on by four times that.
	 */
	int process(int b) {
		int data = b;

		if (index < HEAD_CYPHER_LENGTH) {
			data = (b ^ key[index & 0x3]) & 0xff;
			index++;
		} else if (index >= size - TAIL_CYPHER_LENGTH) {
			data = (b ^ key[(index - (size - TAIL_CYPHER_LENGTH)) & 0x3]) & 0xff;
			index++;
		} else {
			if (index < start) {
				index++;
			} else {
				data = (b ^ key[index - start]) & 0xff;
				index++;

				if (index >= start + 4) {
					int tmp = fibo1;
					fibo1 = fibo1 + fibo0;
					fibo0 = tmp;

					start += fibo1 * 4;
				}
			}
		}

		return data;
	}

	void process(byte[] b, int off, int len) {
		int end = off + len;
		for (int i = off; i < end; i++) {
			if (index < HEAD_CYPHER_LENGTH) {
				b[i] = (byte) ((b[i] ^ key[(index) & 0x3]) & 0xff);
				index++;
			} else if (index >= size - TAIL_CYPHER_LENGTH) {
				b[i] = (byte) ((b[i] ^ key[(index - (size - TAIL_CYPHER_LENGTH)) & 0x3]) & 0xff);
				index++;
			} else {
				boolean processable = false;

				// Bytes before start are skipped in bulk, the minus one making up for the loop's
				// i++; if the jump passes the tail start, i and index step back together so tail
				// bytes are still XORed.
				if (index < start) {
					if (index + (end - i) <= start) {
						index += (end - i);
						i = end - 1;
					} else {
						i += (start - index) - 1;
						index = start;
						processable = false;
					}

					if (index > size - TAIL_CYPHER_LENGTH) {
						i -= index - (size - TAIL_CYPHER_LENGTH);
						index = size - TAIL_CYPHER_LENGTH;
					}
				} else {
					processable = true;
				}

				if (processable) {
					b[i] = (byte) ((b[i] ^ key[index - start]) & 0xff);
					index++;

					if (index >= start + 4) {
						int tmp = fibo1;
						fibo1 = fibo1 + fibo0;
						fibo0 = tmp;
						start += fibo1 * 4;
					}
				}
			}
		}
	}

	public static boolean checkHeader(byte[] header, byte[] data, File file) {
		int[] key = generateKey(file);
		boolean result = true;
		for (int i = 0; i < header.length; i++) {
			if (((data[i] ^ key[i & 0x3]) & 0xff) != (header[i] & 0xff)) {
				result = false;
				break;
			}
		}
		return result;
	}
}
