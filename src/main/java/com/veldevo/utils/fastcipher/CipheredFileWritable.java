/*
 * Base for write callbacks: CipheredFileUtil.zipAndSave calls onWrite with the open zip entry
 * stream, and param carries any caller value.
 */
package com.veldevo.utils.fastcipher;

import java.io.IOException;
import java.io.OutputStream;

public abstract class CipheredFileWritable {
	protected Object param;

	public CipheredFileWritable(Object param) {
		this.param = param;
	}

	public CipheredFileWritable() {
		this.param = null;
	}

	public Object getParam() {
		return param;
	}

	public abstract void onWrite(OutputStream os) throws IOException;
}
