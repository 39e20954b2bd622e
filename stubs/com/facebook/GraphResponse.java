// Stand-in for the Facebook Android SDK's GraphResponse: an answer of the local graph (see LocalGraph).
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse
{
	private final GraphRequest request;
	private final JSONObject jsonObject;
	private final JSONArray jsonArray;
	private final FacebookRequestError error;

	GraphResponse(GraphRequest request, JSONObject jsonObject, JSONArray jsonArray, FacebookRequestError error)
	{
		this.request = request;
		this.jsonObject = jsonObject;
		this.jsonArray = jsonArray;
		this.error = error;
	}

	public GraphRequest getRequest()
	{
		return request;
	}

	public JSONObject getJSONObject()
	{
		return jsonObject;
	}

	public JSONArray getJSONArray()
	{
		return jsonArray;
	}

	public FacebookRequestError getError()
	{
		return error;
	}
}
