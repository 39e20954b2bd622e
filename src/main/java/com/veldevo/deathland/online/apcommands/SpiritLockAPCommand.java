/*
 * Sends a spirit ID and a target lock value for the local player's character. Only a reply whose
 * first character after the head is 0 succeeds; other digits return false and set no error code.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class SpiritLockAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPSP#LOCK#";	
	private static final String RESPONSE_HEAD = "UPSP#LOCK#";

	/**
	 * For spirit 300 with targetLock 1, player 7 and character 42, this builds
	 * "UPSP#LOCK#7,42&300,1".
	 */
	public SpiritLockAPCommand(long spiritId, int targetLock) {
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&"
				+ spiritId
				+ ","
				+ targetLock;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		if (LogUtil.isEnable()) LogUtil.logi("SpiritLockAPCommand", "SpiritLockAPCommand response = " + response);
		final String body = response.substring(RESPONSE_HEAD.length());
		final int responseCode = Integer.parseInt(body.substring(0, 1));
		if (responseCode == 0) {
			result = true;
		}
		return result;
	}
}
