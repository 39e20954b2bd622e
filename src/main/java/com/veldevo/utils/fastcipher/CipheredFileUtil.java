/*
 * Saves and loads files that are a single-entry zip archive ciphered with FastCipher, passing the
 * payload through writer and reader callbacks. Saving zips into a .tmp file, ciphers it in place,
 * then moves it over the target; loading reverses both as a stream. Errors are printed and
 * reported as false, not thrown.
 */
package com.veldevo.utils.fastcipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CipheredFileUtil {
	public static boolean zipAndSave(File outFile,
			CipheredFileWritable cipheredFileWriter) {
		boolean error = false;
		ZipOutputStream zos = null;

		File tmpFile = new File(outFile.getPath() + ".tmp");

		try {
			zos = new ZipOutputStream(new FileOutputStream(tmpFile));
			zos.putNextEntry(new ZipEntry(outFile.getName() + "/"
					+ outFile.getName()));
			cipheredFileWriter.onWrite(zos);
			zos.closeEntry();
			zos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		boolean success = false;
		if (!error) {
			// The key comes from outFile, not tmpFile, because generateKey hashes the file name,
			// so the bytes are keyed by the name the file ends up with; the size is read from
			// tmpFile here, after the zip stream is closed.
			FastCipherFile fcf = new FastCipherFile(tmpFile,
					FastCipher.generateKey(outFile));

			boolean successResult = fcf.process();
			if (!successResult) {
				tmpFile.delete();
			} else {
				// The old target is removed only after a successful cipher; the result is whatever
				// renameTo reports.
				outFile.delete();
				success = tmpFile.renameTo(outFile);
			}
		}

		return success;
	}

	public static boolean zipAndSave(String outFilePath,
			CipheredFileWritable cipheredFileWriter) {
		return zipAndSave(new File(outFilePath), cipheredFileWriter);
	}

	public static boolean load(File inFile,
			CipheredFileReadable cipheredFileReader) {
		InputStream is = null;
		boolean error = false;
		try {
			is = openInputStream(inFile);
			cipheredFileReader.onRead(is);
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					error = true;
				}
			}
		}

		return !error;
	}

	/**
	 * Returns a zip stream positioned at the first entry, which the caller must close; if moving
	 * to that entry fails, the stream is closed here and the exception rethrown.
	 */
	public static InputStream openInputStream(File inFile) throws IOException {
		FastCipherInputStream fci = new FastCipherInputStream(inFile);
		ZipInputStream zis = new ZipInputStream(fci);
		try {
			zis.getNextEntry();
		} catch (IOException | RuntimeException e) {
			zis.close();
			throw e;
		}
		return zis;
	}

	public static boolean load(String inFilePath,
			CipheredFileReadable cipheredFileReader) {
		return load(new File(inFilePath), cipheredFileReader);
	}
}
