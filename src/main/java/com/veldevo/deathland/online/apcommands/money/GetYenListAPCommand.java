/*
 * Requests the coin-to-yen list for the local player's current character and fills list with one
 * BuyYenData per entry. The reply after the head is split on '&'. A zero first part means the
 * second part holds entries separated by '$', each a coin,yen pair.
 */
package com.veldevo.deathland.online.apcommands.money;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GetYenListAPCommand extends DeathlandWaitingAPCommand {
	/** コマンド. */
	private static final String COMMAND = "UPMC#LIST#";
	/** レスポンス. */
	private static final String RESPONSE_HEAD = "UPMC#LIST#";

	private List<BuyYenData> list;

	/**
	 * コンストラクタ.
	 */
	public GetYenListAPCommand() {
		// Created in the constructor so getList returns an empty list, not null, when parsing
		// fails or has not run.
		this.list = new ArrayList<>();
		String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID()		// プレイヤーID
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		if (LogUtil.isEnable()) {
			LogUtil.logi("GetYenListAPCommand", "GetYenListAPCommand response = " + response);
		}
		String str = response.substring(RESPONSE_HEAD.length());
		String[] tmpStr = str.split("&");
		int responseCode = Integer.parseInt(tmpStr[0]);
		// On a nonzero code only a log is written, and no entries are added.
		if(responseCode != 0) {
			if (tmpStr.length > 1) {
				// エラー
				if (LogUtil.isEnable()) {
					LogUtil.loge("GetYenListAPCommand", "GetYenListAPCommand failed with error code: " + tmpStr[1]);
				}
			} else if (LogUtil.isEnable()) {
				LogUtil.loge("GetYenListAPCommand", "GetYenListAPCommand failed without error code");
			}
		} else {
			// The '$' is escaped because split takes a regular expression. For example,
			// 0&100,1000$500,6000 gives two entries: coin 100 with yen 1000, and coin 500 with yen
			// 6000.
			String[] coins = tmpStr[1].split("\\$");
			int len = coins.length;
			for(int i = 0; i < len; i++) {
				String[] datas = coins[i].split(",");
				list.add(new BuyYenData(Integer.parseInt(datas[0]), Integer.parseInt(datas[1])));
			}
			result = true;
		}
		return result;
	}

	/**
	 * Returns the field itself, so callers see the same list this command fills.
	 */
	public List<BuyYenData> getList() {
		return this.list;
	}
}
