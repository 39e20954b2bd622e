/*
 * Keeps a single eagerly created instance, reached through get, whose init fetches
 * FirebaseAnalytics for the DeathLand context.
 */
package com.veldevo.deathland.firebase;

import com.veldevo.deathland.DeathLand;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseManager
{
	private static FirebaseManager self = new FirebaseManager();
	public static FirebaseManager get()
	{
		return self;
	}

	private FirebaseAnalytics analytics;

	public void init()
	{
		DeathLand context = DeathLand.getContext();

		analytics = FirebaseAnalytics.getInstance(context);
	}
}
