/*
 * Writes into a sibling file named by the target path plus an extension, ".tmp" by default. After
 * writing, copyFromTmp deletes the target and renames the temporary file onto it.
 */
package com.veldevo.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SafeFileOutputStream extends FileOutputStream
{

	private File file;
	private final String tmpExt;

	public SafeFileOutputStream(File file) throws FileNotFoundException {
		this(file, ".tmp");
	}

	public SafeFileOutputStream(File file, String ext) throws FileNotFoundException {
		super(file.getPath() + ext);
		this.file = file;
		tmpExt = ext;
	}

	public void copyFromTmp() {
		file.delete();
		(new File(file.getPath() + tmpExt)).renameTo(file);
	}

}
