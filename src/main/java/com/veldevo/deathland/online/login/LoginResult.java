/*
 * Bundles the outcome of a login request: an error code plus, depending on which constructor built
 * it, either localized messages and error details or the character list with handover code, time
 * and auth status. Fields that the chosen constructor does not set read as null or 0.
 */
package com.veldevo.deathland.online.login;

import com.veldevo.deathland.online.DLErrorCode;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * ログイン処理の結果
 *
 */
public class LoginResult {
	/** エラーコード */
	private DLErrorCode errorCode;

	/** 日本語メッセージ */
	private String messageJA;
	/** 英語メッセージ */
	private String messageEN;
	/** エラー詳細 */
	private String errorDetails;

	/** 引継ぎ時間 */
	private String handoverTime;

	/** 引継ぎコード */
	private String invitationID;

	/** ステータス確認情報 */
	private int authStatus;

	/** キャラクター情報 */
	private ArrayList<JSONObject> characterList;

	/**
	 * Package-private error form with messages and details only and no character list.
	 */
	LoginResult(DLErrorCode errorCode, String messageJA, String messageEN, String errorDetails){
		this.errorCode = errorCode;
		this.messageJA = messageJA;
		this.messageEN = messageEN;
		this.errorDetails = errorDetails;
	}

	public LoginResult(final DLErrorCode errorCode, final ArrayList<JSONObject> characterList, String invitationID, String handoverTime, int authStatus){
		this.errorCode = errorCode;
		this.characterList = characterList;
		this.invitationID = invitationID;
		this.handoverTime = handoverTime;
		this.authStatus = authStatus;
	}

	/**
	 * Mixed form carrying a Japanese message and details along with a character list; messageEN
	 * stays null.
	 */
	public LoginResult(DLErrorCode errorCode, String messageJA, String errorDetails, final ArrayList<JSONObject> characterList) {
		this.errorCode = errorCode;
		this.messageJA = messageJA;
		this.errorDetails = errorDetails;
		this.characterList = characterList;
	}

	/**
	 * エラーコードを返す
	 * @return エラーコード
	 */
	public DLErrorCode getErrorCode(){
		return errorCode;
	}


	/**
	 * 日本語のエラーメッセージを返す
	 * @return 日本語のエラーメッセージ
	 */
	public String getMessageJA(){
		return this.messageJA;
	}

	/**
	 * 英語のエラーメッセージを返す
	 * @return 英語のエラーメッセージ
	 */
	public String getMessageEN(){
		return this.messageEN;
	}

	/**
	 * 開発者向けのエラー情報を返す
	 * @return 開発者向けのエラー情報
	 */
	public String getErrorDetails(){
		return this.errorDetails;
	}

	/**
	 * 引継ぎ時間情報を返す
	 * @return 引継ぎ時間情報
	 */
	public String getHandoverTime(){
		return this.handoverTime;
	}

	/**
	 * 招待コードを返す
	 * @return 招待コード
	 */
	public String getInvitationID(){
		return this.invitationID;
	}

	/**
	 * 引継ぎステータスを返す
	 * @return 引継ぎステータス
	 */
	public int getAuthStatus(){
		return this.authStatus;
	}

	/**
	 * ログインした自分のキャラクターリストを返す
	 * @return キャラクターリスト(jsonデータ)
	 */
	public ArrayList<JSONObject> getCharacterList(){
		// Returns the held list itself, so changes a caller makes show up in this result.
		return characterList;
	}

	public void setCharacterList(final ArrayList<JSONObject> characterList) {
		this.characterList = characterList;
	}

	@Override
	public String toString() {
		// Prints only the character list, not the error code or messages.
		return "charlist=" + characterList;
	}

}
