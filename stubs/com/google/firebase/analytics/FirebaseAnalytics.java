// Stand-in for Firebase Analytics' FirebaseAnalytics: a plain instance, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics
{
	private static FirebaseAnalytics instance;

	private FirebaseAnalytics()
	{
	}

	public static synchronized FirebaseAnalytics getInstance(Context context)
	{
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}
}
