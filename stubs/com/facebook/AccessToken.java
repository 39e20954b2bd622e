// Stand-in for the Facebook Android SDK's AccessToken: the token of the local account (see LocalGraph).
package com.facebook;

public final class AccessToken
{
	private static AccessToken current;

	private final String userId;

	AccessToken(String userId)
	{
		this.userId = userId;
	}

	public static synchronized AccessToken getCurrentAccessToken()
	{
		return current;
	}

	public static synchronized void setCurrentAccessToken(AccessToken accessToken)
	{
		current = accessToken;
	}

	public String getUserId()
	{
		return userId;
	}
}
