/*
 * Checks whether a spirit synthesis slot can be added for the local user's current character by
 * sending "UPSP#CHKSL#<mmoPlayerId>,<characterId>". A zero flag yields cost, coin and a message
 * passed through DLNetUtil.urlDecode. A nonzero flag is kept in errorType for comparison with
 * ERROR_TYPE_LIMIT, and the getters keep their defaults.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class CheckSynthesizeSlotAddAPCommand extends DeathlandWaitingAPCommand {
	private static final String
		COMMAND				= "UPSP#CHKSL#",
		RESPONSE_HEAD		= "UPSP#CHKSL#";
	
	public static final int
		ERROR_TYPE_LIMIT	= 2;
	
	private int errorType, cost, coin;
	private String message;

	public CheckSynthesizeSlotAddAPCommand() {
		this.errorType	= 0;
		this.cost		= 0;
		this.coin		= 0;
		this.message	= null;

		String totalCommand = COMMAND;
		totalCommand += User.getLocalUser().getMmoPlayerID() + ",";
		totalCommand += UserFacade.get().getLocalUser().getUsingCharacter().getId();
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean success = false;

		if (LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "response = " + response);
		}

		// Fields after the header are comma-separated, so "0,30,90,x" sets cost 30, coin 90 and
		// the message from x. A success reply with fewer than four fields throws.
		String[] result = response.substring(RESPONSE_HEAD.length()).split(",");

		int flag = Integer.parseInt(result[0]);
		if (flag != 0) {
			this.errorType = flag;
			// The second field is logged as an error code only when more than two fields arrived.
			if (result.length > 2) {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "failed with error code: " + result[1]);
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "failed without error code");
				}
			}
		} else {
			cost = Integer.parseInt(result[1]);
			coin = Integer.parseInt(result[2]);
			message = DLNetUtil.urlDecode(result[3]);
			success = true;
		}
		return success;
	}

	public int getErrorType() {
		return errorType;
	}

	public int getCost() {
		return cost;
	}

	public int getCoin() {
		return coin;
	}

	public String getMessage() {
		return message;
	}
}
