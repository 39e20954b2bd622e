/*
 * Asks the server to add another character to the local character's block list and reads the
 * reply. The constructor builds the request from the local player ID, the current character's ID
 * and the target ID, then registers it with init along with the expected reply prefix.
 * parseResponse later reads a one-digit code and records the outcome in result and limit, which
 * isSuccess and getLimit report.
 */
package com.veldevo.deathland.online.apcommands.blacklist;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class AddBlackListAPCommand extends DeathlandWaitingAPCommand {

	private final String TAG = AddBlackListAPCommand.class.getSimpleName();

	private static final String COMMAND = "UPBL#SET#";
	private static final String RESPONSE_HEAD = "UPBL#SET#";

	/**
	 * 0 until a reply is accepted; becomes 1 for code 0 and 2 for code 2, which also carries a
	 * limit.
	 */
	private int result = 0;
	private int limit = 0;
	private long addId = 0;

	public AddBlackListAPCommand(long charaId) {
		//charaIdは相手のID
		if (LogUtil.isEnable()) {
			LogUtil.logi(TAG, "charaId=" + charaId);
		}
		StringBuilder buffer = new StringBuilder();
		// Request shape: prefix, player ID, ",", own character ID, "&", target ID, e.g.
		// "UPBL#SET#900,12&34".
		buffer.append(COMMAND)
				.append(User.getLocalUser().getMmoPlayerID()).append(",")
				.append(UserFacade.get().getLocalUser().getUsingCharacter().getId()).append("&")
				.append(charaId);
		init(buffer.toString(), RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean ok = false;
		if (LogUtil.isEnable()) {
			LogUtil.logi(TAG, "response=" + response);
		}
		response = response.substring(RESPONSE_HEAD.length());
		// Only the single character after the prefix is the code. For example "UPBL#SET#2,50"
		// gives code 2, substring(2) leaves "50", so limit becomes 50 and result becomes 2, and
		// isSuccess then returns false.
		int responseCode = Integer.parseInt(response.substring(0, 1));
		if (responseCode == 0 || responseCode == 2) {
			if (responseCode == 0) {
				result = 1;
			} else if (responseCode == 2) {
				response = response.substring(2);
				limit = Integer.parseInt(response);
				result = 2;
			}
			ok = true;
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(TAG, "responseCode=" + responseCode);
			}
		}
		return ok;
	}

	public boolean isSuccess() {
		return result == 1;
	}

	public int getLimit() {
		return limit;
	}
	
	public long getAddId(){
		return addId;
	}

}
