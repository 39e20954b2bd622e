// Stand-in for the Facebook Android SDK's FacebookSdk: keeps the application context for the local account (no Facebook service is reached).
package com.facebook;

import android.content.Context;

public final class FacebookSdk
{
	private static Context applicationContext;

	private FacebookSdk()
	{
	}

	/**
	 * Keeps the application context and restores a login saved by an earlier run.
	 */
	public static synchronized void sdkInitialize(Context context)
	{
		applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		LocalGraph.get().restore(applicationContext);
	}

	public static synchronized Context getApplicationContext()
	{
		return applicationContext;
	}
}
