/*
 * Reads the whole stream given to onRead into memory in 8192-byte chunks until read reports no
 * more bytes; getData returns null before onRead has run.
 */
package com.veldevo.utils.fastcipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CipheredFileReader extends CipheredFileReadable {
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	@Override
	public void onRead(InputStream is) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] temp = new byte[8192];
		int readSize;
		while ((readSize = is.read(temp)) > 0) {
			bout.write(temp, 0, readSize);
		}
		data = bout.toByteArray();
	}
}
