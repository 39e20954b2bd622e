/*
 * Sends a friend request from the local active character to another character. The reply code is
 * turned into a FriendRequestResult and an optional message. On code 0 the new friend ID is read.
 * Code 1 sets a fixed local message, and codes 2 to 6 take a URL-encoded message from after "$"
 * when one is present. parseResponse always returns true, so callers read getResult; the result
 * stays NONE for codes above 6.
 */
package com.veldevo.deathland.online.apcommands.friend;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class FriendRequestAPCommand extends DeathlandWaitingAPCommand {

	private static final String SET_COMMAND = "UPFR#SET2#";
	private static final String SET_RESPONSE_HEAD = "UPFR#SET2#";

	/**
	 * SUCCESS through FINISHED match reply codes 0 to 6 in order, as parseResponse assigns them.
	 */
	public static enum FriendRequestResult {
		/** 未設定 */
		NONE,
		/** 申請成功 */
		SUCCESS,
		/** 申請失敗 */
		ERROR,
		/** 自分に空きなし */
		FULL_OWN,
		/** 相手に空きなし */
		FULL_OPP,
		/** 申請保留フレンド枠満杯 */
		FULL_PENDING,
		/** 相手からの受信あり */
		RECEIVED,
		/** 未登録と登録済みを受け取った */
		FINISHED,
	}
	
	private int friendId = 0;
	private FriendRequestResult result = FriendRequestResult.NONE;
	/**
	 * Empty unless the reply had code 1 or carried a "$" message with codes 2 to 6.
	 */
	private String message = "";

	/**
	 * 申請コマンド作成
	 */
	public FriendRequestAPCommand(long characterId) {
		String totalCommand;
		// For example, player P with character 10 requesting character 25 gives
		// "UPFR#SET2#P,10&25".
		totalCommand = SET_COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + characterId;
		message = "";
		init(totalCommand, SET_RESPONSE_HEAD);
	}

	//-----UPFR#SET2#-----
	@Override
	protected boolean parseResponse(String response) {
		if ( LogUtil.isEnable() ) {
			LogUtil.logi(this.getClass().getSimpleName(), "parseResponse/response: " + response);
		}
		
		response = response.substring(SET_RESPONSE_HEAD.length());
		final int responseCode = Integer.parseInt(response.substring(0, 1));
		
		// The limit -1 keeps a trailing empty message, so "2,$" gives params.length 2 and an empty
		// decoded message.
		String[] params = response.split("\\$", -1);
		// On code 0, params[0] "0,25" minus its first two characters gives friendId 25.
		if (responseCode == 0) {
			//申請完了
			this.friendId = Integer.parseInt(params[0].substring(2));
			this.result = FriendRequestResult.SUCCESS;
		} else if (responseCode == 1) {
			//エラー
			this.message = "フレンド申請に失敗しました。";
			this.result = FriendRequestResult.ERROR;
		} else if (responseCode == 2) {
			//自分に空きなし
			this.result = FriendRequestResult.FULL_OWN;
		} else if (responseCode == 3) {
			//相手に空きなし
			this.result = FriendRequestResult.FULL_OPP;
		} else if (responseCode == 4) {
			//フレンド(申請保留)枠満杯
			this.result = FriendRequestResult.FULL_PENDING;
		} else if (responseCode == 5) {
			//相手からの受信あり
			this.result = FriendRequestResult.RECEIVED;
		} else if (responseCode == 6) {
			//未登録と登録済みが重複
			this.result = FriendRequestResult.FINISHED;
		}

		// Code 1 is left out so its fixed text is kept; codes 2 to 6 without a "$" part leave the
		// message empty.
		if ((responseCode == 2 || responseCode == 3 || responseCode == 4
				|| responseCode == 5 || responseCode == 6)
				&& params.length >= 2) {
			//エラー発生時のメッセージ("$"より後ろの部分)をセット
			this.message = DLNetUtil.urlDecode(params[1]);
		}

		return true;
	}
	
	public int getFriendId() {
		return this.friendId;
	}

	public FriendRequestResult getResult() {
		return this.result;
	}

	public String getMessage() {
		return this.message;
	}
}
