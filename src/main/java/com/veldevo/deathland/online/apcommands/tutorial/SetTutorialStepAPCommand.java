/*
 * Builds a waiting AP command that sends a tutorial step for the local player's playing character;
 * the response is only logged, and parseResponse returns true without checking it.
 */
package com.veldevo.deathland.online.apcommands.tutorial;

import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class SetTutorialStepAPCommand extends DeathlandWaitingAPCommand{
	private static final String RESPONSE_HEAD = "UPTU#SET#";
	
	public static final String COMMAND = "UPTU#SET#";
	
	public SetTutorialStepAPCommand(int step) {
		final int mmoId = User.getLocalUser().getMmoPlayerID();
		final long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		// For step 5, MMO id 12 and character id 345 this gives "UPTU#SET#12,345&5".
		final String command = COMMAND + mmoId + "," + charaId + "&" + step;
		
		if (LogUtil.isEnable()) {
        	LogUtil.logi(SetTutorialStepAPCommand.class.getSimpleName(), "command="+command);
        }
		init(command, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		if (LogUtil.isEnable()) {
        	LogUtil.logi(SetTutorialStepAPCommand.class.getSimpleName(), "response="+response);
        }
		return true;
	}

}
