// Stand-in for the GCM client library's GCMBroadcastReceiver: passes a received GCM intent on to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		GCMRegistrar.startService(context, new Intent(intent));
	}
}
