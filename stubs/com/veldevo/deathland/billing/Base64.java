// Stand-in for the store's in-app billing helper (Base64): standard Base64 through java.util.Base64.
package com.veldevo.deathland.billing;

public final class Base64
{
	private Base64()
	{
	}

	public static String encode(byte[] source)
	{
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
