/*
 * Wraps a native decoder referenced by a long handle: create() obtains the handle, decode passes
 * it to native code with the input bytes and PCM output array, and dispose hands it back to native
 * code.
 */
package com.veldevo.deathland.codecs;

public class OpusDecoder {
	
	long handle;
	
	static
	{
		// Runs once, when the class is first initialised, so the native methods are bound before
		// create() can run.
		System.loadLibrary("codecs");
	}
	
	OpusDecoder(long handle)
	{
		this.handle = handle;
	}
	
	private static native long createDecoder();
	public static OpusDecoder create()
	{
		return new OpusDecoder(createDecoder());
	}
	
	public static native int decode(long handle, byte[] streamBuffer, int streamOffset, int streamSize, short[] pcmBuffer, int pcmOffset);
	public int decode(byte[] streamBuffer, int streamOffset, int streamSize, short[] pcmBuffer, int pcmOffset)
	{
		return decode(handle, streamBuffer, streamOffset, streamSize, pcmBuffer, pcmOffset);
	}
	
	private static native void dispose(long handle);
	public void dispose()
	{
		dispose(handle);
	}
}
