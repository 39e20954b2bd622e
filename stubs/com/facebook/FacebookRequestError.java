// Stand-in for the Facebook Android SDK's FacebookRequestError: the error of a request the local graph cannot answer.
package com.facebook;

public final class FacebookRequestError
{
	private final String errorMessage;

	FacebookRequestError(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	@Override
	public String toString()
	{
		return "FacebookRequestError: " + errorMessage;
	}
}
