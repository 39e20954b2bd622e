/*
 * Asks the server to add a spirit slot for the local user's current character and reads back the
 * new slot index and a time value. The constructor builds "UPCH#ADDSP#<mmoPlayerId>,<characterId>"
 * and hands it to init with the expected response header. parseResponse then fills the fields that
 * the getters return.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class AddSpiritSlotAPCommand extends DeathlandWaitingAPCommand {
	private static final String
		COMMAND				= "UPCH#ADDSP#",
		RESPONSE_HEAD		= "UPCH#ADDSP#";
	
	private int addSlotIndex;
	private long time;

	public AddSpiritSlotAPCommand() {
		this.addSlotIndex	= 0;
		this.time			= 0;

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
			
		// Fields after the header are comma-separated, so "0,3,1200" sets slot 3 and time 1200. A
		// success reply with fewer than three fields throws instead of returning false.
		String[] result = response.substring(RESPONSE_HEAD.length()).split(",");
		
		int flag = Integer.parseInt(result[0]);
		// A nonzero flag returns false and leaves both fields at 0.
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
			time = Long.parseLong(result[2]);
			success = true;
		}
		return success;
	}

	public int getAddSlotIndex() {
		return addSlotIndex;
	}

	public long getTime() {
		return time;
	}
}
