/*
 * Sends a rescue request of the given type for the local player's current character and reads back
 * coin figures and four rescue counts. The reply after the head starts with a one-character result
 * code, and zero means success. On success, the text from the third character on is a comma list
 * that fills the fields the getters return. On a nonzero code only a log is written, and the
 * fields keep their previous values.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class UseRescueItemAPCommand extends DeathlandWaitingAPCommand {
	/** コマンド. */
	private static final String COMMAND = "UPCH#RESCUE#";

	/** レスポンス. */
	private static final String RESPONSE_HEAD = "UPCH#RESCUE#";

	/**
	 * Set only by a successful parse, and zero before that.
	 */
	private int usedCoin = 0;
	private long currentCoin = 0;

	private int needRescueOdOne = 0;
	private int needRescueOdAll = 0;
	private int needRescueSpiritOne = 0;
	private int needRescueSpiritAll = 0;

	public UseRescueItemAPCommand(int type) {
		String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID()		// プレイヤーID
				+"," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&"		// ヘッダーとパラメータを区切る。
				+ type;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		if (LogUtil.isEnable()) { LogUtil.logi(getClass().getSimpleName(), "UseRescueItemAPCommand.parseResponse() response = " + response); }
		boolean result = false;
		String str = response.substring(RESPONSE_HEAD.length());
		// Only the first character is read as the result code. The character after it is treated
		// as a separator and skipped below.
		int responseCode = Integer.parseInt(str.substring(0, 1));
		if(responseCode != 0) {
			if (LogUtil.isEnable()) { LogUtil.loge(getClass().getSimpleName(), "UseRescueItemAPCommand.parseResponse() responseCode = " + responseCode); }
		} else {
			if (str.length() >= 2) {
				// For example, 0&5,120,1,2,3,4 gives usedCoin 5, currentCoin 120 and the four
				// counts 1 to 4. If fewer than three values arrive, the four counts keep their
				// earlier values, which are 0 on a fresh command.
				String[] tmpStr = str.substring(2).split(",");
				usedCoin = Integer.parseInt(tmpStr[0]);
				currentCoin = Long.parseLong(tmpStr[1]);
				if(tmpStr.length >= 3) {
					needRescueOdOne = Integer.parseInt(tmpStr[2]);
					needRescueOdAll = Integer.parseInt(tmpStr[3]);
					needRescueSpiritOne = Integer.parseInt(tmpStr[4]);
					needRescueSpiritAll = Integer.parseInt(tmpStr[5]);
				}
				if (LogUtil.isEnable()) { LogUtil.logi(getClass().getSimpleName(), "UPCH#RESCUE# usedCoin = " + usedCoin + ", currentCoin = " + currentCoin);}
				result = true;
			}
		}
		return result;
	}

	public int getUsedCoin() {
		return usedCoin;
	}

	public long getCurrentCoin() {
		return currentCoin;
	}

	public int getNeedRescueOdOne() {
		return needRescueOdOne;
	}

	public int getNeedRescueOdAll() {
		return needRescueOdAll;
	}

	public int getNeedRescueSpiritOne() {
		return needRescueSpiritOne;
	}

	public int getNeedRescueSpiritAll() {
		return needRescueSpiritAll;
	}
}
