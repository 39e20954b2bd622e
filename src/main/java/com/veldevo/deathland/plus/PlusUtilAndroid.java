/*
 * Wraps a GoogleApiClient built with the Plus and AppIndex APIs so the game activity can sign a
 * player in, cache their account name and profile, and report the login to the server. The
 * activity forwards its lifecycle calls and the client's connection callbacks here; onStart
 * connects only after onCreate has built the client. signIn either starts a plain connect or
 * launches the resolution saved from the last failure. The outcome arrives in onConnected, which
 * fills the profile and fires the pending listener once, or in onConnectionFailed, which may retry
 * signIn. The connecting flag marks a request in flight.
 */
package com.veldevo.deathland.plus;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import org.json.JSONObject;

public class PlusUtilAndroid implements PlusUtil {

	/**
	 * Gender kept whenever no profile is loaded; reset restores it.
	 */
	private static final int DEFAULT_GENDER = 2;

	private static final boolean debugLog = true;
	private static void logi(String msg){if(debugLog) Log.w(PlusUtilAndroid.class.getSimpleName(), msg);}
	private static void loge(String msg){if(debugLog) Log.e(PlusUtilAndroid.class.getSimpleName(), msg);}
	
	private GoogleApiClient googleApiClient = null;
	/**
	 * Last failure from onConnectionFailed; signIn uses it to launch the resolution screen, and a
	 * granted resolution in onActivityResult clears it so the next signIn connects directly.
	 */
	private ConnectionResult connectionResult = null;

	private boolean signedIn = false;
	private	String	userID = null;
	private String	userName = null;
	private String  userBirthday = null;
	private int 	userGender = DEFAULT_GENDER;

	/**
	 * True while a connect, sign-in or sign-out started here waits for its callback; exposed
	 * through isConnecting.
	 */
	private boolean connecting = false;

	/**
	 * Clears only the cached profile and signed-in flag; the client, the stored failure result and
	 * the pending listener are left for the caller to handle.
	 */
	@Override
	public void reset() {
		signedIn = false;
		userID = null;
		userName = null;
		userBirthday = null;
		userGender = DEFAULT_GENDER;
	}


	/**
	 * Set when signIn had no failure result and fell back to a plain connect; onConnectionFailed
	 * then keeps the listener and retries signIn, and both connection callbacks clear it.
	 */
	private boolean signinOnLoginFailed = false;

	public void onCreate() {

		// This activity is registered below as both connection listener, so it must implement
		// those callbacks and pass them on here.
		final DeathLand activity = DeathLand.getContext();

		// Create the Google API Client with access to Plus and Google+.
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);
		// AppIndex の追加
		builder.addApi(AppIndex.API);
		builder.addApi(Plus.API);
		builder.addScope(Plus.SCOPE_PLUS_LOGIN);
		builder.addConnectionCallbacks(activity);
		builder.addOnConnectionFailedListener(activity);

		googleApiClient = builder.build();
		signinOnLoginFailed = false;

	}

	public void onStart() {

		// Does nothing if onCreate has not built the client yet.
		if (googleApiClient != null) {
			logi("PlusUtilAndroid onStart(): googleApiClient.connect() called");
			connecting = true;
			googleApiClient.connect();
		}
	}

	public void onStop() {
		if (googleApiClient != null) {
			logi("PlusUtilAndroid onStop(): googleApiClient.disconnect() called");
			googleApiClient.disconnect();
			// Dropping the profile and pending listener means a sign-in left unfinished at stop
			// never fires its listener.
			reset();
			synchronized (this) {
				signInListener = null;
			}
			connecting = false;
		}
	}

	/**
	 * Tags the resolution request started in signIn so onActivityResult can recognise its reply.
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 18184;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(LogUtil.isEnable())LogUtil.logi("PlusUtilAndroid", "onActivityResult requestCode="+requestCode+", resultCode="+resultCode+", data="+data);
		switch (requestCode) {
		case REQUEST_CODE_RESOLVE_ERR :
			// Granted: dropping the stored failure makes a later signIn connect directly. On
			// refusal the old result stays, so the next signIn shows the resolution again.
			if (resultCode ==  Activity.RESULT_OK ) {
				logi("onActivityResult(): sign in request granted, googleApiClient.connect() called");
				connectionResult = null;
			} else {
				loge("onActivityResult(): sign in request failed");
			}
			// 復帰後、再接続してみる
			googleApiClient.connect();
			break;
		}
	}

	/**
	 * The client is disconnected only for an unsuccessful status; in every case the profile and
	 * pending listener are dropped and a fresh connect starts.
	 */
	public void onAccessRevoked(ConnectionResult status) {
		if (!status.isSuccess()) {
			logi("onAccessRevoked(): googleApiClient.disconnect() called");
			googleApiClient.disconnect();
		}
		logi("PlusUtilAndroid onAccessRevoked(): googleApiClient.connect() called");
		reset();
		synchronized (this) {
			signInListener = null;
		}
		googleApiClient.connect();
		connecting = false;
	}

	public void onConnectionFailed(final ConnectionResult result) {

		logi("PlusUtilAndroid onConnectionFailed() result.hasResolution()="+result.hasResolution());
		// Kept so the next signIn can start the resolution for this failure.
		connectionResult = result;
		reset();
		//ログイン失敗時、外から来ているログイン予約の場合はリスナーを保持する
		if(!signinOnLoginFailed){
			synchronized (this) {
				signInListener = null;
			}
		}
		connecting = false;
		
		//ログイン出来ず割り込んで接続された場合のみ代理ログイン
		if (signinOnLoginFailed && result.hasResolution()) {
			// Example: signIn found no stored result, set the flag and connected; that connect
			// fails with a resolvable result, so signIn runs again with the same listener, now
			// finds connectionResult set and posts the resolution screen. A failure without a
			// resolution ends here with the listener still held.
			signIn(signInListener);
		}
		
		// Cleared after the retry, and the retry's signIn takes the stored-result branch that
		// leaves the flag alone, so only the first failure after a fallback connect retries.
		signinOnLoginFailed = false;
	}

	public void onConnected(Bundle connectionHint) {

		logi("PlusUtilAndroid onConnected()");

		// The account name serves as the user id and is lower-cased so letter case alone never
		// yields two different ids.
		userID = Plus.AccountApi.getAccountName(googleApiClient);

		if(userID != null) {
			userID = userID.toLowerCase(); // 全て小文字にする
		}

		Person mePerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
		// Without a profile, name, birthday and gender keep their previous values, which reset
		// sets to null, null and DEFAULT_GENDER.
		if (mePerson != null) {
			
			userName = formatName(mePerson.getName());

			userBirthday = mePerson.getBirthday();
			userGender = mePerson.getGender();
		}
		signedIn = true;
		signinOnLoginFailed = false;

		final PlusSignInListener signInListener;
		// The listener is taken and cleared under the lock so it fires once per sign-in, and it is
		// called outside the lock so its code may call signIn again.
		synchronized (this) {
			signInListener = this.signInListener;
			this.signInListener = null;
		}
		if (signInListener != null) {
			signInListener.onSignIn();
		}
		connecting = false;
	}

	/**
	 * Uses the formatted name when present; otherwise joins prefix, given, middle, family and
	 * suffix with single spaces, skipping missing parts, so given "G" and family "F" alone give "G
	 * F". Returns null when no part is present.
	 */
	private String formatName(Person.Name name) {
		String ret;
		if(name.hasFormatted()) {
			ret = name.getFormatted();
		}
		//  苗字、名前より生成
		else {
			StringBuilder sb = new StringBuilder();
			if(name.hasHonorificPrefix())	{
			    sb.append(name.getHonorificPrefix());
			}
			if(name.hasGivenName()) {
				// A space goes before a part only when text already precedes it, so the result
				// never starts with a space.
				if(sb.length()>0) {
					sb.append(" ");
				}
			    sb.append(name.getGivenName());
			}
			if(name.hasMiddleName()) {
				if(sb.length()>0) {
					sb.append(" ");
				}
				sb.append(name.getMiddleName());
			}
			if(name.hasFamilyName()) {
				if(sb.length()>0) {
					sb.append(" ");
				}
			    sb.append(name.getFamilyName());
			}
			if(name.hasHonorificSuffix()) {
				if(sb.length()>0) {
					sb.append(" ");
				}
			    sb.append(name.getHonorificSuffix());
			}
			if(sb.length()>0) {
				ret = sb.toString();
			}
			else {
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * Treats a dropped connection like a sign-out: the profile and pending listener are discarded
	 * and a new connect starts.
	 */
	public void onDisconnected() {
		logi("PlusUtilAndroid onDisconnected(): googleApiClient.connect() called");
		reset();
		synchronized (this) {
			signInListener = null;
		}
		googleApiClient.connect();
		connecting = false;
	}

	private PlusSignInListener signInListener = null;

	@Override
	public void signIn(PlusSignInListener plusSignInListener) {
		logi("PlusUtilAndroid signIn(): googleApiClient.signIn() called. isSignedIn()="+isSignedIn());
		// Already signed in: returns at once and the listener is never called.
		if (isSignedIn()) {
			connecting = false;
		} else {
			connecting = true;
			
			reset();
			synchronized (this) {
				signInListener = plusSignInListener;
			}
			
			// No stored failure: connect and let onConnected fire the listener, or let
			// onConnectionFailed retry this call with the failure it receives.
			if(connectionResult == null)
			{
				// サインイン時にコネクションリザルトが取得できなかった場合（空）、一旦接続を行う
				signinOnLoginFailed = true;

				if (googleApiClient != null) {
					googleApiClient.connect();
				}
			}
			else{
				final DeathLand context = DeathLand.getContext();
				// The resolution screen is started from the activity's handler; its answer returns
				// through onActivityResult tagged with REQUEST_CODE_RESOLVE_ERR.
				context.getHandler().post(new Runnable() {
					public void run() {
						try {
							connectionResult.startResolutionForResult(context, REQUEST_CODE_RESOLVE_ERR);
						} catch (IntentSender.SendIntentException e) {
							// If the intent cannot be sent, the client reconnects and the listener
							// stays pending.
							logi("signIn(): failed to request sign in, googleApiClient.connect() called");
							googleApiClient.connect();
							connecting = false;
						} catch (NullPointerException e) {
							logi("connectionResult is Null. googleApiClient.connect() called e="+ e.getMessage());
							// パターンとしてはありえないが、NULLを食う場合あり、connect() を再試行する
							if(connectionResult == null ){
								connecting = false;
								if (googleApiClient != null) {
									googleApiClient.connect();
								}
							}
						}
					}
				});
			}
		}
	}
	
	
	/**
	 * Acts only when signed in: clears the cached profile, then clears the default account, and
	 * once that result arrives disconnects and runs the handler, so the handler never runs when
	 * there was no sign-in.
	 */
	@Override
	public void signOut(final Runnable signOutListener){
		if (!isSignedIn()) {
			connecting = false;
		} else {
			connecting = true;
			
			reset();
			googleApiClient.clearDefaultAccountAndReconnect().setResultCallback(new ResultCallback<Status>() {
				@Override
				public void onResult(Status status) {
					logi("PlusUtilAndroid.signOut onResult status="+status);
					// 再接続をしないようおくようにdisconectする
					googleApiClient.disconnect();
					connecting = false;
					if (signOutListener  != null){
						signOutListener.run();
					}
				}
			});	
		}
	}

	@Override
	public boolean isSignedIn() {
		return signedIn;
	}

	@Override
	public boolean isConnecting() {
		return connecting;
	}
	@Override
	public String getUserID() {
		return userID;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getUserBirthday() {
		return userBirthday;
	}

	@Override
	public int getUserGender() {
		return userGender;
	}

	/**
	 * Needs a signed-in state, a non-zero character id and a non-empty user id; when signed in but
	 * either id is missing, only an error is logged.
	 */
	@Override
	public void sendRegistLogin() {

		if (isSignedIn()) {
			
			// 成功時の状態をdeathland側から再度取得 
			final User user = User.getLocalUser();
			long playingCharacterId = user.getPlayingCharacter().getCharacterId();
			final long myCharacterId;
			// A character id of 0 counts as none, so the id kept by the Facebook util from
			// PlatformFactory is tried next.
			if(playingCharacterId!=0){
				myCharacterId = playingCharacterId;
			}else{
				myCharacterId = PlatformFactory.get().getFacebookUtil().getDeathlandCharacterId();
			}
			
			if(myCharacterId != 0 && userID != null && !userID.equals("") ){
				
				JSONObject json = new JSONObject();
				// A failed put is printed and the body is still sent with the keys added so far;
				// org.json removes a key whose value is null, so a missing name or birthday is
				// left out.
				try {
					// application/x-www-form-urlencoded のjsonパラメータ付加
					json.put(PlusJsonTag.CHARA_ID, myCharacterId);
					json.put(PlusJsonTag.PLUS_USER_ID, userID);
					json.put(PlusJsonTag.NAME, userName);
					json.put(PlusJsonTag.BIRTHDAY, userBirthday);
					json.put(PlusJsonTag.GENDER, userGender);
				} catch (Exception e){
					e.printStackTrace();
				}
				
				// Sent as a form field named json on a new thread so the network call does not
				// block the caller; the response is only logged.
				final String jsonBody = "json="+json.toString();
				logi("sendRegistLogin() jsonBody: "+jsonBody);
				new Thread (new Runnable() {
					
					@Override
					public void run() {
						
						String responseBody = HttpConnectionManager.get().doPostAndGetStringInstant(
								PersonalURL.GOOGLE_PLUS_REGIST_LOGIN, jsonBody,
								PersonalURL.AUTH_USERNAME, PersonalURL.AUTH_PASSWORD);

						logi("sendRegistLogin() responseBody: "+ responseBody);
					}
				}).start();
			} else {
				loge("sendRegistLogin() failed, myCharacterId: "+myCharacterId+", userId: "+userID);
			}
		}
	}

	
}
