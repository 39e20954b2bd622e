// Stand-in for the store's in-app billing helper (IabHelper): a store that answers unpaid. Setup succeeds, the inventory holds no purchase, a purchase flow ends not purchased, nothing is owned to consume.
package com.veldevo.deathland.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Every listener is called on the main thread, after the call that started the step has
 * returned.
 */
public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1001;

	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeMultiFinishedListener
	{
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugLogging = false;

	/**
	 * The context and key are ignored. The usual billing helper keeps the key to verify purchase
	 * signatures.
	 */
	public IabHelper(Context context, String base64PublicKey)
	{
	}

	public void enableDebugLogging(boolean enable)
	{
		debugLogging = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		log("startSetup");
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		log("queryInventoryAsync " + moreSkus);
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
						new Inventory(new ArrayList<Purchase>()));
			}
		});
	}

	/**
	 * No purchase intent is sent, so the requestCode is never seen again, unlike the usual helper.
	 */
	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener)
	{
		log("launchPurchaseFlow " + sku);
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Not purchased: " + sku), null);
			}
		});
	}

	/**
	 * No purchase flow waits for an activity result, so none is handled.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener)
	{
		log("consumeAsync " + purchases.size());
		final List<IabResult> results = new ArrayList<IabResult>();
		for (int i = 0; i < purchases.size(); i++) {
			results.add(new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
		}
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	/**
	 * Only logs; the usual helper unbinds from the billing service here.
	 */
	public void dispose()
	{
		log("dispose");
	}

	private void log(String message)
	{
		if (debugLogging) {
			Log.d(TAG, message);
		}
	}
}
