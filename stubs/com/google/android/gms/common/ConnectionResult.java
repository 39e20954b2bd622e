// Stand-in for Google Play services' ConnectionResult: a sign-in that is resolved by choosing the local Google account.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Method;

public final class ConnectionResult
{
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;

	public ConnectionResult(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public boolean isSuccess()
	{
		return errorCode == SUCCESS;
	}

	public boolean hasResolution()
	{
		return errorCode == SIGN_IN_REQUIRED;
	}

	/**
	 * Resolves a required sign-in: the local Google account is chosen and the activity gets
	 * RESULT_OK for requestCode in onActivityResult, on the main thread, as after the account
	 * picker.
	 */
	public void startResolutionForResult(final Activity activity, final int requestCode) throws IntentSender.SendIntentException
	{
		if (!hasResolution()) {
			throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
		}
		final Method onActivityResult;
		try {
			onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			onActivityResult.setAccessible(true);
		} catch (Exception e) {
			throw new IntentSender.SendIntentException(e);
		}
		GoogleApiClient.LocalAccount.choose(activity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				try {
					onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, null);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{errorCode=" + errorCode + "}";
	}
}
