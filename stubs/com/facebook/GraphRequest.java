// Stand-in for the Facebook Android SDK's GraphRequest: requests are answered by the local graph (LocalGraph), callbacks run on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest
{
	public interface Callback
	{
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback
	{
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback
	{
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback)
	{
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response)
			{
				if (callback != null) {
					callback.onCompleted(response.getJSONObject(), response);
				}
			}
		});
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback)
	{
		return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response)
			{
				if (callback != null) {
					callback.onCompleted(response.getJSONArray(), response);
				}
			}
		});
	}

	public AccessToken getAccessToken()
	{
		return accessToken;
	}

	public String getGraphPath()
	{
		return graphPath;
	}

	public HttpMethod getHttpMethod()
	{
		return httpMethod;
	}

	public Bundle getParameters()
	{
		return parameters;
	}

	public void setParameters(Bundle parameters)
	{
		this.parameters = parameters != null ? parameters : new Bundle();
	}

	/**
	 * Answers the request now and hands the response to the callback on the main thread.
	 */
	public void executeAsync()
	{
		List<GraphRequest> requests = new ArrayList<GraphRequest>();
		requests.add(this);
		executeBatchAsync(requests);
	}

	/**
	 * Returns nothing here, while the SDK returns a GraphRequestAsyncTask.
	 */
	public static void executeBatchAsync(Collection<GraphRequest> requests)
	{
		final List<GraphRequest> batch = new ArrayList<GraphRequest>(requests);
		final List<GraphResponse> responses = new ArrayList<GraphResponse>();
		// Each answer is built on the calling thread before the post, while the SDK runs the batch
		// in a background task.
		for (GraphRequest request : batch) {
			responses.add(LocalGraph.get().answer(request));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				for (int i = 0; i < batch.size(); i++) {
					if (batch.get(i).callback != null) {
						batch.get(i).callback.onCompleted(responses.get(i));
					}
				}
			}
		});
	}
}
