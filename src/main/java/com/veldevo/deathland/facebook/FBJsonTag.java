/*
 * Shared key names for the JSON payloads around Facebook requests, grouped into request type,
 * invite and scrounge keys, plus request and Facebook user ids.
 */
package com.veldevo.deathland.facebook;

public class FBJsonTag {
	public static final String TYPE = "type";		// リクエストタイプ
	public static final String USERS = "users";		// 選択友だち
	
	// 【招待】
	public static final String CHARA_ID = "chara_id";/** キャラクタID */
	public static final String INVITE_ID = "invite_id";/** 招待コード */
	
	// 【かっぱらい】
	public static final String BIRTHDAY = "birthday";
	public static final String SEX = "sex";
	
	public static final String REQUEST_ID = "request_id";
	public static final String FACEBOOK_ID = "facebook_id";		// ユーザーのFacebookID
}
