// Stand-in for the Facebook Android SDK's GameRequestDialog: the request is sent from the local account at once, with no dialog shown.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LocalGraph;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog
{
	private FacebookCallback<Result> callback;

	public GameRequestDialog(Activity activity)
	{
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback)
	{
		this.callback = callback;
	}

	/**
	 * Without a logged-in account or recipients the callback gets an error; otherwise it gets a new
	 * request id. Both arrive on the main thread.
	 */
	public void show(GameRequestContent content)
	{
		final Result result;
		final FacebookException error;
		if (AccessToken.getCurrentAccessToken() == null) {
			result = null;
			error = new FacebookException("Not logged in");
		} else if (content.getRecipients().isEmpty()) {
			result = null;
			error = new FacebookException("No recipients");
		} else {
			result = new Result(LocalGraph.get().sendAppRequest());
			error = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				if (callback == null) {
					return;
				}
				if (error != null) {
					callback.onError(error);
				} else {
					callback.onSuccess(result);
				}
			}
		});
	}

	public static final class Result
	{
		private final String requestId;

		Result(String requestId)
		{
			this.requestId = requestId;
		}

		public String getRequestId()
		{
			return requestId;
		}
	}
}
