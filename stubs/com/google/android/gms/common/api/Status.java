// Stand-in for Google Play services' Status.
package com.google.android.gms.common.api;

/**
 * Unlike the library's Status, this one has no getStatusCode or isSuccess.
 */
public final class Status
{
	public static final int SUCCESS = 0;

	private final int statusCode;

	public Status(int statusCode)
	{
		this.statusCode = statusCode;
	}

	@Override
	public String toString()
	{
		return "Status{statusCode=" + statusCode + "}";
	}
}
