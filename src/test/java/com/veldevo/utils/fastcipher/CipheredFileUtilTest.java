package com.veldevo.utils.fastcipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CipheredFileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static byte[] randomBytes(int n) {
		byte[] data = new byte[n];
		new Random(7).nextBytes(data);
		return data;
	}

	@Test
	public void zippedAndCipheredFileReadsBack() throws Exception {
		File file = new File(tmp.getRoot(), "save.dat");
		byte[] data = randomBytes(5000);

		assertTrue(CipheredFileUtil.zipAndSave(file, new CipheredFileWriter(data)));
		CipheredFileReader reader = new CipheredFileReader();
		assertTrue(CipheredFileUtil.load(file, reader));

		assertArrayEquals(data, reader.getData());
	}

	/** A save whose file cannot be put in place reports failure, so the caller keeps the old version. */
	@Test
	public void saveThatCannotReplaceTheTargetFails() throws Exception {
		File file = new File(tmp.getRoot(), "save.dat");
		file.mkdir();
		new File(file, "x").createNewFile();

		assertFalse(CipheredFileUtil.zipAndSave(file, new CipheredFileWriter(randomBytes(10))));
	}

	/** The head, the skipped and ciphered middle parts and the tail decode alike byte by byte and in odd chunks. */
	@Test
	public void streamWrittenFileReadsBackByteAndChunkWise() throws Exception {
		File file = new File(tmp.getRoot(), "stream.bin");
		byte[] data = randomBytes(3001);
		// write(byte[], ...) ciphers the array in place, so it gets a copy
		byte[] copy = data.clone();
		FastCipherOutputStream os = new FastCipherOutputStream(file, data.length);
		os.write(copy, 0, 1000);
		for (int i = 1000; i < 1100; i++) {
			os.write(copy[i]);
		}
		os.write(copy, 1100, data.length - 1100);
		os.close();
		os.copyFromTmp();

		InputStream in = new FastCipherInputStream(file);
		byte[] bytewise = new byte[data.length];
		for (int i = 0; i < bytewise.length; i++) {
			bytewise[i] = (byte) in.read();
		}
		assertEquals(-1, in.read());
		in.close();
		assertArrayEquals(data, bytewise);

		in = new FastCipherInputStream(file);
		ByteArrayOutputStream chunked = new ByteArrayOutputStream();
		byte[] buf = new byte[37];
		int n;
		while ((n = in.read(buf, 0, buf.length)) > 0) {
			chunked.write(buf, 0, n);
		}
		in.close();
		assertArrayEquals(data, chunked.toByteArray());
	}
}
