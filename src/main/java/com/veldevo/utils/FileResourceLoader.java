/*
 * A ResourceLoader backed by a file, identified by its absolute path, which is also passed to
 * setPath. Image size queries report 0.
 */
package com.veldevo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileResourceLoader extends ResourceLoader
{
	private static final long	serialVersionUID	= 1601472924620113649L;
	protected File				file;

	public FileResourceLoader(File file)
	{
		this.file = file;
		setPath(file.getAbsolutePath());
	}

	@Override
	public int getImageHeight()
	{
		return 0;
	}

	@Override
	public int getImageWidth()
	{
		return 0;
	}

	@Override
	public String getUniqueIdentifier()
	{
		return file.getAbsolutePath();
	}

	@Override
	protected final InputStream openInputStreamRaw() throws IOException
	{
		// Opens a new FileInputStream on each call.
		return new FileInputStream(file);
	}
}
