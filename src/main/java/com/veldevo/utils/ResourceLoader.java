/*
 * Base for resources whose bytes come from a subclass's openInputStreamRaw, which must reopen the
 * source on each call. The first four bytes are read once to detect a ZIP local header, and the
 * data is then read from a fresh stream. For ZIP data that stream is moved to the first entry, so
 * only that entry's bytes come back. Subclasses also report an image size and an identifier.
 */
package com.veldevo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.zip.ZipInputStream;

public abstract class ResourceLoader implements Serializable {

	private static final long  serialVersionUID = -8453146540864382375L;

	protected static final byte[] zipHeader = {0x50, 0x4B, 0x03, 0x04};
	protected String resPath;

	public ResourceLoader() {
		setPath(null);
	}

	public ResourceLoader(String path) {
		setPath(path);
	}

	public void setPath(String resPath) {
		this.resPath = resPath;
	}

	public String getPath() {
		return resPath;
	}

	public byte[] getByteData() {
		InputStream in = null;
		ByteArrayOutputStream data = null;
		boolean opened = false;

		try {
			in = openInputStream();
			data = new ByteArrayOutputStream();

			byte[] res = new byte[10000];
			int count;

			// Copies the whole stream in 10000-byte chunks; any exception is printed and makes the
			// method return null rather than partial data.
			while ((count = in.read(res)) != -1)
			data.write(res, 0, count);

			opened = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return opened ? data.toByteArray() : null;
	}

	public String getStringData() {
		byte[] data = getByteData();
		// Decodes with the platform default charset.
		return data != null ? new String(data) : null;
	}

	public InputStream openInputStream() throws IOException {
		InputStream in;
		if (isZipFile()) {
			in = new ZipInputStream(openInputStreamRaw());
			try {
				((ZipInputStream) in).getNextEntry();
			} catch (IOException | RuntimeException e) {
				in.close();
				throw e;
			}
		} else in = openInputStreamRaw();
		return in;
	}

	private boolean isZipFile() {
		InputStream is = null;
		byte[] head = new byte[4];

		try {
			is = openInputStreamRaw();
			// If opening or reading fails, the error is printed and the header check runs on
			// whatever was read.
			is.read(head,0,head.length);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return isZipHeader(head);
	}

	protected static boolean isZipHeader(byte[] head) {
		for (int i=0; i<zipHeader.length; i++) {
			if (head[i] != zipHeader[i]) return false;
		}

		return true;
	}

	public abstract int getImageWidth();

	public abstract int getImageHeight();

	public abstract String getUniqueIdentifier();

	protected abstract InputStream openInputStreamRaw() throws IOException;

}
