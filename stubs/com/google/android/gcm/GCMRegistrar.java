// Stand-in for the GCM client library's GCMRegistrar: registration makes a local registration id and hands it to the app's GCMIntentService (no Google service is reached).
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar
{
	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_REGISTRATION_ID = "regId";
	private static final String KEY_DEVICE_ID = "deviceId";

	private GCMRegistrar()
	{
	}

	/**
	 * Every device can receive the local messages.
	 */
	public static void checkDevice(Context context)
	{
	}

	/**
	 * Throws IllegalStateException when the app declares no &lt;package&gt;.GCMIntentService.
	 */
	public static void checkManifest(Context context)
	{
		ComponentName service = serviceName(context);
		try {
			context.getPackageManager().getServiceInfo(service, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Service not declared in the manifest: " + service.getClassName());
		}
	}

	/**
	 * The app's service gets the id of this device in onRegistered.
	 */
	public static void register(Context context, String... senderIds)
	{
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No sender id");
		}
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, deviceId(context));
		startService(context, intent);
	}

	/**
	 * The app's service gets the stored id in onUnregistered.
	 */
	public static void unregister(Context context)
	{
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, getRegistrationId(context));
		startService(context, intent);
	}

	/**
	 * The id stored by the last registration, or "" when there is none.
	 */
	public static String getRegistrationId(Context context)
	{
		return prefs(context).getString(KEY_REGISTRATION_ID, "");
	}

	static void setRegistrationId(Context context, String registrationId)
	{
		prefs(context).edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
	}

	private static synchronized String deviceId(Context context)
	{
		String id = prefs(context).getString(KEY_DEVICE_ID, null);
		if (id == null) {
			id = "local-" + UUID.randomUUID();
			prefs(context).edit().putString(KEY_DEVICE_ID, id).apply();
		}
		return id;
	}

	static ComponentName serviceName(Context context)
	{
		return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
	}

	static void startService(Context context, Intent intent)
	{
		intent.setComponent(serviceName(context));
		context.startService(intent);
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
