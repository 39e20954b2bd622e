// Stand-in for Google Play services' GoogleApiClient: connects with the local Google account once it has been chosen (no Google service is reached).
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * connect() reports onConnected when the local account has been chosen, else onConnectionFailed
 * with SIGN_IN_REQUIRED, whose resolution chooses it. Callbacks run on the main thread.
 */
public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting = false;
	private boolean connected = false;

	private GoogleApiClient(Builder builder)
	{
		context = builder.context;
		connectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.connectionCallbacks);
		failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
	}

	public Context getContext()
	{
		return context;
	}

	public synchronized boolean isConnected()
	{
		return connected;
	}

	public synchronized void connect()
	{
		if (connected || connecting) {
			return;
		}
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				boolean success;
				synchronized (GoogleApiClient.this) {
					if (!connecting) {
						return;
					}
					connecting = false;
					// The outcome rests only on the flag that LocalAccount.choose sets in shared
					// preferences.
					success = LocalAccount.isChosen(context);
					connected = success;
				}
				if (success) {
					for (ConnectionCallbacks callbacks : connectionCallbacks) {
						callbacks.onConnected(null);
					}
				} else {
					ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
					for (OnConnectionFailedListener listener : failedListeners) {
						listener.onConnectionFailed(result);
					}
				}
			}
		});
	}

	public synchronized void disconnect()
	{
		connecting = false;
		connected = false;
	}

	/**
	 * Forgets the chosen account and connects again, which then asks for a sign-in.
	 */
	public PendingResult<Status> clearDefaultAccountAndReconnect()
	{
		LocalAccount.clear(context);
		disconnect();
		connect();
		return new PendingResult<Status>(new Status(Status.SUCCESS));
	}

	public static final class Builder
	{
		private final Context context;
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder addApi(Api api)
		{
			return this;
		}

		/**
		 * Scopes are ignored, as are APIs in addApi.
		 */
		public Builder addScope(Scope scope)
		{
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			failedListeners.add(listener);
			return this;
		}

		/**
		 * The library's build() throws when no API was added; this one checks nothing.
		 */
		public GoogleApiClient build()
		{
			return new GoogleApiClient(this);
		}
	}

	/**
	 * The local Google account of this device: the device's first Google account (AccountManager), else
	 * a name made once and kept; whether the user has chosen it for sign-in is kept too.
	 */
	public static final class LocalAccount
	{
		private static final String PREFS = "com.google.android.gms.standin";
		private static final String KEY_NAME = "account_name";
		private static final String KEY_CHOSEN = "chosen";

		private LocalAccount()
		{
		}

		private static SharedPreferences prefs(Context context)
		{
			return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		}

		public static synchronized String name(Context context)
		{
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			if (accounts.length > 0) {
				return accounts[0].name;
			}
			String name = prefs(context).getString(KEY_NAME, null);
			if (name == null) {
				name = "Player" + (10000000 + new Random().nextInt(90000000)) + "@localhost";
				prefs(context).edit().putString(KEY_NAME, name).apply();
			}
			return name;
		}

		public static synchronized boolean isChosen(Context context)
		{
			return prefs(context).getBoolean(KEY_CHOSEN, false);
		}

		public static synchronized void choose(Context context)
		{
			name(context);
			prefs(context).edit().putBoolean(KEY_CHOSEN, true).apply();
		}

		public static synchronized void clear(Context context)
		{
			prefs(context).edit().putBoolean(KEY_CHOSEN, false).apply();
		}
	}
}
