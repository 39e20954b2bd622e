// Stand-in for the Facebook Android SDK's LoginManager: a login completes with the local account (no Facebook service is reached).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.LocalGraph;

import java.util.Collection;

public class LoginManager
{
	private static final LoginManager self = new LoginManager();

	public static LoginManager getInstance()
	{
		return self;
	}

	private FacebookCallback<LoginResult> callback;

	private LoginManager()
	{
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
	{
		this.callback = callback;
	}

	/**
	 * Logs the local account in; the registered callback gets
	 * the result on the main thread.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		AccessToken token = LocalGraph.get().logIn(activity);
		final LoginResult result = new LoginResult(token);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		});
	}

	public void logOut()
	{
		AccessToken.setCurrentAccessToken(null);
		LocalGraph.get().setLoggedOut(FacebookSdk.getApplicationContext());
	}
}
