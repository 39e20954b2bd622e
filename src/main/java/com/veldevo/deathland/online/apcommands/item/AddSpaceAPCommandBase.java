/*
 * Shared reply handling for the commands that expand a storage space. Each subclass supplies the
 * prefix length through getCommandName and handles the outcome through onSuccess or onFailed.
 * parseResponse splits the reply body on commas. It dispatches to one of the two callbacks, and it
 * stores the coin balance, error code, extra parameter and message for the getters.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.utils.LogUtil;

public abstract class AddSpaceAPCommandBase extends DeathlandWaitingAPCommand {

	/**
	 * These keep their last values between parses. A failure reply without an error field reports
	 * 0, or whatever an earlier parse stored.
	 */
	protected int currentCoin = 0;
	protected int errorCode = 0;
	protected int optionParam = 0;
	protected String errorMessage = "";
	private String defaultErrorMessage = "";

	@Override
	protected boolean parseResponse(String paramString) {
		boolean result = false;

		if (LogUtil.isEnable()) {
			LogUtil.logw("AddSpaceAPCommandBase", "response = " + paramString);
		}

		// The message is reset to the default on every parse, so a success or a short failure
		// reply never shows a stale server message.
		errorMessage = defaultErrorMessage;

		// コマンド名の後ろを切り出す
		String response = paramString.substring(getCommandName().length());
		// Layouts: success is "0,coin,num". Failure is
		// "flag,errorCode,urlEncodedMessage[,option]". A failure may also be the flag alone.
		String[] result_userinfo = response.split(",");

		int flag = Integer.parseInt(result_userinfo[0]);

		if (flag != 0) {
			// A failure needs at least three fields before its code and message are read. With
			// fewer fields, the earlier errorCode and optionParam go to onFailed.
			if (result_userinfo.length > 2) {
				errorCode = Integer.parseInt(result_userinfo[1]);
				errorMessage = DLNetUtil.urlDecode(result_userinfo[2]);
				// These six codes carry a fourth field. For example, "1,321,msg,5" sets errorCode
				// 321 and optionParam 5, and AddWarehouseAPCommand then stores rank 5.
				if (errorCode == 320 || errorCode == 321 || errorCode == 340 || errorCode == 341 || errorCode == 350 || errorCode == 351) {
					optionParam = Integer.parseInt(result_userinfo[3]);
				}
				if (LogUtil.isEnable()) {
					LogUtil.loge("AddSpaceAPCommandBase", "failed with error code: " + errorCode);
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge("AddSpaceAPCommandBase", "failed without error code");
				}
			}

			onFailed(flag, errorCode, optionParam);
		} else {
			// On success the coin balance is kept for getCurrentCoin. The third field goes
			// straight to onSuccess as num without being stored.
			currentCoin = Integer.parseInt(result_userinfo[1]);
			onSuccess(flag, currentCoin, Integer.parseInt(result_userinfo[2]));

			result = true;
		}

		return result;
	}

	public void setDefaultErrorMessage(String defaultErrorMessage) {
		this.defaultErrorMessage = defaultErrorMessage;
	}

	public int getCurrentCoin() {
		return currentCoin;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	public int getOptionParam() {
		return optionParam;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public abstract String getCommandName();
	public abstract void onSuccess(int flag, int coin, int num);
	public abstract void onFailed(int flag, int errorCode, int option);
}
