/*
 * Asks the server for the floor that follows a given quest and stores its ID. A floor ID of 0
 * means none was returned. parseResponse always returns true, so callers check getFloorId rather
 * than the success flag.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GetNextFloorAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UMQ#FNEXT#";

	private static final String RESPONSE_HEAD = "UMQ#FNEXT#";

	private long floorId;

	public GetNextFloorAPCommand(long questId) {
		this.floorId = 0;
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
				+ UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&" + questId;
		this.init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		if (LogUtil.isEnable()) {
			LogUtil.logi("GetNextFloorAPCommand", "GetNextFloorAPCommand response=" + response);
		}

		String[] data = response.substring(RESPONSE_HEAD.length()).split("&");

		int result = Integer.parseInt(data[0]);
		// A status of 0 reads the second "&" field as the floor ID, so "0&305" gives 305. Any
		// other status resets the ID to 0.
		if(result == 0)
		{
			floorId = Long.parseLong(data[1]);
		}
		else
		{
			floorId = 0;
		}

		return true;
	}

	public long getFloorId() {
		return floorId;
	}

}
