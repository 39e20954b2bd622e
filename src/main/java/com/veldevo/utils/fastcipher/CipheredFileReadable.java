/*
 * Base for read callbacks: CipheredFileUtil.load hands its deciphered, unzipped stream to onRead,
 * and param carries any caller value for subclasses.
 */
package com.veldevo.utils.fastcipher;

import java.io.IOException;
import java.io.InputStream;

public abstract class CipheredFileReadable {
	protected Object param;

	public CipheredFileReadable(Object param) {
		this.param = param;
	}

	public CipheredFileReadable() {
		param = null;
	}

	public Object getParam() {
		return param;
	}

	public abstract void onRead(InputStream is) throws IOException;
}
