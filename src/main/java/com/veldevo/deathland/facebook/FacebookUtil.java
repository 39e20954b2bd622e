/*
 * Platform-neutral contract for the game's Facebook features. It covers session and login state,
 * profile and friend queries, and listing and deleting app requests. It also registers invite and
 * scrounge request ids with the server, alongside the chosen character id and invite code.
 * Asynchronous results come back through FacebookStatusResult, FacebookPickerDoneResult or a
 * GraphRequest callback.
 */
package com.veldevo.deathland.facebook;

import android.content.Context;

import com.facebook.GraphRequest;

import java.util.List;

import org.json.JSONObject;

public interface FacebookUtil {

	public boolean isEnable();
	public Context getContext();
	
	/** セッション情報が存在し、ログイン状態にあるか */
	public boolean isSessionOpened();
	
	/** ログイン処理中か */
	public boolean isLoginProcessDuring();
	
	/** Facebookの処理中か */
	public boolean isFacebookProcessDuring();
	
	/** Facebookの処理を終了する */
	public void endFacebookProcess();
	
	/* login/logout */
	public void login(FacebookStatusResult sResuls);
    public void logout(FacebookStatusResult sResuls);
    
    /** Facebookログインの登録をサーバーに送信 */
    public void sendRegistFacebookLogin();
    
    
    /* ユーザー情報、ユーザーに関する問い合わせ等 */
	public void requestMyProfile();
	public JSONObject getUser();
	/**
	 * The type limits which friends are offered; the picked ids and the later send outcome come
	 * back through pickerResults.
	 */
	public void requestFriendList(final ChoiceFriendType type, FacebookPickerDoneResult pickerResults);
	
	/** アプリをアクティブにする */
	public void activateApp();
	public void requestAppRequest(GraphRequest.Callback callback);
	/**
	 * Requests are returned as AppRequestData, whose type is read from each request's data JSON.
	 */
	public List<AppRequestData> getRequestList();
	public void deleteAppRequest(final String requestId);
	/**
	 * The two overloads delete either one request id or a list of them.
	 */
	public void deleteAppRequest(final List<String> requestId);

	
	/** かっぱらい依頼 */
	public void sendDeathlandScroungeRegist(final String requestID, final String sendUserIds);
	/** かっぱらいリストを要求 */
	public void requestDeathlandScroungedList();
	
	/** ユーザー選択へ */
	public void selectScroungeUser();
	public void selectInviteUser();
	
	public void showScroungeDialog();
	
	/* リクエスト招待 */
	public void sendDeathlandRequestInvite(final String requestID, final String sendUserIds);		// サーバーに依頼IDを書き込む
	
	/** Deathlandのキャラクターを選択 */
	public void setDeathlandCharacterId(long id);
	/** DeathlandのキャラクターIDを取得 */
	public long getDeathlandCharacterId();
	/** DeathlandのInviteIDを設定 */
	public void setDeathlandInviteId(String id);
	/** Deathlandのリクエスト件数を取得 */
	public int getInviteRequestNum();
	/** DeathlandのInviteIDを取得 */
	public String getDeathlandInviteId();
	
}
