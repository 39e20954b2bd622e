// Stand-in for Crashlytics: the user identifier is only logged, no crash report is sent.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics
{
	private Crashlytics()
	{
	}

	public static void setUserIdentifier(String identifier)
	{
		Log.d("Crashlytics", "setUserIdentifier " + identifier);
	}
}
