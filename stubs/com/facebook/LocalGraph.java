// Stand-in for the Facebook Graph service: the local account and its friends, kept on this device.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers graph paths from one local account. The account is the data file's (ACCOUNT_FILE: its
 * id, name and friends, each as addFriend takes them) when it is there; else one made for the
 * device, with no friends until a test adds them with addFriend. No app requests.
 */
public final class LocalGraph
{
	private static final String PREFS = "com.facebook.standin";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_LOGGED_IN = "logged_in";
	private static final String LOCAL_NAME = "Local Player";
	private static final File ACCOUNT_FILE = new File("stubs/com/facebook/account.json");

	private static final LocalGraph self = new LocalGraph();

	public static LocalGraph get()
	{
		return self;
	}

	private final List<JSONObject> friends = new ArrayList<JSONObject>();
	private long lastRequestId = System.currentTimeMillis();
	private JSONObject account;

	private LocalGraph()
	{
		if (!ACCOUNT_FILE.isFile()) {
			return;
		}
		try {
			account = new JSONObject(new String(Files.readAllBytes(ACCOUNT_FILE.toPath()), StandardCharsets.UTF_8));
			JSONArray list = account.getJSONArray("friends");
			for (int i = 0; i < list.length(); i++) {
				JSONObject friend = list.getJSONObject(i);
				addFriend(friend.getString("id"), friend.getString("name"), friend.getString("gender"), friend.getBoolean("installed"));
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(ACCOUNT_FILE + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Adds a friend of the local account. installed decides whether it is listed by me/friends
	 * (true) or by me/invitable_friends (false).
	 */
	public synchronized void addFriend(String id, String name, String gender, boolean installed)
	{
		JSONObject friend = new JSONObject();
		try {
			friend.put("id", id);
			friend.put("name", name);
			friend.put("gender", gender);
			friend.put("installed", installed);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		friends.add(friend);
	}

	/**
	 * Drops the friends.
	 */
	public synchronized void clear()
	{
		friends.clear();
	}

	/**
	 * The local account's id: the data file's, else made once per device, then kept.
	 */
	synchronized String userId(Context context)
	{
		if (account != null) {
			return account.optString("id");
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_USER_ID, null);
		if (id == null) {
			// Graph user ids are numbers, and callers parse them as long.
			id = String.valueOf(100000000000000L + (long)(new Random().nextDouble() * 899999999999999L));
			prefs.edit().putString(KEY_USER_ID, id).apply();
		}
		return id;
	}

	/**
	 * Forgets the saved login; the account id stays for the next login.
	 */
	public synchronized void setLoggedOut(Context context)
	{
		if (context != null) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_LOGGED_IN, false).apply();
		}
	}

	/**
	 * Sends an app request from the local account and returns its id. The recipients are other
	 * accounts, so the request does not show up in me/apprequests.
	 */
	public synchronized String sendAppRequest()
	{
		return String.valueOf(++lastRequestId);
	}

	synchronized void restore(Context context)
	{
		if (AccessToken.getCurrentAccessToken() == null
				&& context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_LOGGED_IN, false)) {
			AccessToken.setCurrentAccessToken(new AccessToken(userId(context)));
		}
	}

	/**
	 * Logs the local account in: its access token becomes the current one.
	 */
	public synchronized AccessToken logIn(Context context)
	{
		AccessToken token = new AccessToken(userId(context));
		AccessToken.setCurrentAccessToken(token);
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_LOGGED_IN, true).apply();
		return token;
	}

	/**
	 * Answers one request. Paths are read without leading or trailing slashes.
	 */
	synchronized GraphResponse answer(GraphRequest request)
	{
		AccessToken token = request.getAccessToken();
		if (token == null) {
			return new GraphResponse(null, null, new FacebookRequestError("An active access token must be used to query information about the current user."));
		}
		String path = request.getGraphPath() == null ? "" : request.getGraphPath().replaceAll("^/+|/+$", "");
		try {
			if (request.getHttpMethod() == HttpMethod.GET) {
				if (path.equals("me")) {
					JSONObject me = new JSONObject();
					me.put("id", token.getUserId());
					me.put("name", account != null ? account.optString("name") : LOCAL_NAME);
					return new GraphResponse(me, null, null);
				}
				if (path.equals("me/friends") || path.equals("me/invitable_friends")) {
					boolean installed = path.equals("me/friends");
					JSONArray data = new JSONArray();
					for (JSONObject friend : friends) {
						if (friend.optBoolean("installed") == installed) {
							data.put(friend);
						}
					}
					return new GraphResponse(new JSONObject().put("data", data), data, null);
				}
				if (path.equals("me/apprequests")) {
					JSONArray data = new JSONArray();
					return new GraphResponse(new JSONObject().put("data", data), data, null);
				}
			}
		} catch (JSONException e) {
			return new GraphResponse(null, null, new FacebookRequestError(e.getMessage()));
		}
		return new GraphResponse(null, null, new FacebookRequestError("Unsupported " + request.getHttpMethod() + " request: " + path));
	}
}
