/*
 * Ciphers bytes with FastCipher on their way into a SafeFileOutputStream, keyed by the target
 * file's name; size must be the total byte count to be written, since the tail region is placed
 * from it.
 */
package com.veldevo.utils.fastcipher;

import com.veldevo.utils.SafeFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FastCipherOutputStream extends SafeFileOutputStream {
	private FastCipher fastCipher;

	public FastCipherOutputStream(File file, int size)
			throws FileNotFoundException {
		super(file);
		fastCipher = new FastCipher(file, size);
	}

	public FastCipherOutputStream(File file, String tmpExt, int size)
			throws FileNotFoundException {
		super(file, tmpExt);
		fastCipher = new FastCipher(file, size);
	}

	public FastCipherOutputStream(String path, int size)
			throws FileNotFoundException {
		this(new File(path), size);
	}

	@Override
	public void write(int b) throws IOException {
		super.write(fastCipher.process(b));
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// The caller's array is ciphered in place, so its contents change.
		fastCipher.process(b, off, len);
		super.write(b, off, len);
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}
}
