// Stand-in for the Facebook Android SDK's AppEventsLogger: app activations are only logged (no event is sent anywhere).
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger
{
	private AppEventsLogger()
	{
	}

	public static void activateApp(Context context)
	{
		Log.d("AppEventsLogger", "activateApp " + context.getPackageName());
	}
}
