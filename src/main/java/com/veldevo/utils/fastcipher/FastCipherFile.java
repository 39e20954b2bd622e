/*
 * Ciphers a file in place on disk with the FastCipher layout, using the length the file had when
 * this object was built. Processing reads each byte, seeks back and overwrites it, and after each
 * middle block seeks straight to the next, clamped to the tail start, so skipped gaps are never
 * read.
 */
package com.veldevo.utils.fastcipher;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FastCipherFile extends FastCipher {

	private File file;
	private int data;

	public FastCipherFile(File file) {
		super(file);
		this.file = file;
	}

	public FastCipherFile(String path) {
		this(new File(path));
	}

	FastCipherFile(File file, int[] key) {
		super(file, key);
		this.file = file;
	}

	FastCipherFile(String path, int[] key) {
		this(new File(path), key);
	}

	/**
	 * Returns false on any I/O error, which can leave the file partly ciphered; close errors are
	 * only printed.
	 */
	public boolean process() {
		boolean error = false;

		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			process(raf);
		} catch (IOException e) {
			e.printStackTrace();
			error = true;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return !error;
	}

	void process(RandomAccessFile file) throws IOException {
		reset();

		file.seek(0);

		while (index < size) {
			if (index < HEAD_CYPHER_LENGTH) {
				data = (file.read() ^ key[(index) & 0x3]) & 0xff;
				// read moved the pointer one past index, so it is sent back before writing.
				file.seek(index);
				file.write(data);
				index++;
			} else if (index >= size - TAIL_CYPHER_LENGTH) {
				data = (file.read() ^ key[(index - (size - TAIL_CYPHER_LENGTH)) & 0x3]) & 0xff;
				file.seek(index);
				file.write(data);
				index++;
			} else {
				data = (file.read() ^ key[index - start]) & 0xff;
				file.seek(index);
				file.write(data);
				index++;

				if (index >= start + 4) {
					int tmp = fibo1;
					fibo1 = fibo1 + fibo0;
					fibo0 = tmp;
					start += fibo1 * 4;
					index = Math.min(start, size - TAIL_CYPHER_LENGTH);
					file.seek(index);
				}
			}
		}
	}
}
