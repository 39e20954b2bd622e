/*
 * Requests one more spirit synthesis slot for the local user's current character with
 * "UPSP#ADDSL#<mmoPlayerId>,<characterId>" and keeps the slot index the server returns.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class AddSpiritSynthesizeSlotAPCommand extends DeathlandWaitingAPCommand {
	private static final String
		COMMAND				= "UPSP#ADDSL#",
		RESPONSE_HEAD		= "UPSP#ADDSL#";
	
	private int addSlotIndex;

	public AddSpiritSynthesizeSlotAPCommand() {
		this.addSlotIndex = 0;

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

		// The reply is comma-separated after the header, and a first field of 0 means success:
		// "0,4" gives slot 4.
		String[] result = response.substring(RESPONSE_HEAD.length()).split(",");

		int flag = Integer.parseInt(result[0]);
		// Any nonzero flag returns false with addSlotIndex left at 0. The second field is logged
		// as an error code only when more than two fields came back.
		if (flag != 0) {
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
			addSlotIndex = Integer.parseInt(result[1]);
			success = true;
		}
		return success;
	}

	public int getAddSlotIndex() {
		return addSlotIndex;
	}
}
