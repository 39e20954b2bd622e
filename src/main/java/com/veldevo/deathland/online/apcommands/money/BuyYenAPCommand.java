/*
 * Sends a request to exchange coins for yen, with a type and coin amount, for the local player's
 * current character, and reads back the new balances. The reply after the head is split on '&',
 * and its first part is the result code. On zero, the second part holds four comma-separated
 * values that fill the fields. A nonzero code only logs and leaves the fields as they were.
 */
package com.veldevo.deathland.online.apcommands.money;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class BuyYenAPCommand extends DeathlandWaitingAPCommand {

	/** コマンド. */
	private static final String COMMAND = "UPMC#BUY#";

	/** レスポンス. */
	private static final String RESPONSE_HEAD = "UPMC#BUY#";

	private int useCoin = 0;
	private long currentCoin = 0;

	// 追加される数
	private int addYen = 0;
	// 変更後の円数
	private long currentYen = 0;

	public BuyYenAPCommand(int type, int coin) {
		String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID()		// プレイヤーID
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&"		// ヘッダーとパラメータを区切る。
				+ type + "," + coin;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		if (LogUtil.isEnable()) {
			LogUtil.logi("BuyYenAPCommand", "BuyYenAPCommand response = " + response);
		}
		String str = response.substring(RESPONSE_HEAD.length());
		String[] tmpStr = str.split("&");
		int responseCode = Integer.parseInt(tmpStr[0]);
		if(responseCode != 0) {
			// The error code in the second part is logged only when the reply has more than two
			// parts. Otherwise, the message without a code is logged.
			if (tmpStr.length > 2) {
				// エラー
				if (LogUtil.isEnable()) {
					LogUtil.loge("BuyYenAPCommand", "BuyYenAPCommand failed with error code: " + tmpStr[1]);
				}
			} else if (LogUtil.isEnable()) {
				LogUtil.loge("BuyYenAPCommand", "BuyYenAPCommand failed without error code");
			}
		} else {
			// For example, 0&10,90,1000,5000 gives useCoin 10, currentCoin 90, addYen 1000 and
			// currentYen 5000.
			tmpStr = tmpStr[1].split(",");
			useCoin = Integer.parseInt(tmpStr[0]);
			currentCoin = Long.parseLong(tmpStr[1]);
			addYen = Integer.parseInt(tmpStr[2]);
			currentYen = Long.parseLong(tmpStr[3]);
			result = true;
		}
		return result;
	}

	public int getUseCoin() {
		return useCoin;
	}

	public long getCurrentCoin() {
		return currentCoin;
	}

	public int getAddYen() {
		return addYen;
	}

	public long getCurrentYen() {
		return currentYen;
	}
}
