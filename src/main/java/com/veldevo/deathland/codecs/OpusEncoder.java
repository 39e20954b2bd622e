/*
 * Wraps a native encoder referenced by a long handle that create() obtains and that encode and
 * dispose pass back to native code.
 */
package com.veldevo.deathland.codecs;

public class OpusEncoder {

	long handle;
	
	static
	{
		System.loadLibrary("codecs");
	}
	
	OpusEncoder(long handle)
	{
		this.handle = handle;
	}
	
	private static native long createEncoder();
	public static OpusEncoder create()
	{
		return new OpusEncoder(createEncoder());
	}
	
	public static native int encode(long handle, short[] pcmBuffer, int pcmOffset, byte[] streamBuffer, int streamOffset);
	/**
	 * No sample count is passed, so how much PCM is read from pcmOffset is decided natively.
	 */
	public int encode(short[] pcmBuffer, int pcmOffset, byte[] streamBuffer, int streamOffset)
	{
		return encode(handle, pcmBuffer, pcmOffset, streamBuffer, streamOffset);
	}
	
	private static native void dispose(long handle);
	public void dispose()
	{
		dispose(handle);
	}
	
}
