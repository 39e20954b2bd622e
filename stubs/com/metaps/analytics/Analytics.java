// Stand-in for the Metaps analytics SDK: events and purchases are only logged, nothing is sent.
package com.metaps.analytics;

import android.util.Log;

public final class Analytics
{
	private static final String TAG = "MetapsAnalytics";

	private Analytics()
	{
	}

	public static void trackEvent(String category, String name, int value)
	{
		Log.d(TAG, "trackEvent " + category + " " + name + " " + value);
	}

	public static void trackPurchase(String productId, double price, String currency)
	{
		Log.d(TAG, "trackPurchase " + productId + " " + price + " " + currency);
	}
}
