/*
 * Connects the game to the Facebook Android SDK. It logs the player in and loads their profile
 * into m_user, fetches incoming app requests into m_requestList, shows a friend picker fragment
 * and sends game requests, and posts Facebook-linked data to the game server on worker threads.
 * onCreate must run before login, before any game request dialog and before onActivityResult,
 * because it creates the CallbackManager they all use. Results go back through two listener
 * fields: m_statusResult for login and profile, m_doneResult for picker selections and sent
 * requests; each new call replaces them. startFacebookProcess and endFacebookProcess bracket
 * picker flows by pausing and resuming 2D drawing.
 */
package com.veldevo.deathland.facebook;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogUI;
import com.veldevo.deathland.ui.goldtree.top.ActiveRecoveryCoinUI;
import com.veldevo.deathland.ui.goldtree.top.NoBegHunterUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.widget.MyFriendPickerFragment;
import com.facebook.widget.MyPickerFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds all Facebook session state. SDK callbacks, handler posts and worker threads
 * all read these fields; only m_facebookIds is filled from a worker thread.
 */
public class FacebookUtilAndroid implements FacebookUtil
{
	private Activity    m_activity;
	/**
	 * Used to post picker display and Graph requests 100 ms later instead of running them inline.
	 */
	private Handler     m_handler;

	/**
	 * Null until onCreate runs; login, the game request dialog and onActivityResult all depend on
	 * it.
	 */
	private CallbackManager callbackManager;

	/**
	 * Set by login and logout and fired by runStatusResult from the profile and login callbacks,
	 * so only the most recent listener is told.
	 */
	private FacebookStatusResult        m_statusResult;
	/**
	 * Set by requestFriendList and used for both the picker selection (onSelected) and a later
	 * sent request (onRequestSend).
	 */
	private FacebookPickerDoneResult    m_doneResult;

	/**
	 * Cleared and refilled by requestAppRequest; read by the INVITE_REQUEST filter, its selection
	 * handler and getInviteRequestNum.
	 */
	private List<AppRequestData> m_requestList = new ArrayList<AppRequestData>();
	/**
	 * Chosen in requestFriendList and read again when the done button is pressed, so a second
	 * requestFriendList before that changes how the first picker's selection is handled.
	 */
	private ChoiceFriendType m_choiceFriendType = ChoiceFriendType.NOT_INSTALLED;

	private boolean m_loginProcessDuring = false;			/**<ログイン処理の実行中*/
	/**
	 * Set by startFacebookProcess and cleared by endFacebookProcess.
	 */
	private boolean m_facebookProcessDuring = false;		/**<導入確認、もしくはフレンドピックダイアログ表示中*/

	/**
	 * Replaced by a new synchronized list on each requestDeathlandScroungedList call and filled on
	 * a worker thread; the INSTALLED picker filter hides these IDs.
	 */
	private List<String>	m_facebookIds = new ArrayList<String>();			/**<おねだり済みリストのFacebook ID*/
	/**
	 * Holds the id, name and gender fields from getMyProfile; stays null until that request
	 * completes, and the callback can also store null.
	 */
	private JSONObject				m_user;										/**<Facebookユーザー情報*/

	/**
	 * Fallback character ID, used when the local playing character reports ID 0.
	 */
	private long 					m_deathlandCharacterId 	= 0L;				/**<キャラクターID*/
	private String					m_deathlandInviteId 	= "";				/**<InviteID*/

	private static final String	TAG = "FacebookUtilAndroid";
	/**
	 * Gates most Log.i calls in this class; several direct Log.i and LogUtil calls ignore it.
	 */
	private static final boolean LOG_ENABLE = true;

	public FacebookUtilAndroid(Activity activity, Handler handler)
	{
		m_activity = activity;
		m_handler = handler;
	}

	public Context getContext()
	{
		return null;
	}

	public boolean isEnable()
	{
		return true;
	}

	/**
	 * Reports app activation to the SDK's event logger on each resume.
	 */
	public void activateApp()
	{
		AppEventsLogger.activateApp(m_activity);

		// 2D drawing is turned back on only when a web view exists and is not showing; if
		// getWebView() returns null the drawing state is left as it was.
		if (DeathLand.getContext().getWebView() != null && !DeathLand.getContext().getWebView().isShowing()) {
			SpriteBatch.get().setEnableDraw2D(true);
		}
	}

	/**
	 * The outcome arrives later through the LoginManager callback registered in onCreate: success
	 * fetches the profile, which then reports through runStatusResult, while cancel or error
	 * reports false. The listener must therefore be stored before the login starts.
	 */
	public void login(final FacebookStatusResult statusListener)
	{
		m_statusResult = statusListener;

		// 権限をリクエスト
		List<String> permissions = new ArrayList<String>();
		permissions.add("public_profile");	// 名前やプロフィール写真など
		permissions.add("email");			// メール
		permissions.add("user_friends");	// フレンズ（フレンズでもログインしているユーザーのみ取得できる）

		// The login activity's result comes back only if the host activity forwards it to
		// onActivityResult.
		LoginManager.getInstance().logInWithReadPermissions(m_activity, permissions);
	}

	/**
	 * Logs out and replaces the listener; no status callback fires here.
	 */
	public void logout(FacebookStatusResult statusResult)
	{
		LoginManager.getInstance().logOut();
		m_statusResult = statusResult;
	}

	/**
	 * Treats any non-null current token as an open session; token expiry is not checked.
	 */
	public boolean isSessionOpened()
	{
		AccessToken session = AccessToken.getCurrentAccessToken();
		boolean opened;

		if(session != null) {
			if(LOG_ENABLE) Log.i(TAG, "isSessionOpened() true.");
			opened = true;
		}else {
			if(LOG_ENABLE) Log.i(TAG, "isSessionOpened() false.");
			opened = false;
		}
		return opened;
	}

	/**
	 * Does nothing without a current token, and then no status listener is notified.
	 */
	public void requestMyProfile()
	{
		AccessToken activeSession = AccessToken.getCurrentAccessToken();
		if (activeSession != null) {
			getMyProfile(activeSession);
		}
	}

	/**
	 * The list is cleared right away, before the asynchronous fetch, so getRequestList and
	 * getInviteRequestNum report nothing until the response is parsed.
	 */
	public void requestAppRequest(final GraphRequest.Callback finishCallback)
	{
		m_requestList.clear();
		//リクエストリストを取得
		try{
			 m_activity.runOnUiThread(new Runnable() {
				public void run() {
					AccessToken activeSession = AccessToken.getCurrentAccessToken();
					// Without a token no request is sent and finishCallback is never called.
					if (activeSession != null) {
						GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
							public void onCompleted(GraphResponse response) {
								if (response != null){
									JSONObject json_obj = response.getJSONObject();
									if (json_obj != null) {
										try {
											// Each element of the response's "data" array becomes
											// one AppRequestData. If parsing throws part-way, the
											// entries parsed before the error stay in the list.
											JSONArray data = json_obj.getJSONArray("data");

											int len = data.length();
											for (int i = 0; i < len; ++i) {
									    		if (LOG_ENABLE) Log.i(TAG, "request[" + i + "]:" + data.getJSONObject(i).toString());
												AppRequestData reqData = new AppRequestData(data.getJSONObject(i));
												m_requestList.add(reqData);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (m_requestList.size() != 0) {
											if(LOG_ENABLE) Log.i(TAG, "getAppRequest() list size=" + m_requestList.size());
										} else {
											if (LOG_ENABLE) Log.i(TAG, "getAppRequest() list size=" + m_requestList.size());
										}
									}
								}

								// Runs after parsing even when the response or its JSON is null,
								// so callers must check the response themselves.
								if (finishCallback != null) {
									finishCallback.onCompleted(response);
								}
							}
						};

						// GET on me/apprequests returns the app requests sent to the current user.
						GraphRequest request = new GraphRequest(
								activeSession,
								"me/apprequests",
								null,
								HttpMethod.GET,
				                requestCallback);
						request.executeAsync();
					}
				}
	        });
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds a picker whose title, single or multiple selection, friend source and filter depend
	 * on the type, and shows it 100 ms later. The type and listener are stored for
	 * onFriendPickerDone.
	 */
	public void requestFriendList(ChoiceFriendType type, FacebookPickerDoneResult doneListener)
	{
		m_choiceFriendType = type;
		m_doneResult = doneListener;

		final MyFriendPickerFragment fragment = new MyFriendPickerFragment();
		// Requests gender and installed in addition to each friend's default fields.
		String fields[] = {"gender", "installed"};
		fragment.setExtraFields(Arrays.asList(fields));

		// Default source for every type; NOT_INSTALLED switches it to invitable friends below.
		fragment.setFriendPickerType(MyFriendPickerFragment.FriendPickerType.FRIENDS);

		switch (m_choiceFriendType) {
		case ALL:
			fragment.setTitleText("友達を選択");
			fragment.setMultiSelect(true);
			break;
		case INSTALLED:
			fragment.setTitleText("お願いする友達を選択");
			fragment.setMultiSelect(true);
			// Starts the asynchronous fetch of friends already asked. The filter reads
			// m_facebookIds whenever it runs, so it hides only the IDs that have arrived by then.
			requestDeathlandScroungedList();
			fragment.setFilter(new MyPickerFragment.GraphObjectFilter() {
                 @Override
                 public boolean includeItem(final JSONObject graphObject) {
                     // Example: if the server returned "123", the friend whose id is "123" is left
                     // out of the picker.
                     return !m_facebookIds.contains(graphObject.optString("id"));
                 }
            });

			break;
		case NOT_INSTALLED:
			fragment.setTitleText("友達を招待");
			fragment.setMultiSelect(true);
			fragment.setFriendPickerType(MyFriendPickerFragment.FriendPickerType.INVITABLE_FRIENDS);
			break;
		case INVITE_REQUEST:
			fragment.setTitleText("お礼を贈る友達を選択");
			fragment.setMultiSelect(false);
			// Lists only friends who have sent an INVITE request in m_requestList, so
			// requestAppRequest must have completed first.
			fragment.setFilter(new MyPickerFragment.GraphObjectFilter() {
				@Override
				public boolean includeItem(final JSONObject graphObject) {
					boolean contain = false;
					for (AppRequestData request : m_requestList) {
						if(request.getRequestType() == AppRequestType.INVITE) {
							if(request.getFromId().equals(graphObject.optString("id"))) {
								contain = true;
								break;
							}
						}
					}
		             return contain;
		        }
		   });
			break;
		}

		// Listeners are attached before the fragment is shown, so the done button is wired by the
		// time it can be pressed.
		m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
                    setFriendPickerListeners(fragment);
                    showPickerFragment(fragment);
				}
		},  100);
	}

	public JSONObject getUser()
	{
		return m_user;
	}

	/**
	 * Issues a DELETE on the request's Graph path. The callback logs success without checking the
	 * response for an error.
	 */
	public void deleteAppRequest(final String requestID)
	{
		try{
			GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
				public void onCompleted(GraphResponse response) {
					if (LOG_ENABLE) Log.i(TAG, "deleteAppRequest() success request_id= " + requestID);
				}
			};

			GraphRequest request = new GraphRequest(
			    AccessToken.getCurrentAccessToken(),
			    "/" + requestID + "/",
			    null,
			    HttpMethod.DELETE,
			    requestCallback
			    );

			if(request != null) request.executeAsync();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one DELETE per ID and sends them as one batch. A null list throws inside the try and
	 * is only printed.
	 */
	public void deleteAppRequest(final List<String> requestIDs)
	{
		try{
			List<GraphRequest> requests = new ArrayList<>();

			int len = requestIDs.size();
			for (int i = 0; i < len; i++) {
				final String reqId = requestIDs.get(i);
				GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						if (LOG_ENABLE) Log.i(TAG, "deleteAppRequest() success request_id= " + reqId);
					}
				};

				GraphRequest request = new GraphRequest(
				    AccessToken.getCurrentAccessToken(),
				    "/" + reqId + "/",
				    null,
				    HttpMethod.DELETE,
				    requestCallback
				);
				requests.add(request);
			}
			GraphRequest.executeBatchAsync(requests);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list, not a copy, so requestAppRequest clears and refills what callers
	 * hold.
	 */
	public List<AppRequestData> getRequestList()
	{
		return m_requestList;
	}

	/**
	 * Counts only INVITE-type requests. Example: three requests, two of them INVITE, gives 2.
	 */
	public int getInviteRequestNum()
	{
		int cnt = 0;
		if (m_requestList.size() == 0) return cnt;
		for (AppRequestData request : m_requestList) {
			if(request.getRequestType() == AppRequestType.INVITE) {
				cnt++;
			}
		}
		return cnt;
	}

	/**
	 * ログイン処理の実行中か
	 * @return　m_loginProcessDuring
	 */
	public boolean isLoginProcessDuring() {
		return m_loginProcessDuring;
	}

	/**
	 * Facebook関係の処理中か
	 * @return　m_facebookProcessDuring
	 */
	public boolean isFacebookProcessDuring() {
		return m_facebookProcessDuring;
	}

	/**
	 * Clears the process flag and resumes 2D drawing paused by startFacebookProcess.
	 */
	@Override
	public void endFacebookProcess() {
		m_facebookProcessDuring = false;

		//２Ｄ描画再開
		SpriteBatch.get().setEnableDraw2D(true);
	}

	/**
	 * Requests only id, name and gender. m_user is overwritten with whatever the callback gets,
	 * including null, and success is reported whenever the response carries no error.
	 */
	private void getMyProfile(AccessToken accessToken)
	{
		// ユーザー情報を取得
		if(accessToken != null) {
			GraphRequest request = GraphRequest.newMeRequest(
		    accessToken,
			    new GraphRequest.GraphJSONObjectCallback() {
			    @Override
			    public void onCompleted(JSONObject user, GraphResponse response) {
			    	m_user = user;
			    	if (m_user != null) {
			    		if(LOG_ENABLE) Log.i(TAG, "getMyProfile() m_user.id=" + m_user.optString("id"));
			    		if(LOG_ENABLE) Log.i(TAG, "getMyProfile() m_user.name=" + m_user.optString("name"));
			    	}
			    	else
			    	{
			    		if(LOG_ENABLE) Log.i(TAG, "getMyProfile() m_user.id=(null)");
			    		if(LOG_ENABLE) Log.i(TAG, "getMyProfile() m_user.name=(null)");
			    	}

			    	// The status listener is told only after the profile request finishes, so
			    	// login success reaches callers with m_user already set.
			    	if(response.getError() != null){
			    		runStatusResult(false);
			    	}else{
			    		runStatusResult(true);
			    	}
			    }
		    });

			Bundle params = new Bundle();
			params.putString("fields", "id,name,gender");
			request.setParameters(params);
			request.executeAsync();
		}
	}

	/**
	 * Only the done button is wired; the selection is read from the fragment itself when it fires.
	 */
	private void setFriendPickerListeners(final MyFriendPickerFragment fragment) {
		fragment.setOnDoneButtonClickedListener(new MyPickerFragment.OnDoneButtonClickedListener() {
            @Override
            public void onDoneButtonClicked(MyPickerFragment pickerFragment) {
            	onFriendPickerDone(fragment);
            }
        });
	}

	/**
	 * Pops the picker that showPickerFragment pushed, re-enables touch input, then handles the
	 * selection according to the type stored by requestFriendList.
	 */
	private void onFriendPickerDone(MyFriendPickerFragment fragment)
	{
		FragmentManager fm = m_activity.getFragmentManager();
		fm.popBackStack();

		List<JSONObject> selection = fragment.getSelection();

		DeathLand.getContext().setScreenTouchable(true);

		switch (m_choiceFriendType) {
		case ALL:
		    if (selection != null && selection.size() > 0) {
				// Joins the selected IDs with commas, skipping the separator after the last.
				// Example: ids 1, 2 and 3 give "1,2,3".
				String users = "";
				int i = 0;
			    for (JSONObject user : selection) {
			    	users += user.optString("id");
			        if(i != selection.size()-1){
			        	users += ",";
			        }
			        i++;
			    }
			    runDoneResult(users);
		    }else {
		    	runDoneResult("");
		    }

			break;
		case INVITE_REQUEST:
		    // Only the first selected friend is used. The loop takes the first request from that
		    // sender of any type and returns {facebook_id, chara_id} as a JSON string; if no
		    // request matches, no result is delivered.
		    if (selection != null && selection.size() > 0) {
			    JSONObject user = selection.get(0);
			    if (user != null) {
					for (AppRequestData request : m_requestList) {
						if (request.getFromId().equals(user.optString("id"))) {
							String addData = request.getData();
							Log.i(TAG, "addData=" + addData);

							String fromCharaId = "";
							try {
								JSONObject jsonObject = new JSONObject(addData);
								// If the request data is not JSON or lacks chara_id, the character
								// ID sent is an empty string.
								fromCharaId = jsonObject.getString("chara_id");
							} catch (Exception exception) {
								exception.printStackTrace();
							}

			    			JSONObject jsonBody = new JSONObject();
			    			try
			    			{
			    				jsonBody.put("facebook_id", request.getFromId());
			    				jsonBody.put("chara_id", fromCharaId);
			    			}catch(Exception e)
			    			{
			    				e.printStackTrace();
			    			}

					    	Log.i(TAG, "jsonBody=" + jsonBody.toString());
					    	runDoneResult(jsonBody.toString());
							// Exits only the request loop, so at most one result is delivered.
							break;
						}
					}
			    }else {
			    	runDoneResult("");
			    }
		    }else {
		    	runDoneResult("");
		    }
			break;
		case INSTALLED:
		case NOT_INSTALLED:
		    // Both types send a game request to the selected IDs. The message includes m_user's
		    // name, so the profile must already be loaded when this runs.
		    if (selection != null && selection.size() > 0) {
				String sendUsers = "";
				int i = 0;
			    for (JSONObject user : selection) {
			    	sendUsers += user.optString("id");
			        if(i != selection.size()-1){
			        	sendUsers += ",";
			        }
			        i++;
			    }

			    if (m_choiceFriendType == ChoiceFriendType.INSTALLED) {
				    String dialogMessage = m_user.optString("name") + "さんが、気力が足りなくて困っているようです！";

			    	sendAppRequest("", dialogMessage,
			    					sendUsers, createScroungeData().toString());
			    }else if(m_choiceFriendType == ChoiceFriendType.NOT_INSTALLED) {
			    	String dialogMessage = m_user.optString("name") + "さんがあなたをデスランドに招待しています！";

			    	sendAppRequest("", dialogMessage,
			    					sendUsers, createInviteData().toString());
			    }
			    // Reports the selected IDs right away. Whether the request was actually sent is
			    // reported later through onRequestSend, and only if the dialog succeeds.
			    runDoneResult(sendUsers);
		    }else {
		    	runDoneResult("");
		    }
		    break;
		default:
			break;
		}
	}

	/**
	 * Does nothing without a current token. The recipients come from splitting users on commas, so
	 * "1,2" becomes the two recipients 1 and 2.
	 */
	private void sendAppRequest(final String title, final String message, final String users , final String data)
	{
		AccessToken activeSession = AccessToken.getCurrentAccessToken();
		if (activeSession != null) {

			Bundle params = new Bundle();
			if (title != null && title.length() != 0) params.putString("title", title);
	        if (message != null && message.length() != 0) params.putString("message", message);
	        if (users != null && users.length() != 0) params.putString("to", users);

	        if (data != null && data.length() != 0) params.putString("data", data);

			GameRequestDialog dialog = new GameRequestDialog(m_activity);
	        // Only success is passed on, through runDoneRequestSend with the new request ID;
	        // cancel and error deliver nothing to m_doneResult.
	        dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
	            @Override
	            public void onSuccess(GameRequestDialog.Result result) {
	            	DeathLand.showToast("リクエストを送信しました");
	            	runDoneRequestSend(true, result.getRequestId());
	            }
	            @Override
	            public void onCancel() {
	            }
	            @Override
	            public void onError(FacebookException error) {
	            }
	        });

	        GameRequestContent content = new GameRequestContent.Builder()
	                .setTitle(title)
	                .setMessage(message)
	                .setRecipients(Arrays.asList(users.split(",")))
	                .setData(data)
	                .build();

	        dialog.show(content);
		}
	}

	/**
	 * Puts the picker over the whole content view and adds it to the back stack, which lets
	 * onFriendPickerDone remove it with popBackStack.
	 */
	private void showPickerFragment(MyPickerFragment fragment)
	{
		fragment.setOnErrorListener(new MyPickerFragment.OnErrorListener() {
			@Override
			public void onError(MyPickerFragment fragment, FacebookException error) {
			}
		});

		FragmentManager fm = m_activity.getFragmentManager();
        fm.beginTransaction()
            .replace(android.R.id.content, fragment, "facebook")
            .addToBackStack(null)
            .commit();
        // Runs the transaction now so the fragment is attached before loadData is called.
        fm.executePendingTransactions();
        fragment.loadData(false);

        // Game touches stay disabled until onFriendPickerDone re-enables them.
        DeathLand.getContext().setScreenTouchable(false);
	}

	/**
	 * Builds the invite request payload. chara_id is sent as a string and is "0" when there is no
	 * local user or playing character; for example, ID 42 becomes "42". m_user must be non-null.
	 */
	private JSONObject createInviteData()
	{
    	JSONObject json = new JSONObject();

    	long characterId = 0;
    	User user = User.getLocalUser();
    	if (user != null) {
    		PlayerCharacter ply = user.getPlayingCharacter();
    		if (ply != null) {
    			characterId = ply.getCharacterId();
    		}
    	}
    	try{
    		json.put("type", AppRequestType.INVITE.getJsonValue());
			json.put("facebook_id", m_user.optString("id"));
			json.put("chara_id", characterId + "");
			json.put("invite_id", "");
    	}catch(Exception e){
			e.printStackTrace();
    	}
    	return json;
	}

	/**
	 * Same as the invite payload but typed SCROUNGE and without invite_id.
	 */
	private JSONObject createScroungeData()
	{
		JSONObject json = new JSONObject();

    	long characterId = 0;
    	User user = User.getLocalUser();
    	if (user != null) {
    		PlayerCharacter ply = user.getPlayingCharacter();
    		if (ply != null) {
    			characterId = ply.getCharacterId();
    		}
    	}
    	try{
    		json.put("type", AppRequestType.SCROUNGE.getJsonValue());
			json.put("facebook_id", m_user.optString("id"));
			json.put("chara_id", characterId + "");
    	}catch(Exception e){
			e.printStackTrace();
    	}
    	return json;
	}

	/**
	 * No-op when no status listener has been set.
	 */
	private void runStatusResult(boolean result)
	{
		if (m_statusResult != null) {
			if(LOG_ENABLE) Log.i(TAG, "runStatusResult() result=" + result);
			m_statusResult.onCompleted(result);
		}
	}

	/**
	 * No-op when no picker listener has been set.
	 */
	private void runDoneResult(String data)
	{
		if (m_doneResult != null) {
			if(LOG_ENABLE) Log.i(TAG, "runDoneResult() data=" + data);
			m_doneResult.onSelected(data);
		}
	}

	/**
	 * リクエスト送信完了
	 * @param success
	 * @param requestId
	 */
	private void runDoneRequestSend(boolean success, String requestId)
	{
		if (m_doneResult != null) {
			if(LOG_ENABLE) Log.i(TAG, "runDoneRequestSend() success=" + success + ", requestId=" + requestId);
			m_doneResult.onRequestSend(success, requestId);
		}
	}

	/**
	 * Initializes the SDK, creates the CallbackManager and registers the login callback, so it
	 * must run before any login or dialog.
	 */
	public void onCreate(Context context)
	{
		FacebookSdk.sdkInitialize(context);
		AppEventsLogger.activateApp(context);

		// コールバックマネージャーを作成
		callbackManager = CallbackManager.Factory.create();
		// ログイン状態を受け取るコールバックを設定
		LoginManager.getInstance().registerCallback(callbackManager
				, new FacebookCallback<LoginResult>(){
					@Override
					public void onSuccess(LoginResult loginResult) {
						// On success the status is reported only after the profile request
						// finishes. Automatic SNS login is enabled and saved at once, before the
						// profile arrives.
						getMyProfile(loginResult.getAccessToken());
						OptionsManager.get().getOptions().setAutoSnsLogin(true);
						OptionsManager.get().save();
					}
					@Override
					public void onCancel() {
						runStatusResult(false);
					}
					@Override
					public void onError(FacebookException exception) {
						runStatusResult(false);
					}
		});
	}

	public void onStart(){
	}
	/**
	 * Each resume reports activation and may re-enable 2D drawing.
	 */
	public void onResume(){
		activateApp();
	}
	public void onStop(){
	}

	/**
	 * Forwards activity results so the login and game request dialog callbacks fire; calling this
	 * before onCreate dereferences a null callbackManager.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG, "requestCode : " + requestCode + " resultCode : " + resultCode + " data : " + data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onSaveInstanceState(Bundle outState)
	{
	    AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
	    AccessToken.setCurrentAccessToken(currentAccessToken);
	}

	@Override
	public void setDeathlandCharacterId(long id) {
		Log.i(TAG, "setDeathlandCharacterId(" + id + ")");
		m_deathlandCharacterId = id;
	}

	@Override
	public long getDeathlandCharacterId() {
		return m_deathlandCharacterId;
	}

	@Override
	public void setDeathlandInviteId(String id) {
		Log.i(TAG, "setDeathlandInviteId(" + id + ")");
		m_deathlandInviteId = id;
	}

	@Override
	public String getDeathlandInviteId() {
		return m_deathlandInviteId;
	}

	/**
	 * Registers the Facebook login with the game server. The local user and its playing character
	 * must be non-null here, because getCharacterId is called on them directly.
	 */
	@Override
	public void sendRegistFacebookLogin() {
		// サーバーにFacebookからとってきたものを送る
		long myCharacterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
	   	// Falls back to the stored character ID when the playing character reports 0.
	   	if (myCharacterId == 0) myCharacterId = m_deathlandCharacterId;
		String myFacebookId = (m_user != null) ? m_user.optString("id") : "";
		String mySex = (m_user != null) ? m_user.optString("gender") : "";

		// Example: if both character IDs are 0, or the profile has no id, only an error is logged
		// and nothing is sent.
		if (myCharacterId == 0 || m_user == null || m_user.optString("id").equals("")) {
			LogUtil.loge(TAG, "sendRegistFacebookLogin() error. myCharacterId=" + myCharacterId + ", myFacebookId=" + myFacebookId);
			return;
		}

		final JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("chara_id", myCharacterId);
			jsonBody.put("facebook_id", myFacebookId);
			// birthday is sent as an empty string; sex comes from the profile's gender field.
			jsonBody.put("birthday", "");
			jsonBody.put("sex", mySex);
		}catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.logi(TAG, "sendRegistFacebookLogin() jsonBody=json=" + jsonBody.toString());

		// 通信
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This call blocks, so it runs on its own thread; the response is only logged.
				String responseBody = HttpConnectionManager.get().doPostAndGetStringInstant(PersonalURL.FACEBOOK_REGIST_LOGIN, "json=" + jsonBody.toString(),
						PersonalURL.AUTH_USERNAME, PersonalURL.AUTH_PASSWORD);
				LogUtil.logi(TAG, "sendRegistFacebookLogin() responseBody=" + responseBody);
			}
		}).start();
	}

	/**
	 * Asks whether to request energy from Facebook friends. Declining clears the active-point
	 * decrease; accepting starts choiceScroungeUser. The blur fades in even if the dialog UI is
	 * not loaded.
	 */
	@Override
	public void showScroungeDialog() {
 		TextQuestionDialogUI ui = (TextQuestionDialogUI) OnTheSpotLoadUIManager.get().getUI("textQuestionDialogUI");

 		if(ui != null) {
			String message = "気力が尽きてしまいました……。$もしFacebookの友達がハンターなら、$"
					+ "お願いすれば気力を分けてもらえるかも！？";
 			ui.showDialog(message, "しない", "お願いする", new TextQuestionDialogResult() {
				@Override
				public void onLeftSelected() {
					//やめる
					OverdoseManager.get().clearActivePointDecreased();
				}

				@Override
				public void onRightSelected() {
					//お願いする
					choiceScroungeUser();
				}
 			});
 		}

 		UIBlurHelper.get().fadeIn(null);
	}

	/**
	 * Fetches the IDs of friends already asked, for the INSTALLED picker filter. It needs a
	 * playing character and a loaded profile.
	 */
	@Override
	public void requestDeathlandScroungedList() {
		// サーバーにFacebookからとってきたものを送る
		long myCharacterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
	   	if (myCharacterId == 0) myCharacterId = m_deathlandCharacterId;

		String myFacebookId = "";
		if (m_user == null) {
			// getMyProfile only starts an asynchronous request, so m_user is checked below as it
			// stands now; a call with no profile yet still reaches the guard with m_user null.
			getMyProfile(AccessToken.getCurrentAccessToken());
		}
		if (m_user != null) myFacebookId = m_user.optString("id");

		if (myCharacterId == 0 || m_user == null || m_user.optString("id").equals("")) {
			LogUtil.loge(TAG, "requestDeathlandScroungedList() error. myCharacterId=" + myCharacterId + ", myFacebookId=" + myFacebookId);
			return;
		}

		final JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("chara_id", myCharacterId);
			jsonBody.put("facebook_id", myFacebookId);
		}catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.logi(TAG, "sendDeathlandRequestInvite() jsonBody=json=" + jsonBody.toString());

		// The new list is put in the field before the thread starts, so the picker filter reads
		// the same list the worker appends to.
		final List<String> facebookIds = Collections.synchronizedList(new ArrayList<String>());
		m_facebookIds = facebookIds;

		// 通信
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String responseBody = HttpConnectionManager.get().doPostAndGetStringInstant(
							PersonalURL.FACEBOOK_GET_SCROUNGED_LIST, "json=" + jsonBody, PersonalURL.AUTH_USERNAME, PersonalURL.AUTH_PASSWORD);
					LogUtil.logi(TAG, "requestDeathlandScroungedList() responseBody=" + responseBody);
					// The response must be a JSON object with a facebook_ids array; anything else
					// is caught and printed, leaving the list with the IDs added so far.
					JSONObject jsonObject = new JSONObject(responseBody);

					JSONArray facebookIdsJson = jsonObject.getJSONArray("facebook_ids");

					// サーバからのレスポンスをパース
					for (int i = 0; i < facebookIdsJson.length(); i++) {
						try {
							String facebookId = facebookIdsJson.getString(i);
							facebookIds.add(facebookId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reports a sent invite request (its ID and recipient list) to the server on a worker thread,
	 * with the same character ID and profile guard as the other server calls.
	 */
	@Override
	public void sendDeathlandRequestInvite(final String requestId, final String users) {
		// サーバーにFacebookからとってきたものを送る
		long myCharacterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
	   	if (myCharacterId == 0) myCharacterId = m_deathlandCharacterId;
		String myFacebookId = (m_user != null) ? m_user.optString("id") : "";

		if (myCharacterId == 0 || m_user == null || m_user.optString("id").equals("")) {
			LogUtil.loge(TAG, "sendDeathlandRequestInvite() error. myCharacterId=" + myCharacterId + ", myFacebookId=" + myFacebookId + ", requestId=" + requestId + ", users=" + users);
			return;
		}

		final JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("users", users);
			jsonBody.put("chara_id", myCharacterId);
			jsonBody.put("facebook_id", myFacebookId);
			jsonBody.put("request_id", requestId);
		}catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.logi(TAG, "sendDeathlandRequestInvite() jsonBody=json=" + jsonBody.toString());

		// 通信
		new Thread(new Runnable() {
			@Override
			public void run() {
				String responseBody = HttpConnectionManager.get().doPostAndGetStringInstant(
						PersonalURL.FACEBOOK_REQUEST_INVITE, "json=" + jsonBody, PersonalURL.AUTH_USERNAME, PersonalURL.AUTH_PASSWORD);
				LogUtil.logi(TAG, "sendDeathlandRequestInvite() responseBody=" + responseBody);
			}
		}).start();
	}


	/**
	 * Same guard and threading as sendDeathlandRequestInvite, but posts the scrounge request to
	 * its own endpoint.
	 */
	@Override
	public void sendDeathlandScroungeRegist(final String requestId, final String users) {
		// サーバーにFacebookからとってきたものを送る
		long myCharacterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
	   	if (myCharacterId == 0) myCharacterId = m_deathlandCharacterId;
		String myFacebookId = (m_user != null) ? m_user.optString("id") : "";

		if (myCharacterId == 0 || m_user == null || m_user.optString("id").equals("")) {
			LogUtil.loge(TAG, "sendDeathlandScroungeRegist() error. myCharacterId=" + myCharacterId + ", myFacebookId=" + myFacebookId + ", requestId=" + requestId + ", users=" + users);
			return;
		}

		final JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("chara_id", myCharacterId);
			jsonBody.put("facebook_id", myFacebookId);
			jsonBody.put("request_id", requestId);
			jsonBody.put("users", users);
		}catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.logi(TAG, "sendDeathlandScroungeRegist() jsonBody=json=" + jsonBody.toString());

		// 通信
		new Thread(new Runnable() {
			@Override
			public void run() {
				String responseBody = HttpConnectionManager.get().doPostAndGetStringInstant(
						PersonalURL.FACEBOOK_REQUEST_SCROUNGE, "json=" + jsonBody, PersonalURL.AUTH_USERNAME, PersonalURL.AUTH_PASSWORD);
				LogUtil.logi(TAG, "sendDeathlandScroungeRegist() responseBody=" + responseBody);
			}
		}).start();
	}

	/**
	 * 勇者様選択
	 */
	private void choiceScroungeUser() {
		// Pauses 2D drawing first, then opens the INSTALLED picker at once if a token exists.
		// Otherwise it logs in first, registers the login with the server and then opens the
		// picker. A failed login clears the active-point decrease instead.
		startFacebookProcess();
		if(isSessionOpened()){
			requestFriendList(ChoiceFriendType.INSTALLED, new ScroungeRequestResult());
		}else{
			login(new FacebookStatusResult(){
				@Override
				public void onCompleted(final boolean result) {
					if(result) {
						sendRegistFacebookLogin();
						requestFriendList(ChoiceFriendType.INSTALLED, new ScroungeRequestResult());
					}else{
						Log.i(TAG, "choiceScroungeUser() failed.");
						OverdoseManager.get().clearActivePointDecreased();
					}
				}
			});
		}
	}

	@Override
	public void selectScroungeUser() {
		// With a session, the friends list is fetched first so the picker is opened only when at
		// least one friend is returned; an empty list shows the no-hunter UI instead.
		if(isSessionOpened()){
	        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback(){
	                @Override
	                public void onCompleted(JSONArray users, GraphResponse response) {
	                    FacebookRequestError  error = response.getError();
	                    if(error != null){
	                        // Errors are only logged; no dialog or listener is told.
	                        Log.i(null, "message " + error.getErrorMessage());
	                    }else {
	                    	if(users!=null && users.length()>0) {
	                    		startFacebookProcess();
	                    		requestFriendList(ChoiceFriendType.INSTALLED, new ScroungeRequestResult(false));
	                        }else{
		    			    	NoBegHunterUI ui = (NoBegHunterUI) OnTheSpotLoadUIManager.get().getUI("noBegHunterUI");
		    			    	if(ui != null) {
		    			    		ui.comeIn();
		    			    	}
	                        }
	                    }
	                }
	            });
			// The friends request is started 100 ms later through the handler.
			m_handler.postDelayed(new Runnable() {
					@Override
					public void run() {
	                    request.executeAsync();
					}
			},  100);
		}else{
			// Without a session, pressing OK on the information dialog leads to the active-point
			// dialog.
			StandardDialogDisplayer.get().showInformationDialog("Facebookでログインすれば$Facebookの友達に気力を分けてもらうよう$お願いすることができます！",
					true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialog_result) {
							if (dialog_result == DIALOG_RESULT.DIALOG_OK) {
								showActivePointNoneDialog();
							}
						}
					});
		}
	}

	/**
	 * Flags a Facebook flow as running and stops 2D drawing until endFacebookProcess.
	 */
	private void startFacebookProcess() {
		m_facebookProcessDuring = true;

		//２Ｄ描画停止
		SpriteBatch.get().setEnableDraw2D(false);
	}

	/**
	 * 勇者様選択
	 */
	@Override
	public void selectInviteUser() {
		// The invite flow runs only with a current token. If invitable friends exist, app requests
		// are reloaded before the NOT_INSTALLED picker opens; otherwise an information dialog is
		// shown.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		if(accessToken != null) {

			// コールバックを設定
			GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
				public void onCompleted(GraphResponse response) {
					if (response != null){
						JSONObject json_obj = response.getJSONObject();
						if (json_obj != null) {
							try {
								JSONArray data = json_obj.getJSONArray("data");
								if(data.length()> 0) {
									startFacebookProcess();
									requestAppRequest(new GraphRequest.Callback() {
										public void onCompleted(GraphResponse response) {
											requestFriendList(ChoiceFriendType.NOT_INSTALLED,
													new FacebookPickerDoneResult() {
														// onFriendPickerDone calls onSelected before the
														// request dialog reports success, so the selected
														// IDs are kept here for onRequestSend; an empty
														// selection keeps the previous value.
														String m_sendUsers = "";

														@Override
			    										public void onSelected(String data) {
			    								            if(!data.isEmpty()) {
			    												m_sendUsers = data;
			    								            }

		    												endFacebookProcess();
			    										}

		    											@Override
		    											public void onRequestSend(boolean success, String requestId) {
		    												// Only a successful send with a non-empty request ID
		    												// reports the invite to the server and opens the
		    												// active-point dialog.
		    												if(success && !requestId.isEmpty()) {
		    													PlatformFactory.get().getFacebookUtil().sendDeathlandRequestInvite(requestId, m_sendUsers);

		    											    	showActivePointNoneDialog();
		    												}
		    											}
			    								    });
										}
									});
								}else {
									StandardDialogDisplayer.get().showInformationDialog("招待できるFacebookの友達が$見つかりませんでした……。",
											true, 624, 140, 16, new DialogResult(){
										@Override
										public void onDialogClosed(DIALOG_RESULT dialog_result) {
											if(dialog_result == DIALOG_RESULT.DIALOG_OK){
												showActivePointNoneDialog();
											}
										}
									}, -96);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			};

			// GET on me/invitable_friends; its "data" array decides whether the picker is offered.
			GraphRequest request = new GraphRequest(
					accessToken,
					"me/invitable_friends",
					null,
					HttpMethod.GET,
					requestCallback
					);

			// The request is started 100 ms later through the handler.
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// リクエストを実行
					request.executeAsync();
				}
			}, 100);
		}
	}

	/**
	 * Shows the active-point recovery UI only if that UI is currently loaded.
	 */
	private void showActivePointNoneDialog() {
    	ActiveRecoveryCoinUI ui = (ActiveRecoveryCoinUI) OnTheSpotLoadUIManager.get().getUI("activeRecoveryCoinUI");
    	if(ui != null) {
    		ui.updateAndComeIn();
    	}
	}
}
