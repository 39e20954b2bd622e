/*
 * Writes one byte array as the whole payload; the array is held by reference, so changes before
 * saving show in the output.
 */
package com.veldevo.utils.fastcipher;

import java.io.IOException;
import java.io.OutputStream;

public class CipheredFileWriter extends CipheredFileWritable
{
	private byte[] data;
	
	public CipheredFileWriter(byte[] data) {
		this.data = data;
	}
	
	@Override
	public void onWrite(OutputStream os) throws IOException {
		os.write(data);
	}

}
