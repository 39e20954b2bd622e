package com.veldevo.utils.fastcipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file written by FastCipherOutputStream or FastCipherFile, undoing the cipher. The key
 * comes from the file's name and the cipher regions from its length, as on the writing side.
 */
public class FastCipherInputStream extends InputStream {
	private InputStream in;
	private FastCipher fastCipher;

	public FastCipherInputStream(File file) throws FileNotFoundException {
		in = new FileInputStream(file);
		fastCipher = new FastCipher(file);
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		return b < 0 ? b : fastCipher.process(b);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		if (n > 0) {
			fastCipher.process(b, off, n);
		}
		return n;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
