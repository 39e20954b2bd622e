/*
 * A boolean flag whose synchronized accessors make updates visible across threads.
 */
package com.veldevo.utils;

public class LoadFlag
{
	private boolean	loaded	= false;

	public synchronized boolean isLoaded()
	{
		return loaded;
	}
	public synchronized void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

}
