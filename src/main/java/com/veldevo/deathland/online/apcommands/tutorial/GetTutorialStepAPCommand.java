/*
 * Builds a waiting AP command asking for the local player's tutorial step; the response is only
 * logged, and parseResponse returns true without reading it.
 */
package com.veldevo.deathland.online.apcommands.tutorial;

import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GetTutorialStepAPCommand extends DeathlandWaitingAPCommand{
	private static final String RESPONSE_HEAD = "UPTU#GET#";
	
	public static final String COMMAND = "UPTU#GET#";
	
	public GetTutorialStepAPCommand() {
		final int mmoId = User.getLocalUser().getMmoPlayerID();
		final long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		// For MMO id 12 and character id 345 this gives "UPTU#GET#12,345&0", where the final field
		// is always 0.
		final String command = COMMAND + mmoId + "," + charaId + "&" + 0;
		
		if (LogUtil.isEnable()) {
        	LogUtil.logi(GetTutorialStepAPCommand.class.getSimpleName(), "command="+command);
        }
		init(command, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		if (LogUtil.isEnable()) {
        	LogUtil.logi(GetTutorialStepAPCommand.class.getSimpleName(), "response="+response);
        }
		return true;
	}

}
